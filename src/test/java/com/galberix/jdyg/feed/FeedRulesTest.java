/*
 * Each test builds its subject directly, without the main screen, and reads one output: a parse
 * result, an entry read back from the cache, the Message.what codes a Handler receives, or a row's
 * text color.
 */
package com.galberix.jdyg.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.component.net.NetResult;
import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.DynamicInfo;
import com.galberix.jdyg.common.net.tools.Url;
import com.galberix.jdyg.constant.ServerHost;
import com.galberix.jdyg.db.dao.DynamicCacheDao;
import com.galberix.jdyg.dynamic.adapters.DynamicCommentAdapter;
import com.galberix.jdyg.dynamic.net.DynamicEngine;
import com.galberix.jdyg.dynamic.net.parse.DynamicListParse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the feed's screens rest on: list parsing, the engine's failure codes, the comment red-name list. */
@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {

	@Test
	public void aListReplyOfState9IsEmptyAndAnItemWithoutSvipFailsThePage() {
		// State 9 with empty data parses to an empty list, not to an error result.
		assertEquals(0, ((List<?>) new DynamicListParse().parse("{\"state\":9,\"errorMsg\":\"\",\"data\":\"\"}")).size());
		// A single item without svip makes parse return a NetResult with the format-error message
		// in place of a list.
		Object bad = new DynamicListParse().parse("{\"state\":1,\"errorMsg\":\"\",\"data\":[{\"did\":\"1\"}]}");
		assertTrue(bad instanceof NetResult);
		assertEquals("数据格式错误!", ((NetResult) bad).getErrorMsg());
	}

	@Test
	public void aCachedForwardKeepsTheForwardedPostsIdAndTime() {
		DynamicInfo original = new DynamicInfo();
		original.setDid("4711");
		original.setUsername("author");
		original.setCtime("1700000000");
		DynamicInfo forward = new DynamicInfo();
		forward.setDid("4712");
		forward.setChannelId(4713L);
		forward.setForwardId("4711");
		forward.setRetweetInfo(original);
		// The forward is cached in channel 4713 with the original attached; reading that channel
		// back must keep the forward id and the original's did and ctime.
		new DynamicCacheDao().insert(forward);
		DynamicInfo cached = new DynamicCacheDao().getList(4713L).get(0);
		assertEquals("4711", cached.getForwardId());
		assertEquals("4711", cached.getRetweetInfo().getDid());
		assertEquals("1700000000", cached.getRetweetInfo().getCtime());
	}

	@Test
	public void unreachableForwardPagesFailWith1014ForTheFirstAnd1020ForMore() throws Exception {
		String setting = System.getProperty("jdyg.server");
		// Port 1 on localhost gives the engine no server to reach; the finally block restores the
		// property and reloads ServerHost.
		System.setProperty("jdyg.server", "127.0.0.1:1");
		ServerHost.load();
		final List<Integer> codes = new ArrayList<Integer>();
		// Records each message's what code in the order it is handled on the main looper.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				codes.add(msg.what);
			}
		};
		try {
			for (Url url : new Url[] { Url.queryNewDynamicForwards, Url.queryMoreDynamicForwards }) {
				DynamicEngine engine = new DynamicEngine(RuntimeEnvironment.getApplication(), url, handler);
				engine.setQueryOptionsParams("1", 2);
				engine.sendRequest();
				int before = codes.size();
				// Polls up to 100 times at 50 ms, about five seconds, idling the main looper each
				// time so a posted failure is handled; it stops as soon as a new code arrives.
				for (int i = 0; i < 100 && codes.size() == before; i++) {
					Thread.sleep(50);
					shadowOf(Looper.getMainLooper()).idle();
				}
			}
		} finally {
			System.setProperty("jdyg.server", setting);
			ServerHost.load();
		}
		// The first-page URL fails with 1014 and the more-pages URL with 1020, in that order.
		assertEquals(Arrays.asList(1014, 1020), codes);
	}

	@Test
	public void aCommentByARedNameAccountIsDrawnRed() {
		DynamicInfo gm = new DynamicInfo();
		// 82118532530 is the ywid Feed.gm uses; 100001 is an ordinary account.
		gm.setOp_ywidf("82118532530");
		gm.setOp_name("gm");
		DynamicInfo plain = new DynamicInfo();
		plain.setOp_ywidf("100001");
		plain.setOp_name("plain");
		DynamicCommentAdapter adapter = new DynamicCommentAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(gm, plain));
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		// 0xffff0000 is opaque red in ARGB; only the first row's nickname may have it.
		assertEquals(0xffff0000, name(adapter.getView(0, null, parent)).getCurrentTextColor());
		assertTrue(0xffff0000 != name(adapter.getView(1, null, parent)).getCurrentTextColor());
	}

	private static TextView name(android.view.View row) {
		return (TextView) row.findViewById(R.id.tv_dynamic_comment_item_nickname);
	}
}
