/*
 * Keeps one app-wide active video, tracked by list position and view in static fields, so that
 * starting playback at a new position first stops the previous view.
 */
package com.galberix.jdyg.dynamic.utils;

import com.galberix.jdyg.dynamic.views.VideoTextureView;

public class VideoPlayer {

	private static int lastPosition = -1;
	private static VideoTextureView lastVideoView;

	public static void play(int position, String url, VideoTextureView textureView, VideoTextureView.VideoPlayerListener listener) {

		// -1 means nothing has played or stop() has reset the state. A repeat request for the same
		// position restarts the given view instead of loading the url again.
		if (lastPosition != -1) {
			if (lastPosition == position) {
				textureView.restart();
				return;
			} else {
				if (lastVideoView != null) {
					lastVideoView.stop();
				}
			}
		}

		lastPosition = position;
		lastVideoView = textureView;
		lastVideoView.play(url, listener);
	}

	public static void pause() {
		if (lastVideoView != null) {
			lastVideoView.pause();
		}
	}

	public static void stop() {
		if (lastVideoView != null) {
			lastVideoView.stop();
			lastVideoView = null;
			lastPosition = -1;
		}
	}

}
