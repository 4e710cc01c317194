package com.android.component.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galberix.jdyg.R;
import com.galberix.jdyg.util.AllUtils;

import java.io.File;

public class UniversalImageUtil {

	/**
	 * Created by the first getImageLoader call and kept for the process; later calls reuse it
	 * regardless of their Context or isDataDir.
	 */
	private static ImageLoader imageLoader;

	public static ImageLoader getImageLoader(Context mContext) {
		return getImageLoader(mContext, true);
	}

	public static ImageLoader getImageLoader(Context mContext, boolean isDataDir) {
		// Only the first call configures the loader, so the isDataDir passed then fixes the cache
		// location for good.
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			ImageLoaderConfiguration configuration = getConfiguration(mContext,
					FileUtil.getFileCacheDir(mContext, "image", isDataDir));
			imageLoader.init(configuration);
		}
		return imageLoader;
	}

	/**
	 * 加载自定义配置
	 */
	public static ImageLoaderConfiguration getConfiguration(Context mContext,
			File file) {
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				mContext);
		builder.diskCacheFileNameGenerator(new HashCodeFileNameGenerator()); // 采用hashcode保存

		// With a null directory no disk cache is set here, leaving the library's default in place.
		if (file != null) {
			builder.diskCache(new UnlimitedDiscCache(file));
		}
		builder.diskCacheFileCount(300); // 缓存的文件数量
		builder.threadPoolSize(3); // 执行线程数
		return builder.build();
	}

	/**
	 * 加载配置option
	 */
	public static DisplayImageOptions getOptions(int failure, int loading) {
		// Failure image covers both failed loads and empty URIs; images are decoded at full
		// ARGB_8888, unscaled, with EXIF orientation applied.
		return new DisplayImageOptions.Builder()
				.cacheOnDisk(true).showImageOnFail(failure)
				.showImageOnLoading(loading).showImageForEmptyUri(failure)
				.showImageOnFail(failure).considerExifParams(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}

	/**
	 * No placeholder images at all; caches in memory and on disk and does no scaling.
	 */
	public static DisplayImageOptions getOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).build();
	}

	public static DisplayImageOptions getOptions(int failure, int loading,
			boolean isScal) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageForEmptyUri(failure)
				.showImageOnFail(failure).showImageOnLoading(loading);
		// IN_SAMPLE_POWER_OF_2 downsamples by factors of two, such as 1/2 or 1/4, toward the view
		// size; NONE keeps the original size.
		if (isScal) {
			builder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
		} else {
			builder.imageScaleType(ImageScaleType.NONE);
		}
		return builder.build();
	}

	public static void mDisplay(String url, ImageView imageView,
			Context activity) {
		// Passing -1 makes the main overload substitute image_unloder.
		mDisplay(url, activity, imageView, -1, false);
	}

	public static void mDisplay(String url, Context activity,
			ImageView imageView, boolean isBig) {
		mDisplay(url, activity, imageView, -1, isBig);
	}

	public static void mDisplay(String url, Context activity,
			ImageView imageView, int default_icon) {
		mDisplay(url, activity, imageView, default_icon, false);
	}

	/**
	 * 聊天窗口加载
	 */
	public static void mDisplayChatRight(String url, Context activity,
			ImageView imageView) {
		// Blank or literal null strings set the placeholder directly and skip the loader.
		if (TextUtils.isEmpty(url) || "null".equals(url) || "(null)".equals(url)) {
			imageView.setImageResource(R.drawable.image_unloder);
		} else if (url.contains("http://")) {
			showImage(url, activity, imageView, R.drawable.image_unloder);
		} else {
			// A path that exists locally is read from disk; otherwise it is treated as a server
			// path and always expanded to the big variant.
			if (AllUtils.isExist(url)) {
				showImage("file://" + url, activity, imageView, R.drawable.image_unloder);
			} else {
				showImage(AllUtils.appendUrl(AllUtils.getBigUrl(url)), activity, imageView,
						R.drawable.image_unloder);
			}
		}
	}

	public static void mDisplay(String url, Context activity,
			ImageView imageView, int default_icon, boolean isBig) {
		// Zero or negative means no icon was given, such as the -1 passed by the shorter
		// overloads.
		if (default_icon <= 0)
			default_icon = R.drawable.image_unloder;
		// Unlike the other variants, empty input still goes to the loader as a fixed-host URL with
		// the input appended, so default_icon is shown through the loader's options.
		if (TextUtils.isEmpty(url) || "null".equals(url) || "(null)".equals(url)) {
			showImage("http://" + "images.example/" + url, activity,
					imageView, default_icon);
		} else if (url.contains("http://")) {
			showImage(url, activity, imageView, default_icon);
		} else {
			if (AllUtils.isExist(url)) {
				showImage("file://" + url, activity, imageView, default_icon);
			} else {
				// isBig chooses getBigUrl or getSmallUrl before appendUrl builds the final URL.
				showImage(isBig ? AllUtils.appendUrl(AllUtils.getBigUrl(url)) : AllUtils
						.appendUrl(AllUtils.getSmallUrl(url)), activity, imageView,
						default_icon);
			}
		}

	}

	/**
	 * RGB_565 uses 2 bytes per pixel, half of ARGB_8888; any Exception or OutOfMemoryError during
	 * decode yields null.
	 */
	public static Bitmap getSDCardImg(String imgAbsoICluteUrl) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			bitmap = BitmapFactory.decodeFile(imgAbsoICluteUrl, opt);
		} catch (Exception e) {
		} catch (OutOfMemoryError err) {
		}
		return bitmap;
	}

	/**
	 * 
	 * @param imgAbsoICluteUrl
	 *            source image absolute url
	 * @return compress Bitmap
	 */
	public static Bitmap getNativeImage(String imgAbsoICluteUrl) {
		int outPutHeight = 200;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills only outWidth and outHeight, with no pixel memory.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgAbsoICluteUrl, options);
		// Rounds height/200 to the nearest integer, for example 500 px gives be 2 and remainder
		// 100, so fe is 0.5, be becomes 3, and the target is about 200 px tall.
		int be = (int) (options.outHeight / (float) outPutHeight);
		int ys = options.outHeight % outPutHeight;// 求余数
		float fe = ys / (float) outPutHeight;// 余数占比
		if (fe >= 0.5)
			be = be + 1;
		// Heights under 100 px give 0, and an unreadable file gives an outHeight of -1; both are
		// clamped to 1, meaning full size.
		if (be <= 0)
			be = 1;
		options.inSampleSize = be;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(imgAbsoICluteUrl, options);
	}

	public static void mDisplay(String url, Context mContext,
			ImageView imageView, int default_icon, boolean isBig,
			ImageLoadingListener listener) {
		if (TextUtils.isEmpty(url) || "null".equals(url) || "(null)".equals(url)) {
			// Empty input shows default_head_imag here, not default_icon.
			imageView.setImageResource(R.drawable.default_head_imag);
		} else if (url.contains("http://")) {
			showImage(url, mContext, imageView, default_icon, listener);
		} else {
			if (AllUtils.isExist(url)) {
				showImage("file://" + url, mContext, imageView, default_icon,
						listener);
			} else {
				showImage(isBig ? AllUtils.appendUrl(AllUtils.getBigUrl(url)) : AllUtils
						.appendUrl(AllUtils.getSmallUrl(url)), mContext, imageView,
						default_icon, listener);
			}
		}

	}

	public static void mDisplayBySelf(String url, Context mContext,
			ImageView imageView, int default_icon, int width, int height,
			int isBig, ImageLoadingListener listener) {
		if (TextUtils.isEmpty(url) || "null".equals(url) || "(null)".equals(url)) {
			imageView.setImageResource(R.drawable.default_head_imag);
		} else if (url.contains("http://")) {
			showImage(url, mContext, imageView, default_icon, width, height,
					isBig, listener);
		} else {
			if (AllUtils.isExist(url)) {
				showImage("file://" + url, mContext, imageView, default_icon,
						width, height, isBig, listener);
			} else {
				// The test is reversed compared with the boolean overloads: a negative isBig
				// selects the big URL, and zero or positive selects the small one.
				url = isBig < 0 ? AllUtils.appendUrl(AllUtils.getBigUrl(url)) : AllUtils
						.appendUrl(AllUtils.getSmallUrl(url));
				showImage(url, mContext, imageView, default_icon, width,
						height, isBig, listener);
			}
		}

	}

	private static void showImage(String url, Context activity,
			ImageView imageView, int default_icon) {
		// No listener is attached; loading, failure and empty URI all show default_icon.
		getImageLoader(activity).displayImage(url, imageView, 
				getOptions(default_icon, default_icon), null);
	}

	private static void showImage(String url, Context activity,
			ImageView imageView, int default_icon, int width, int height,
			int isBig, ImageLoadingListener listener) {
		getImageLoader(activity).displayImage(url, imageView,
				getOptions(default_icon, default_icon), listener);
	}

	private static void showImage(String url, Context activity,
			ImageView imageView, int default_icon,
			ImageLoadingListener listener) {
		getImageLoader(activity).displayImage(url, imageView,
				getOptions(default_icon, default_icon), listener);
	}

	public static void clearCach(Context mContext) {
		// Clears decoded bitmaps held in memory only; disk cache files stay.
		getImageLoader(mContext).clearMemoryCache();
	}

	public static void clearDisCache(Context mContext) {
		// Deletes the disk cache files. Like clearCach, calling this first also initializes the
		// loader.
		getImageLoader(mContext).clearDiskCache();
	}

}
