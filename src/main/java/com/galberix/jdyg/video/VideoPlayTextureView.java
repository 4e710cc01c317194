package com.galberix.jdyg.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

/**
 * Row video view sharing one MediaPlayer with the other rows. A tap starts this row's path (the
 * row that held the player before hears OnPauseListener), pauses it, or resumes it.
 */
public class VideoPlayTextureView extends TextureView implements TextureView.SurfaceTextureListener {

	public interface MediaStateLitenser {
		void OnPrepareListener();

		void OnPlayListener();

		void OnPauseListener();

		void OnCompletionListener();

		void OnDownLoadingListener();

		void onErrorListener();
	}

	/** The view the shared player currently plays on, and whether it is prepared. */
	private static VideoPlayTextureView sActive;
	private static boolean sPrepared;

	private MediaPlayer mPlayer;
	private Context mContext;
	private String mPath;
	private MediaStateLitenser mListener;
	private Surface mSurface;

	public VideoPlayTextureView(Context context) {
		this(context, null);
	}

	public VideoPlayTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSurfaceTextureListener(this);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	public void setMediaPlayer(MediaPlayer player, Context context, String path) {
		mPlayer = player;
		mContext = context;
		mPath = path;
	}

	public void setMediaStateLitenser(MediaStateLitenser listener) {
		mListener = listener;
	}

	private void toggle() {
		if (mPlayer == null || mPath == null) return;
		if (sActive == this) {
			if (!sPrepared) return;
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
				mListener.OnPauseListener();
			} else {
				mPlayer.start();
				mListener.OnPlayListener();
			}
			return;
		}
		if (sActive != null) sActive.mListener.OnPauseListener();
		sActive = this;
		sPrepared = false;
		try {
			mPlayer.reset();
			if (mSurface != null) mPlayer.setSurface(mSurface);
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					sPrepared = true;
					mListener.OnPrepareListener();
					mp.start();
					mListener.OnPlayListener();
				}
			});
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					sActive = null;
					mListener.OnCompletionListener();
				}
			});
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					sActive = null;
					mListener.onErrorListener();
					return true;
				}
			});
			mPlayer.setDataSource(mContext, Uri.parse(mPath));
			mListener.OnDownLoadingListener();
			mPlayer.prepareAsync();
		} catch (Exception e) {
			sActive = null;
			mListener.onErrorListener();
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		mSurface = new Surface(surface);
		if (sActive == this) mPlayer.setSurface(mSurface);
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		if (sActive == this) {
			sActive = null;
			sPrepared = false;
			mPlayer.reset();
			mListener.OnPauseListener();
		}
		mSurface.release();
		mSurface = null;
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}
}
