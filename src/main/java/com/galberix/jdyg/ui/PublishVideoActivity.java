/*
 * Lets the user publish a recorded video with a title and caption, taking the video path and cover
 * image path from the launching intent. The caption field is edited through the bottom panel,
 * whose actions come back through callBack. The send button serializes fixed fields plus both
 * files into one byte payload and posts it to "addLuckypai.action". It then broadcasts "video" and
 * closes at once, without waiting for the result; a later success result broadcasts "videofinish".
 */
package com.galberix.jdyg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.bean.Video;
import com.galberix.jdyg.server.AddLuckyPaiServer;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.ExParser;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.view.ButtomView;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class PublishVideoActivity extends BaseActivity implements View.OnClickListener, ButtomView.ContentCallBack, BaseDataService.DataServiceResponder {
	/**
	 * path is the video file and img the cover image; both are read once in onCreate and opened as
	 * files in doPublish, where a null extra makes new File throw and the upload is skipped.
	 */
	private String path,img;
	/**
	 * et holds the caption, which the bottom panel edits; etTitle holds the title, which is read
	 * only when sending.
	 */
	private EditText et, etTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_video);
		path = getIntent().getStringExtra("path");
		img = getIntent().getStringExtra("imagePath");
		initViews();
	}

	private void initViews() {
		initHeader(this, "", "乐拍", "发送", this);
		ButtomView bom = (ButtomView)findViewById(R.id.bottom);
		et = (EditText) findViewById(R.id.et_hint);
		etTitle = (EditText) findViewById(R.id.et_title);
		// The panel is bound to the caption field, and setCallBack routes its selections to
		// callBack below.
		bom.setActivity(this, et);
		bom.setCallBack(this);
		ImageView iv = (ImageView)findViewById(R.id.iv_video);
		UniversalImageUtil.mDisplay(img, iv, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_bar_left:
			finish();
			break;
		case R.id.tv_top_bar_right:
			String title = etTitle.getText().toString().trim();
			String txt = et.getText().toString().trim();
			doPublish(title, txt);
			break;

		default:
			break;
		}
	}

	/**
	 * The order of the writes defines the payload layout, so moving or dropping a write shifts
	 * every later field. Both files are read fully into memory. Any exception, such as a missing
	 * file, is caught and printed, and the activity stays open without uploading or broadcasting.
	 */
	private void doPublish(String title, String txt) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// uid string
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "0")));
			baos.write(PFOutPutStream.writeByte((byte) 1));
			baos.write(PFOutPutStream.writeString("0"));
			// content string
			baos.write(PFOutPutStream.writeString(txt));
			baos.write(PFOutPutStream.writeString("1"));
			baos.write(PFOutPutStream.writeString(""));
			baos.write(PFOutPutStream.writeString("mp4"));
			// 视频文件数据 byte stream
			baos.write(PFOutPutStream.writeByteStream(AllUtils.getBytesFromFile(new File(path))));
			baos.write(PFOutPutStream.writeString("1"));
			// 图片文件format string
			baos.write(PFOutPutStream.writeString("jpg"));
			// 图片文件数据 byte stream
			baos.write(PFOutPutStream.writeByteStream(AllUtils.getBytesFromFile(new File(img))));
			// The same generated id is sent to the server and set on the local Video, which links
			// the two.
			String lepaiId = AllUtils.getId();
			// lepaiId string
			baos.write(PFOutPutStream.writeString(lepaiId));
			// execute only starts the request, so the broadcast and finish below run before any
			// server result arrives.
			new AddLuckyPaiServer(this, baos.toByteArray(), "addLuckypai.action", this).execute();
			Video video = new Video();
			video.setContent(txt);
			video.setId(lepaiId);
			video.setUsername(sp.getString("nickName", ""));
			video.setHeadpic(sp.getString("url", ""));
			video.setCtime(System.currentTimeMillis() + "");
			video.setCtimeStr("刚刚");
			video.setVideoPath(path);
			video.setImg(img);
			video.setTitle(title);
			video.setType("1");
			// The broadcast carries only the cover image path.
			Intent intent = new Intent("video");
			intent.putExtra("img", img);
			sendBroadcast(intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFailure() {
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// Only code "1" counts as success; other codes, like onFailure, do nothing.
		if ("addLuckypai.action".equals(result.action)) {
			if ("1".equals(result.code)) {
				sendBroadcast(new Intent("videofinish"));
			}
		}
	}

	@Override
	public void callBack(String content, int code) {
		String str = et.getText().toString().trim();
		// The text is trimmed, so the selection can lie past its end; clamping keeps index in
		// range. For example, "ab  " with the cursor at 4 gives "ab" and index 2.
		int index = Math.min(et.getSelectionStart(), str.length());
		if (code == 23) {
			if (!TextUtils.isEmpty(str)) {
				int endLen = AllUtils.getSubExpression(str, index);
				str = AllUtils.getSubStr(str, index, endLen);
				initShowExp("", str, index - endLen);
			}
		} else {
			initShowExp(content, str, index);
		}
	}

	/**
	 * Content goes in at start when start falls inside str; otherwise it is appended. The whole
	 * text is then re-parsed for smileys and the cursor placed after the inserted content. For
	 * "abc" with start 1 and "x", the result is "axbc" with the cursor at 2. With start 3 it is
	 * "abcx" with the cursor at 4.
	 */
	private void initShowExp(String content, String str, int start) {
		StringBuilder sb = new StringBuilder();
		sb.append(str);
		if (start >= 0 && start < str.length()) {
			sb.insert(start, content);
		} else {
			sb.append(content);
		}
		Spannable span = ExParser.getInstance(PublishVideoActivity.this).addSmileySpans(sb.toString());
		et.setText(span);
		Editable editable = et.getText();
		if (start < 0) {
			start = 0;
		}
		Selection.setSelection(editable, start + content.length());
	}
}
