/*
 * Pages a list of image URIs full screen in a ViewPager. Each page is a GifImageView filled by
 * UniversalImageUtil; when the file behind a loaded URI is a GIF it is decoded into a Movie and
 * animated by the view's own redraw loop. mShown tracks the pages that exist so stopGif() can halt
 * every animation, and destroyItem stops and forgets each page the pager drops. Long-press saving
 * is wired only when isDownload was passed.
 */
package com.galberix.jdyg.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.component.utils.ImageUtil;
import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.util.ToastUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// Full-screen image pages (GIFs animate until stopGif()); a tap calls the listener, a long press saves when isDownload.
public class ImageShowAdapter extends PagerAdapter {
	private Context mContext;
	private List<String> mImages;
	private boolean isDownload;
	private View.OnClickListener mListener;
	/**
	 * Pages instantiated and not yet destroyed; stopGif walks this list.
	 */
	private List<GifImageView> mShown = new ArrayList<GifImageView>();

	public ImageShowAdapter(Context context, List<String> images, boolean isDownload) {
		this.mContext = context;
		this.mImages = images;
		this.isDownload = isDownload;
	}

	/**
	 * Read when each page is created, so a listener set later reaches only pages created after
	 * that.
	 */
	public void setOnClickListener(View.OnClickListener l) {
		mListener = l;
	}

	public void stopGif() {
		for (GifImageView v : mShown) {
			v.stop();
		}
	}

	@Override
	public int getCount() {
		// A null image list shows an empty pager.
		return mImages == null ? 0 : mImages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are their own keys, because instantiateItem returns the view itself.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final GifImageView iv = new GifImageView(mContext);
		iv.setBackgroundColor(Color.BLACK);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setOnClickListener(mListener);
		if (isDownload) {
			iv.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					save(iv);
					return true;
				}
			});
		}
		UniversalImageUtil.mDisplay(mImages.get(position), mContext, iv, R.drawable.image_unloder, true,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						File f = imageUri.startsWith("file://") ? new File(imageUri.substring(7))
								: UniversalImageUtil.getImageLoader(mContext).getDiskCache().get(imageUri);
						if (f != null && f.exists() && ImageUtil.getImageType(f) == ImageUtil.ImageType.GIF) {
							// Only GIFs get a Movie; other images keep the drawable the loader
							// set.
							iv.setMovie(Movie.decodeFile(f.getAbsolutePath()));
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						ToastUtil.showToast(mContext, "图片加载失败");
					}
				});
		container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mShown.add(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		GifImageView iv = (GifImageView) object;
		// Ends the redraw loop before the page leaves; removing it from mShown keeps stopGif from
		// touching dropped pages.
		iv.stop();
		mShown.remove(iv);
		container.removeView(iv);
	}

	private void save(ImageView iv) {
		Drawable d = iv.getDrawable();
		// Only a bitmap drawable can be inserted into the gallery; anything else returns without a
		// toast.
		if (!(d instanceof BitmapDrawable)) {
			return;
		}
		String uri = MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
				((BitmapDrawable) d).getBitmap(), "jdyg_" + System.currentTimeMillis(), null);
		ToastUtil.showToast(mContext, uri != null ? "图片已保存到相册" : "保存失败");
	}

	/** An ImageView that plays a GIF Movie, fitted to the view, once one is set. */
	static class GifImageView extends ImageView {
		private Movie mMovie;
		private long mStart;
		private boolean mStopped;

		GifImageView(Context context) {
			super(context);
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}

		void setMovie(Movie movie) {
			mMovie = movie;
			// mStart 0 means not started; onDraw sets it at the first frame so playback begins at
			// time zero.
			mStart = 0;
			mStopped = false;
			invalidate();
		}

		void stop() {
			// Only ends the redraw loop; the last drawn frame stays on screen.
			mStopped = true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Without a movie of positive size the view draws as a plain ImageView.
			if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
				super.onDraw(canvas);
				return;
			}
			long now = SystemClock.uptimeMillis();
			if (mStart == 0) {
				mStart = now;
			}
			int duration = mMovie.duration();
			// Elapsed time wraps at the movie duration to loop, e.g. 2500 ms into a 1000 ms GIF
			// gives frame time 500; a zero duration always shows time 0.
			mMovie.setTime(duration > 0 ? (int) ((now - mStart) % duration) : 0);
			// Fit-centre: the smaller ratio keeps the whole frame visible, e.g. a 200x100 GIF in a
			// 400x400 view scales by 2 and is shifted 100 px down.
			float scale = Math.min(getWidth() / (float) mMovie.width(), getHeight() / (float) mMovie.height());
			canvas.save();
			canvas.translate((getWidth() - mMovie.width() * scale) / 2, (getHeight() - mMovie.height() * scale) / 2);
			canvas.scale(scale, scale);
			mMovie.draw(canvas, 0, 0);
			canvas.restore();
			if (!mStopped) {
				// Schedules the next frame on the next animation tick until stop() is called.
				postInvalidateOnAnimation();
			}
		}
	}
}
