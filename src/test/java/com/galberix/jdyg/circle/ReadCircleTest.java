package com.galberix.jdyg.circle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.bean.Circle;
import com.galberix.jdyg.db.dao.CircleDao;
import com.galberix.jdyg.ui.CircleActivity;
import com.galberix.jdyg.ui.CircleDetailActivity;
import com.galberix.jdyg.view.ptrf.PullToRefreshExpandListView;

import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ReadCircleTest {

	@Test
	public void theFindTabOpensTheCircleWithFriendsPostsAndAPostOpensItsDetail() {
		Store.User friend = Users.user("13900000801", "abc123", "friend");
		Store.User stranger = Users.user("13900000802", "abc123", "stranger");
		final Store.User me = Users.login("13900000803", "abc123", "reader");
		Circles.friends(me.ywid, friend.ywid);
		Circles.post(stranger.ywid, 1, "not mine to see", "");
		final String did = Circles.post(friend.ywid, 1, "night shift done", "");
		final CircleActivity circle = Circles.open();
		Users.until(new Users.Condition() {
			public boolean met() {
				return Circles.titles(circle).contains("night shift done");
			}
		});
		assertEquals(Arrays.asList("night shift done"), Circles.titles(circle));
		assertEquals("night shift done", new CircleDao(RuntimeEnvironment.getApplication()).getCircle4Id(did).getContent());

		ExpandableListView list = ((PullToRefreshExpandListView) circle.findViewById(R.id.lv_circle)).getRefreshableView();
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = shadowOf(circle).getNextStartedActivity();
		assertEquals(CircleDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(did, ((Circle) detail.getSerializableExtra("circle")).getDid());
	}
}
