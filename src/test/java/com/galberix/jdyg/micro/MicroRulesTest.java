/*
 * Covers rules that stop or limit raises. The publish screen refuses an incomplete form, and the
 * detail refuses support from the owner. The join request is called directly for three users on a
 * raise with one place. The detail response parser is fed a body that lacks the praise and comment
 * lists.
 */
package com.galberix.jdyg.micro;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.MicroInfoServer;
import com.galberix.jdyg.server.MicroJoinServer;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.weizhu.MicroInfoActivity;
import com.galberix.jdyg.weizhu.MicroPublishActivity;
import com.galberix.jdyg.weizhu.bean.MicroInfoBean;

import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MicroRulesTest {

	/**
	 * Counts the stored raises under the store's monitor.
	 */
	private static int raises() {
		Store store = TestApp.server.store();
		synchronized (store) {
			return store.table("raises").size();
		}
	}

	@Test
	public void anUnfinishedRaiseIsNotSentAndOneCannotSupportOnesOwnRaise() {
		Store.User ann = Users.login("13800000601", "pw", "Ann");
		MicroPublishActivity publish = Robolectric.buildActivity(MicroPublishActivity.class).setup().get();
		int before = raises();
		Raises.button(publish.getWindow().getDecorView(), "发布").performClick();
		// The toast is checked right after the click with no wait, and the unchanged raise count
		// shows nothing was stored.
		assertEquals("请填写好全部信息再提交", ShadowToast.getTextOfLatestToast());
		assertEquals(before, raises());

		Map<String, Object> raise = Raises.add(ann, "Mine", 4, 1);
		MicroInfoActivity info = Robolectric.buildActivity(MicroInfoActivity.class,
				new Intent().putExtra("micro", Raises.bean(raise, ann))).setup().get();
		info.findViewById(R.id.tv_micro_info_weizhu).performClick();
		// Ann is both the logged-in user and the owner here, so the support tap ends in a toast.
		assertEquals("您不能微助自己的活动", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theServerTakesOneSupportAUserWhilePlacesAreLeft() throws Exception {
		Map<String, Object> raise = Raises.add(Users.user("13800000611", "pw", "Ann"), "One place", 1, 1);
		String[] codes = new String[3];
		// The first two entries are made with the same phone and password, so the second request
		// is expected to be refused as a repeat. The third, a different user, finds the one place
		// already taken.
		String[] users = { Users.user("13800000612", "pw", "Bob").ywid, Users.user("13800000612", "pw", "Bob").ywid,
				Users.user("13800000613", "pw", "Cid").ywid };
		for (int i = 0; i < users.length; i++) {
			final List<BaseDataService.DataServiceResult> got = new ArrayList<BaseDataService.DataServiceResult>();
			// The request body is three strings written in order with PFOutPutStream.writeString:
			// the user's ywid, the raise id and "100.0".
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			b.write(PFOutPutStream.writeString(users[i]));
			b.write(PFOutPutStream.writeString((String) raise.get("id")));
			b.write(PFOutPutStream.writeString("100.0"));
			new MicroJoinServer(new BaseDataService.DataServiceResponder() {
				public void onResult(BaseDataService.DataServiceResult r) {
					got.add(r);
				}

				public void onFailure() {
				}
			}, b.toByteArray(), "joinClubRaise.action", RuntimeEnvironment.getApplication()).execute();
			// Each request is awaited before the next one is sent, so the three answers are
			// recorded in order.
			Users.until(new Users.Condition() {
				public boolean met() {
					return !got.isEmpty();
				}
			});
			// Each outcome is kept as the code and tips joined by a space.
			codes[i] = got.get(0).code + " " + got.get(0).tips;
		}
		assertEquals("1 微助成功", codes[0]);
		assertEquals("0 您已微助过", codes[1]);
		assertEquals("0 微助人数已满", codes[2]);
	}

	@Test
	public void aRaiseDetailWithoutPraiseAndCommentListsIsStillADetail() throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(PFOutPutStream.writeInt32(1));
		b.write(PFOutPutStream.writeString(""));
		// The body is an int32 code of 1, an empty string and a JSON object holding only raiseid
		// and title.
		b.write(PFOutPutStream.writeString("{\"raiseid\":7,\"title\":\"Ward party\"}"));
		// No request is sent: the server is built with null first and second arguments, and
		// parseResponse is fed the bytes directly.
		MicroInfoServer server = new MicroInfoServer(null, null, "viewRaise.action", RuntimeEnvironment.getApplication());
		BaseDataService.DataServiceResult r = server.new DataServiceResult("viewRaise.action");
		server.parseResponse(b.toByteArray(), null, r);
		assertEquals("1", r.code);
		assertEquals("Ward party", ((MicroInfoBean) r.result).getTitle());
		// The missing lists become an empty plist rather than a failed parse.
		assertEquals(0, ((MicroInfoBean) r.result).getPlist().size());
	}
}
