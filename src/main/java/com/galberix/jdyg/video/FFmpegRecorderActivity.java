package com.galberix.jdyg.video;

import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.galberix.jdyg.common.activities.VideoChooseActivity;
import com.galberix.jdyg.ui.BaseActivity;
import com.galberix.jdyg.util.ToastUtil;

import java.io.File;

// Records a short video (at most MAX_MS) with Camera + MediaRecorder; the file is answered like VideoChooseActivity does (VIDEO_RECORDER broadcast).
public class FFmpegRecorderActivity extends BaseActivity implements SurfaceHolder.Callback {
	private static final int MAX_MS = 10000;
	private SurfaceView surfaceView;
	private Button btnRecord;
	private Camera camera;
	private MediaRecorder recorder;
	private String videoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		surfaceView = new SurfaceView(this);
		surfaceView.getHolder().addCallback(this);
		root.addView(surfaceView);
		btnRecord = new Button(this);
		btnRecord.setText("录制");
		btnRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recorder == null) {
					startRecord();
				} else {
					stopRecord();
				}
			}
		});
		root.addView(btnRecord, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(root);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			ToastUtil.showToast(this, "无法打开相机");
			releaseCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseRecorder();
		btnRecord.setText("录制");
		releaseCamera();
	}

	private void startRecord() {
		if (camera == null) {
			return;
		}
		File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		videoPath = new File(dir, "video_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
		camera.unlock();
		recorder = new MediaRecorder();
		recorder.setCamera(camera);
		recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setVideoSize(640, 480);
		recorder.setVideoEncodingBitRate(1000000);
		recorder.setOrientationHint(90);
		recorder.setMaxDuration(MAX_MS);
		recorder.setOutputFile(videoPath);
		recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
		recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
			@Override
			public void onInfo(MediaRecorder mr, int what, int extra) {
				if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
					stopRecord();
				}
			}
		});
		try {
			recorder.prepare();
			recorder.start();
			btnRecord.setText("停止");
		} catch (Exception e) {
			ToastUtil.showToast(this, "录制失败");
			releaseRecorder();
		}
	}

	private void stopRecord() {
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stopped right after start: nothing usable was written
			videoPath = null;
		}
		releaseRecorder();
		btnRecord.setText("录制");
		if (videoPath != null) {
			VideoChooseActivity.choose(this, videoPath, getIntent().getBooleanExtra("isPreview", false));
		}
	}

	private void releaseRecorder() {
		if (recorder != null) {
			recorder.reset();
			recorder.release();
			recorder = null;
			if (camera != null) {
				camera.lock();
			}
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
