package com.galberix.jdyg.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.dynamic.activities.DynamicInfoActivity;

import jdyg.stub.Json;
import jdyg.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** Read one post (job 4): reply and delete a comment, the image viewer, share, video. */
@RunWith(RobolectricTestRunner.class)
public class ReadPostMoreTest {

	@Before
	public void clean() {
		Feed.reset();
	}

	private static DynamicInfoActivity open(Map<String, Object> post) {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), DynamicInfoActivity.class).putExtra("dynamicId", (String) post.get("did"));
		final DynamicInfoActivity info = Robolectric.buildActivity(DynamicInfoActivity.class, open).setup().get();
		final String text = (String) post.get("text");
		Users.until(new Users.Condition() {
			public boolean met() {
				return text.equals(((TextView) info.findViewById(R.id.tv_dynamic_info_content)).getText().toString());
			}
		});
		return info;
	}

	private static View row(ListView lv, int row) {
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + row, null, lv);
	}

	@Test
	public void aTappedCommentIsRepliedToAndOnesOwnCommentIsDeleted() {
		Store.User me = Users.login("13800000051", "pw1234", "me");
		Store.User author = Users.user("13800000052", "pw1234", "author");
		Map<String, Object> post = Feed.post(author, "night shift swap?", Feed.NEWS);
		Map<String, Object> theirs;
		synchronized (TestApp.server.store()) {
			theirs = TestApp.server.store().insert("dyComments", Json.obj("did", post.get("did"), "ywid", author.ywid, "toid", "",
					"text", "anyone?", "ctime", 1L));
		}
		DynamicInfoActivity info = open(post);
		ListView comments = Feed.pull(info, R.id.lv_dynamic_options);
		Users.until(Feed.rows(comments, 1));

		comments.performItemClick(row(comments, 0), comments.getHeaderViewsCount(), 0);
		EditText et = (EditText) info.findViewById(R.id.et_dynamic_info_comment);
		assertEquals("回复 author", et.getHint().toString());
		et.setText("me, friday");
		info.findViewById(R.id.tv_dynamic_info_comment_send).performClick();
		Users.until(Feed.rows(comments, 2));
		Map<String, Object> reply = Feed.table("dyComments").get(1);
		assertEquals("回复@author:me, friday", reply.get("text"));
		assertEquals(author.ywid, reply.get("toid"));
		assertEquals(theirs.get("id"), reply.get("reply"));
		assertEquals(me.ywid, reply.get("ywid"));

		int pos = comments.getHeaderViewsCount();
		comments.getOnItemLongClickListener().onItemLongClick(comments, row(comments, 0), pos, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Users.until(Feed.rows(comments, 1));
		assertEquals(1, Feed.table("dyComments").size());
		assertEquals("anyone?", ((TextView) row(comments, 0).findViewById(R.id.tv_dynamic_comment_item_content)).getText().toString());
		assertEquals("1 评论", ((TextView) info.findViewById(R.id.tv_dynamic_info_comment)).getText().toString());
	}

}
