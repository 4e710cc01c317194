/*
 * Lists the device's videos from MediaStore, newest first, and lets the user pick one. init fills
 * paths and the row labels in the same order, so a clicked position indexes straight into paths.
 * choose either sends at once or first plays the video in a dialog. send makes a cover thumbnail,
 * saves it through FileUtils and broadcasts both paths; the activity finishes after sending.
 */
package com.galberix.jdyg.common.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.VideoView;

import com.galberix.jdyg.common.constants.Action;
import com.galberix.jdyg.malbum.FileUtils;
import com.galberix.jdyg.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// Picks a local video (MediaStore) and answers with the VIDEO_RECORDER broadcast: "path" (video) and "imagePath" (cover jpg).
public class VideoChooseActivity extends BaseActivity {
	private ListView lvVideos;
	/**
	 * Video file paths, index-aligned with the list rows; only entries whose file exists at query
	 * time are kept.
	 */
	private List<String> paths = new ArrayList<String>();

	@Override
	protected void setContentView() {
		lvVideos = new ListView(this);
		setContentView(lvVideos);
	}

	@Override
	protected void findViewByIds() {
	}

	@Override
	protected void init() {
		List<String> labels = new ArrayList<String>();
		String[] cols = { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION };
		// The order of cols fixes the getString(0), getString(1) and getLong(2) indexes read
		// below.
		Cursor c = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cols, null, null,
				MediaStore.Video.Media.DATE_ADDED + " DESC");
		if (c != null) {
			while (c.moveToNext()) {
				String path = c.getString(0);
				// Skips MediaStore rows whose file is gone, so the list offers only paths present
				// on disk when the activity opened.
				if (path != null && new File(path).exists()) {
					paths.add(path);
					// Duration arrives in milliseconds and integer division gives whole seconds,
					// e.g. 65432 ms shows as "(65秒)".
					labels.add(c.getString(1) + "  (" + c.getLong(2) / 1000 + "秒)");
				}
			}
			c.close();
		}
		if (paths.isEmpty()) {
			ToastUtil.showToast(this, "没有找到视频");
		}
		lvVideos.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
	}

	@Override
	protected void setListeners() {
		lvVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// "isPreview" from the launching intent decides whether the video plays before it
				// is sent; it defaults to false.
				choose(VideoChooseActivity.this, paths.get(position), getIntent().getBooleanExtra("isPreview", false));
			}
		});
	}

	/** Sends the video and finishes act; with preview the video plays in a dialog first and is sent on "使用". */
	public static void choose(final Activity act, final String path, boolean preview) {
		if (!preview) {
			send(act, path);
			act.finish();
			return;
		}
		// The VideoView is built and started before the dialog shows, and both buttons stop it, so
		// playback does not outlive the choice.
		final VideoView vv = new VideoView(act);
		vv.setVideoPath(path);
		vv.start();
		new AlertDialog.Builder(act).setView(vv).setPositiveButton("使用", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				vv.stopPlayback();
				send(act, path);
				act.finish();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				vv.stopPlayback();
			}
		}).show();
	}

	private static void send(Context ctx, String path) {
		// A null thumbnail, for a file the platform cannot decode, is replaced by a blank 320x240
		// bitmap so a cover path is still broadcast.
		Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
		if (thumb == null) {
			thumb = Bitmap.createBitmap(320, 240, Bitmap.Config.RGB_565);
		}
		Intent intent = new Intent(Action.VIDEO_RECORDER);
		intent.putExtra("path", path);
		intent.putExtra("imagePath", FileUtils.saveBitmap(path, thumb));
		ctx.sendBroadcast(intent);
	}
}
