package com.galberix.jdyg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays the GIF given as android:src (a raw or drawable .gif resource), scaled to the view, in a
 * loop until setStop().
 */
public class GifView extends View {
	private Movie mMovie;
	private long mStart;
	private boolean mStop;

	public GifView(Context context) {
		this(context, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		int res = attrs == null ? 0 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
		if (res != 0) {
			InputStream in = getResources().openRawResource(res);
			try {
				mMovie = Movie.decodeStream(in);
			} finally {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	public void setStop() {
		mStop = true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec), resolveSize(mMovie.height(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null || mMovie.width() == 0 || mMovie.height() == 0) return;
		long now = SystemClock.uptimeMillis();
		if (mStart == 0) mStart = now;
		int duration = mMovie.duration();
		mMovie.setTime(duration > 0 ? (int) ((now - mStart) % duration) : 0);
		canvas.save();
		canvas.scale(getWidth() / (float) mMovie.width(), getHeight() / (float) mMovie.height());
		mMovie.draw(canvas, 0, 0);
		canvas.restore();
		if (!mStop) postInvalidateOnAnimation();
	}
}
