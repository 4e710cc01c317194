/*
 * Checks that the topic form and the reply box refuse over-long or empty input, showing a toast
 * and sending nothing. text(n) builds strings of an exact length, so each limit is hit just past
 * its bound: 51 for a 50-character title, 701 for 700 characters of text, and 501 for a
 * 500-character reply.
 */
package com.galberix.jdyg.tribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.galberix.jdyg.R;
import com.galberix.jdyg.Users;
import com.galberix.jdyg.ui.PublishActivity;
import com.galberix.jdyg.ui.TopicDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The limits the topic and reply forms check before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class TopicRulesTest {

	/**
	 * Length is in chars, so text(51) is exactly 51 characters of one CJK character.
	 */
	static String text(int n) {
		char[] c = new char[n];
		Arrays.fill(c, '夜');
		return new String(c);
	}

	@Test
	public void aTopicNeedsATitleOfAtMost50AndATextOfAtMost700() {
		Users.login("13900000009", "pw", "小孙");
		PublishActivity publish = Robolectric.buildActivity(PublishActivity.class,
				new Intent().putExtra("ywid", "78298699739").putExtra("type", 0)).setup().get();
		EditText title = (EditText) publish.findViewById(R.id.et_title);
		EditText content = (EditText) publish.findViewById(R.id.et_content);
		// Each row is title, content and expected toast. The third row's title is 2 + 48 = 50
		// characters, which passes, so only its 701-character content is at fault.
		String[][] cases = { { "", "正文", "请输入标题" }, { text(51), "正文", "标题最多50字" }, { "规则" + text(48), text(701), "内容最多700字" } };
		for (String[] c : cases) {
			title.setText(c[0]);
			content.setText(c[1]);
			publish.findViewById(R.id.ib_top_bar_right).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			// The form must stay open after each refusal so that the next case can reuse it.
			assertFalse(publish.isFinishing());
		}
		// This checks that even the third case's valid title never reached the server.
		assertNull(PublishTopicTest.topic("规则" + text(48)));
	}

	@Test
	public void aReplyOfMoreThan500IsRefusedAndAnEmptyOneIsNotSent() {
		TribeHomeTest.topic("规则帖");
		Users.login("13900000010", "pw", "小钱");
		TopicDetailActivity detail = TopicDetailTest.openNewest();
		TopicDetailTest.rows(detail, 1);
		// The newest comment is noted first, so that if it is unchanged at the end, neither send
		// was stored.
		Object before = TopicDetailTest.lastComment();
		EditText et = (EditText) detail.findViewById(R.id.et_content);
		et.setText(text(501));
		detail.findViewById(R.id.tv_send).performClick();
		assertEquals("回复字数最多500字", ShadowToast.getTextOfLatestToast());
		// A blank reply shows no specific toast here, so the unchanged lastComment is what proves
		// it was not sent.
		et.setText("   ");
		detail.findViewById(R.id.tv_send).performClick();
		TopicDetailTest.rows(detail, 1);
		assertEquals(before, TopicDetailTest.lastComment());
	}
}
