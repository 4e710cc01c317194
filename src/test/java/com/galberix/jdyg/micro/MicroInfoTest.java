/*
 * Exercises the raise detail screen against the test server's store, with a logged-in viewer who
 * is either the owner or another user. Each test seeds users, a raise and sometimes praise, join
 * or comment rows. It then opens MicroInfoActivity with the bean built from that raise and waits
 * for the screen or its comment list to reach a state before asserting on both the views and the
 * store tables. Child screens such as the comment editor are built from the intent the detail
 * started and run until they finish. Their result is handed back with receiveResult so the detail
 * reloads its list.
 */
package com.galberix.jdyg.micro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.TestApp;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.ui.ShareActivity;
import com.galberix.jdyg.ui.UserCentreActivity;
import com.galberix.jdyg.view.ptrf.PullToRefreshListView;
import com.galberix.jdyg.weizhu.MicroCommentActivity;
import com.galberix.jdyg.weizhu.MicroInfoActivity;
import com.galberix.jdyg.weizhu.MicroRaiseActivity;
import com.galberix.jdyg.weizhu.MicroSupporterActivity;

import jdyg.stub.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MicroInfoTest {

	/**
	 * Counts the rows of the named store table under the store's monitor; callers use it after a
	 * wait so the count reflects the finished request.
	 */
	private static int rows(String table) {
		Store store = TestApp.server.store();
		synchronized (store) {
			return store.table(table).size();
		}
	}

	@Test
	public void aSupporterPraisesSupportsCommentsDeletesTheCommentAndShares() {
		Store.User ann = Users.user("13800000201", "pw", "Ann");
		Map<String, Object> raise = Raises.add(ann, "Night shift snacks", 4, 1);
		Store.User bob = Users.login("13800000202", "pw", "Bob");
		final MicroInfoActivity info = Robolectric.buildActivity(MicroInfoActivity.class,
				new Intent().putExtra("micro", Raises.bean(raise, ann))).setup().get();
		final TextView support = (TextView) info.findViewById(R.id.tv_micro_info_weizhu);
		// The support button reading "微助一下" marks that the detail has loaded for a viewer who is
		// not the owner; the clicks below rely on that state.
		Users.until(new Users.Condition() {
			public boolean met() {
				return "微助一下".equals(support.getText().toString());
			}
		});
		View root = info.getWindow().getDecorView();
		// The raise was added without pictures, so the first image slot and the see-more link stay
		// hidden.
		assertFalse(info.findViewById(R.id.iv_micro_item_image_one).isShown());
		assertFalse(info.findViewById(R.id.tv_micro_item_see_info).isShown());

		info.findViewById(R.id.tv_micro_info_praise).performClick();
		// The first praise avatar turning visible marks that the praise request came back; only
		// then are the label and the raisePraises table checked.
		Users.until(new Users.Condition() {
			public boolean met() {
				return info.findViewById(R.id.micro_manage_zan_head1).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("已赞", ((TextView) info.findViewById(R.id.tv_micro_info_praise)).getText().toString());
		assertEquals(1, rows("raisePraises"));

		support.performClick();
		Users.until(new Users.Condition() {
			public boolean met() {
				return info.findViewById(R.id.micro_manage_zhici_head1).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("已微助", support.getText().toString());
		Store store = TestApp.server.store();
		synchronized (store) {
			// The one support creates one raiseJoins row, and its score is stored as 25.0 for this
			// raise.
			assertEquals(25.0, store.table("raiseJoins").get(0).get("score"));
		}

		Raises.button(root, "评论").performClick();
		// The comment button starts the editor for a result; the same intent is used both to build
		// the editor and to route the result back to the detail.
		Intent toComment = shadowOf(info).getNextStartedActivityForResult().intent;
		final Activity comment = Robolectric.buildActivity(MicroCommentActivity.class, toComment).setup().get();
		((EditText) comment.findViewById(R.id.et_dynamic_comment_content)).setText("Count me in");
		Raises.button(comment.getWindow().getDecorView(), "发送").performClick();
		Users.until(new Users.Condition() {
			public boolean met() {
				return comment.isFinishing();
			}
		});
		// The result is delivered by hand because nothing else returns the editor's RESULT_OK to
		// the detail, and the list only grows after it.
		shadowOf(info).receiveResult(toComment, Activity.RESULT_OK, null);
		final ListView list = ((PullToRefreshListView) info.findViewById(R.id.lv_micro_options)).getRefreshableView();
		Users.until(new Users.Condition() {
			public boolean met() {
				// After the delete below, the list counts 2 with no comments, so one comment gives
				// 3; the other tests rely on the same base of 2.
				return list.getAdapter().getCount() == 3;
			}
		});
		// Row 0 holds the comment just sent.
		View row = Raises.row(list, 0);
		assertEquals("Count me in", ((TextView) row.findViewById(R.id.tv_micro_info_item_content)).getText().toString());

		row.findViewById(R.id.tv_micro_info_item_delete).performClick();
		Users.until(new Users.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() == 2;
			}
		});
		// The delete both shrinks the list and removes the stored comment, leaving the
		// raiseComments table empty.
		assertEquals(0, rows("raiseComments"));

		Raises.button(root, "分享").performClick();
		Intent share = shadowOf(info).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		// The share screen receives the raise id under the "id" extra.
		assertEquals(raise.get("id"), share.getStringExtra("id"));

		info.findViewById(R.id.iv_micro_item_head).performClick();
		// Tapping the owner's head opens the profile screen.
		assertEquals(UserCentreActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void praisersAndSupportersScreensListTheirUsers() {
		Store.User ann = Users.user("13800000203", "pw", "Ann");
		Map<String, Object> raise = Raises.add(ann, "Ward party", 4, 1);
		Store.User bob = Users.login("13800000204", "pw", "Bob");
		Store store = TestApp.server.store();
		synchronized (store) {
			store.insert("raisePraises", jdyg.stub.Json.obj("raiseid", raise.get("id"), "ywid", bob.ywid, "ctime", 1L));
			store.insert("raiseJoins", jdyg.stub.Json.obj("raiseid", raise.get("id"), "ywid", bob.ywid, "score", 25.0, "ctime", 1L));
		}
		// Both screens are opened with the same "microId" extra and read the same list id; each
		// must show exactly one row, Bob, since one praise and one join by Bob were seeded
		// directly into the store.
		for (Class<? extends Activity> screen : new Class[] { MicroRaiseActivity.class, MicroSupporterActivity.class }) {
			Activity a = Robolectric.buildActivity(screen, new Intent().putExtra("microId", (String) raise.get("id"))).setup().get();
			final ListView list = ((PullToRefreshListView) a.findViewById(R.id.lv_micro_suppor)).getRefreshableView();
			Users.until(new Users.Condition() {
				public boolean met() {
					return list.getAdapter().getCount() == 1;
				}
			});
			assertEquals("Bob", ((TextView) Raises.row(list, 0).findViewById(R.id.item_micro_suppor_name)).getText().toString());
		}
	}

	@Test
	public void theOwnerRepliesToACommentAndTheDetailListsTheReplyNamingWhomItAnswers() {
		Store.User ann = Users.login("13800000205", "pw", "Ann");
		Map<String, Object> raise = Raises.add(ann, "Ward party", 4, 1);
		Store.User bob = Users.user("13800000206", "pw", "Bob");
		Store store = TestApp.server.store();
		Map<String, Object> asked;
		synchronized (store) {
			// Bob's comment to Ann is seeded with pid "0"; the reply written below must carry this
			// row's generated id as its pid instead.
			asked = store.insert("raiseComments", jdyg.stub.Json.obj("raiseid", raise.get("id"), "fywid", bob.ywid, "tywid", ann.ywid,
					"pid", "0", "text", "When is it?", "ctime", 1L));
		}
		MicroInfoActivity info = Robolectric.buildActivity(MicroInfoActivity.class,
				new Intent().putExtra("micro", Raises.bean(raise, ann))).setup().get();
		final ListView list = ((PullToRefreshListView) info.findViewById(R.id.lv_micro_options)).getRefreshableView();
		Users.until(new Users.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() == 3;
			}
		});
		// Ann is the logged-in owner here, and row 0, Bob's comment, has a reply action that opens
		// the same comment editor used for new comments.
		Raises.row(list, 0).findViewById(R.id.tv_micro_info_item_reply).performClick();
		Intent toReply = shadowOf(info).getNextStartedActivityForResult().intent;
		final Activity reply = Robolectric.buildActivity(MicroCommentActivity.class, toReply).setup().get();
		((EditText) reply.findViewById(R.id.et_dynamic_comment_content)).setText("Friday night");
		Raises.button(reply.getWindow().getDecorView(), "发送").performClick();
		Users.until(new Users.Condition() {
			public boolean met() {
				return reply.isFinishing();
			}
		});
		synchronized (store) {
			// The reply is the second raiseComments row; its pid points at Bob's comment and its
			// tywid at Bob, the author being answered.
			Map<String, Object> stored = store.table("raiseComments").get(1);
			assertEquals(asked.get("id"), stored.get("pid"));
			assertEquals(bob.ywid, stored.get("tywid"));
		}
		shadowOf(info).receiveResult(toReply, Activity.RESULT_OK, null);
		Users.until(new Users.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() == 4;
			}
		});
		// A reply is shown as "回复", then the answered user's nickname and a colon before the text,
		// and as the newest comment it sits at row 0.
		assertEquals("回复Bob: Friday night",
				((TextView) Raises.row(list, 0).findViewById(R.id.tv_micro_info_item_content)).getText().toString());
	}

	@Test
	public void aReplyShowsItsSmileysAndTwoOwnCommentsDeletedBeforeEitherReplyBothLeaveTheList() {
		Store.User ann = Users.user("13800000207", "pw", "Ann");
		Map<String, Object> raise = Raises.add(ann, "Ward party", 4, 1);
		Store.User bob = Users.login("13800000208", "pw", "Bob");
		Store store = TestApp.server.store();
		synchronized (store) {
			// Seeds three comments in ctime order: Ann's question, Bob's reply to it with a
			// bracketed token in its text, and Bob's separate comment. With the base of 2 the list
			// reaches 5.
			Map<String, Object> asked = store.insert("raiseComments", jdyg.stub.Json.obj("raiseid", raise.get("id"), "fywid", ann.ywid,
					"tywid", bob.ywid, "pid", "0", "text", "Coming?", "ctime", 1L));
			store.insert("raiseComments", jdyg.stub.Json.obj("raiseid", raise.get("id"), "fywid", bob.ywid, "tywid", ann.ywid,
					"pid", asked.get("id"), "text", "Yes[微笑]", "ctime", 2L));
			store.insert("raiseComments", jdyg.stub.Json.obj("raiseid", raise.get("id"), "fywid", bob.ywid, "tywid", ann.ywid,
					"pid", "0", "text", "Me too", "ctime", 3L));
		}
		MicroInfoActivity info = Robolectric.buildActivity(MicroInfoActivity.class,
				new Intent().putExtra("micro", Raises.bean(raise, ann))).setup().get();
		final ListView list = ((PullToRefreshListView) info.findViewById(R.id.lv_micro_options)).getRefreshableView();
		Users.until(new Users.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() == 5;
			}
		});
		CharSequence reply = ((TextView) Raises.row(list, 1).findViewById(R.id.tv_micro_info_item_content)).getText();
		// Row 1 is Bob's reply (ctime 2, between the other two), and its bracketed token must be
		// rendered as exactly one ImageSpan.
		assertEquals(1, ((Spanned) reply).getSpans(0, reply.length(), ImageSpan.class).length);

		// Both deletes are clicked before either request returns, so row 1 is still Bob's reply at
		// the second click. Row 0 is Bob's "Me too"; removing it first must not shift the second
		// delete onto Ann's question.
		Raises.row(list, 0).findViewById(R.id.tv_micro_info_item_delete).performClick();
		Raises.row(list, 1).findViewById(R.id.tv_micro_info_item_delete).performClick();
		Users.until(new Users.Condition() {
			public boolean met() {
				return rows("raiseComments") == 1;
			}
		});
		// The store is waited on first, then the list: only Ann's question remains, so the list
		// settles at the base of 2 plus 1.
		Users.until(new Users.Condition() {
			public boolean met() {
				return list.getAdapter().getCount() == 3;
			}
		});
		assertEquals("Coming?", ((TextView) Raises.row(list, 0).findViewById(R.id.tv_micro_info_item_content)).getText().toString());
	}
}
