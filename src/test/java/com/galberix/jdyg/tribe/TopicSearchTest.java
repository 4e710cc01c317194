/*
 * Opens TopicSearchActivity from TopicActivity's top-bar button, then searches the stub server by
 * tag and by keyword. Once the tag grid has loaded, two topics are inserted straight into the
 * store: one carrying the chosen tag's id, and one with a keyword only in its content. Both the
 * title and the keyword end in that tag id, so topics left by earlier tests cannot match, and each
 * search is expected to return exactly one row.
 */
package com.galberix.jdyg.tribe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.bean.Tag;
import com.galberix.jdyg.bean.Topic;
import com.galberix.jdyg.ui.TopicActivity;
import com.galberix.jdyg.ui.TopicSearchActivity;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;

import jdyg.stub.Json;
import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopicSearchTest {

	@Test
	public void topicsAreFoundByTagAndByKeyword() {
		TopicActivity home = Robolectric.buildActivity(TopicActivity.class, new Intent()).setup().get();
		home.findViewById(R.id.ib_top_bar_right).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(TopicSearchActivity.class.getName(), open.getComponent().getClassName());
		TopicSearchActivity search = Robolectric.buildActivity(TopicSearchActivity.class, open).setup().get();
		// the tags show first; the results take their place after a search
		assertEquals(View.GONE, search.findViewById(R.id.topic_detail).getVisibility());
		final GridView tags = (GridView) search.findViewById(R.id.gv_tags);
		Users.until(new Users.Condition() {
			public boolean met() {
				return tags.getAdapter().getCount() > 0;
			}
		});
		// Position 1 is the tag clicked below, and its id is what makes the seeded rows unique.
		Tag tag = (Tag) tags.getAdapter().getItem(1);
		Store.User u = Users.user("13900000005", "pw", "小陈");
		Store store = TestApp.server.store();
		// Inserts are made under the store's lock, as TribeHomeTest.topic does.
		synchronized (store) {
			store.insert("tribe_topic", Json.obj("subid", "" + store.nextId(), "uuid", "", "subcid", "78298699739", "ywid",
					u.ywid, "title", "带标签的帖" + tag.getTagid(), "content", "", "tagid", tag.getTagid(), "pic", "",
					"piccount", "0", "ctime", System.currentTimeMillis(), "utime", 0L, "bc", 0));
			// This topic has no tag and keeps the keyword only in its content, so the tag search
			// must not return it.
			store.insert("tribe_topic", Json.obj("subid", "" + store.nextId(), "uuid", "", "subcid", "78298699739", "ywid",
					u.ywid, "title", "夜宵", "content", "哪家烧烤好吃" + tag.getTagid(), "tagid", "", "pic", "", "piccount", "0",
					"ctime", System.currentTimeMillis(), "utime", 0L, "bc", 0));
		}
		tags.performItemClick(tags.getChildAt(1), 1, 1);
		final ListView list = ((PullToRefreshListView) search.findViewById(R.id.topic_detail)).getRefreshableView();
		Users.until(new Users.Condition() {
			public boolean met() {
				// The results list has no header row, so one match gives a count of 1.
				return list.getAdapter().getCount() == 1;
			}
		});
		assertEquals("带标签的帖" + tag.getTagid(), ((Topic) list.getAdapter().getItem(0)).getTitle());

		((EditText) search.findViewById(R.id.et_search_content)).setText("烧烤好吃" + tag.getTagid());
		search.findViewById(R.id.tv_confirm).performClick();
		// The same list shows the keyword results, so the title is checked too, because a count of
		// 1 would already hold for the tag result.
		Users.until(new Users.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() == 1 && "夜宵".equals(((Topic) list.getAdapter().getItem(0)).getTitle());
			}
		});
	}
}
