/*
 * Holds at most one MediaPlayer. play() first tears down any previous player, then wires up the
 * prepared, completion and error callbacks and prepares asynchronously. release() drops the player
 * and clears the prepared flag. The Surface is created when the texture becomes available and is
 * attached to whatever player exists, so play() works whether it is called before or after the
 * view is shown.
 */
package com.galberix.jdyg.dynamic.views;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

/**
 * Plays one video url on this view with its own MediaPlayer. The listener hears onStart (loading),
 * onPrepared (playing), onPause, onCompletion (also on stop) and onError. Tapping a playing
 * video pauses it; restart() resumes it, or plays the last url again once it has ended.
 */
public class VideoTextureView extends TextureView implements TextureView.SurfaceTextureListener {

	public interface VideoPlayerListener {
		void onPrepared();

		void onStart();

		void onPause();

		void onCompletion();

		void onError();
	}

	/**
	 * This is null whenever nothing is loading or playing, and every control method checks it
	 * first.
	 */
	private MediaPlayer mPlayer;
	private Surface mSurface;
	private VideoPlayerListener mListener;
	private String mUrl;
	/**
	 * This is true only between onPrepared and release. pause and restart check it, because a
	 * player that is still preparing must not be paused or started.
	 */
	private boolean mPrepared;

	public VideoTextureView(Context context) {
		this(context, null);
	}

	public VideoTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSurfaceTextureListener(this);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pause();
			}
		});
	}

	public void play(String url, final VideoPlayerListener listener) {
		// Stopping first fires the previous listener's onCompletion before the new listener
		// replaces it.
		stop();
		mUrl = url;
		mListener = listener;
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mPrepared = true;
				mp.start();
				// The callbacks use the listener passed to this call, not mListener.
				listener.onPrepared();
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Releasing on completion sets mPlayer to null, so a later restart() plays mUrl
				// again from the start.
				release();
				listener.onCompletion();
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				release();
				listener.onError();
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener.
				return true;
			}
		});
		// If the texture isn't available yet, the surface is attached later in
		// onSurfaceTextureAvailable.
		if (mSurface != null) mPlayer.setSurface(mSurface);
		listener.onStart();
		try {
			mPlayer.setDataSource(url);
			mPlayer.prepareAsync();
		} catch (Exception e) {
			// A failed setDataSource or prepare releases the player, but mUrl stays set, so
			// restart() will try the same url again.
			release();
			listener.onError();
		}
	}

	public void pause() {
		if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
			mPlayer.pause();
			mListener.onPause();
		}
	}

	public void restart() {
		if (mPlayer == null) {
			if (mUrl != null) play(mUrl, mListener);
		} else if (mPrepared && !mPlayer.isPlaying()) {
			mPlayer.start();
			mListener.onPrepared();
		}
	}

	public void stop() {
		if (mPlayer != null) {
			release();
			if (mListener != null) mListener.onCompletion();
		}
	}

	private void release() {
		if (mPlayer != null) mPlayer.release();
		mPlayer = null;
		mPrepared = false;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		mSurface = new Surface(surface);
		if (mPlayer != null) mPlayer.setSurface(mSurface);
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		stop();
		mSurface.release();
		mSurface = null;
		// Returning true lets the view release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}
}
