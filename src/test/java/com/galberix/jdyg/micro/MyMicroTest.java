package com.galberix.jdyg.micro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.ui.MainTabActivity;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;
import com.galberix.jdyg.weizhu.MicroManageActivity;
import com.galberix.jdyg.weizhu.MicroManageStatus1Activity;
import com.galberix.jdyg.weizhu.MyMicroActivity;

import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyMicroTest {

	@Test
	public void theSideMenuListsMyRaisesAndEachOpensTheScreenForItsState() {
		Store.User ann = Users.login("13800000501", "pw", "Ann");
		Raises.add(ann, "Running raise", 4, 1);
		Raises.add(Users.user("13800000502", "pw", "Bob"), "Bob's raise", 4, 1);
		Raises.add(ann, "Closed raise", 4, 5);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.toggle();
		main.findViewById(R.id.tv_menu_micro).performClick();
		Intent toMine = shadowOf(main).getNextStartedActivity();
		assertEquals(MyMicroActivity.class.getName(), toMine.getComponent().getClassName());

		Activity mine = Robolectric.buildActivity(MyMicroActivity.class, toMine).setup().get();
		final ListView list = ((PullToRefreshListView) mine.findViewById(R.id.lv_my_micro)).getRefreshableView();
		Users.until(new Users.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() == 2;
			}
		});
		assertEquals("Closed raise", ((TextView) Raises.row(list, 0).findViewById(R.id.item_my_micro_zt)).getText().toString());
		Raises.row(list, 0).performClick();
		assertEquals(MicroManageStatus1Activity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());

		Raises.row(list, 1).performClick();
		Intent toManage = shadowOf(mine).getNextStartedActivity();
		assertEquals(MicroManageActivity.class.getName(), toManage.getComponent().getClassName());
		final Activity manage = Robolectric.buildActivity(MicroManageActivity.class, toManage).setup().get();
		Users.until(new Users.Condition() {
			public boolean met() {
				return "Running raise".equals(((TextView) manage.findViewById(R.id.micro_manage_name)).getText().toString());
			}
		});
	}
}
