/*
 * Displays an image from a local file path, a network URI or an Image bean, falling back to
 * placeholder drawables on empty input or failure. setImageUri picks the route. An empty string
 * shows the error drawable, and a path that exists on disk goes to showLocalImage. Anything else
 * goes to showNetworkImage, which picks the thumbnail or original URI by level before showImage
 * hands it to the Universal Image Loader. Level and placeholders are read at load time, so they
 * must be set before setImageUri.
 */
package com.galberix.jdyg.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.component.utils.ImageUtil;
import com.android.component.utils.StringUtil;
import com.android.component.utils.UniversalImageUtil;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galberix.jdyg.R;
import com.galberix.jdyg.common.bean.Image;
import com.galberix.jdyg.common.utils.FileCacheUtil;

import java.io.File;

public class NetworkImageView extends ImageView
{
	/**
	 * Size passed to ImageUtil.compressImage when a local file is shown at Thumbnail level.
	 */
	protected int defaultImageSize = 1024;
	protected boolean isScale = false;
	protected Level level;
	protected int loadingImageRes;
	protected int errorImageRes;
	protected Context mContext;

	public NetworkImageView(Context context)
	{
		super(context);
		mContext = context;
		init();
	}

	public NetworkImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		init();
	}

	public NetworkImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// A null bitmap shows the error drawable instead of clearing the view.
		if(bitmap != null) {
			super.setImageBitmap(bitmap);
		} else {
			setImageResource(errorImageRes);
		}
	}
	
	public void setImageUri(String imageUri)
	{
		setImageUri(imageUri, null);
	}

	public void setImageUri(Image image)
	{
		setImageUri(image, null);
	}

	public void setImageUri(String imageUri, ImageLoadingListener imageLoadingListener)
	{
		// Empty input still calls onLoadingStarted and then onLoadingComplete with a null bitmap,
		// so listeners see a finished load.
		if(StringUtil.isEmpty(imageUri)) {
			if(imageLoadingListener != null) {
				imageLoadingListener.onLoadingStarted(imageUri, this);
			}
			setImageResource(errorImageRes);
			if(imageLoadingListener != null) {
				imageLoadingListener.onLoadingComplete(imageUri, this, null);
			}
		}
		else if (isLoacal(imageUri)) {
			showLocalImage(imageUri, imageLoadingListener);
		}
		else {
			showNetworkImage(imageUri, imageLoadingListener);
		}
	}
	
	public void setImageUri(Image image, ImageLoadingListener imageLoadingListener)
	{
		// Only the thumbnail URI decides whether the image is local. When it is empty or not an
		// existing file, the network route reads the Image's own thumbnail or original URI
		// according to level.
		String imageUri = image.getThumbUri();
		if(StringUtil.isEmpty(imageUri)) {
			showNetworkImage(image, imageLoadingListener);
		}
		else if (isLoacal(imageUri)) {
			showLocalImage(imageUri, imageLoadingListener);
		}
		else {
			showNetworkImage(image, imageLoadingListener);
		}
	}
	
	protected void showLocalImage(String imageUri, ImageLoadingListener imageLoadingListener) {
		switch (level)
		{
		case Thumbnail:
			if(imageLoadingListener != null) {
				imageLoadingListener.onLoadingStarted(imageUri, this);
			}
			Bitmap bitmap  = null;
			// Decoding runs on the calling thread. An Exception or OutOfMemoryError reports
			// onLoadingFailed, shows the error drawable and skips onLoadingComplete.
			try {
				bitmap = ImageUtil.compressImage(
						imageUri, defaultImageSize);
				setImageBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
				if(imageLoadingListener != null) {
					imageLoadingListener.onLoadingFailed(imageUri, this, null);
				}
				setImageResource(errorImageRes);
				break;
			} catch (OutOfMemoryError e) {
				if(imageLoadingListener != null) {
					imageLoadingListener.onLoadingFailed(imageUri, this, null);
				}
				setImageResource(errorImageRes);
				break;
			}
			if(imageLoadingListener != null) {
				imageLoadingListener.onLoadingComplete(imageUri, this, bitmap);
			}
			break;
		case ORIGINAL:
			showImage("file://" + imageUri, imageLoadingListener);
			break;
		default:
			break;
		}
	}
	
	protected void showNetworkImage(String imageUri, ImageLoadingListener imageLoadingListener) {
		// The string is first resolved to an Image through FileCacheUtil, and that Image's URI for
		// the current level replaces the input.
		Image image = FileCacheUtil.getImage(imageUri);
		switch (level)
		{
		case Thumbnail:
			imageUri = image.getThumbUri();
			break;
		case ORIGINAL:
			imageUri = image.getImageUri();
			break;
		default:
			break;
		}
		
		imageUri = StringUtil.deleteEscape(imageUri);
		showImage(imageUri, imageLoadingListener);
	}
	
	protected void showNetworkImage(Image image, ImageLoadingListener imageLoadingListener) {
		String imageUri = "";
		switch (level)
		{
		case Thumbnail:
			imageUri = image.getThumbUri();
			break;
		case ORIGINAL:
			imageUri = image.getImageUri();
			break;
		default:
			break;
		}
		
		imageUri = StringUtil.deleteEscape(imageUri);
		showImage(imageUri, imageLoadingListener);
	}

	public void showImage(String imageUri, ImageLoadingListener imageLoadingListener) {
		try
		{
			UniversalImageUtil.getImageLoader(mContext).displayImage(imageUri, this,
					UniversalImageUtil.getOptions(errorImageRes, loadingImageRes, isScale), imageLoadingListener);
		}
		catch (OutOfMemoryError e)
		{
			// The error is caught here and UniversalImageUtil.clearCach is called instead of
			// passing it up.
			UniversalImageUtil.clearCach(mContext);
		}
	}
	
	public void setLevel(Level level)
	{
		this.level = level;
	}

	protected boolean isLoacal(String imageUri)
	{
		// True only for a path naming an existing file, so a URL never counts as local.
		return new File(imageUri).exists();
	}

	protected void init()
	{
		// Defaults: thumbnail level, and the same image_unloder drawable both while loading and on
		// error.
		level = Level.Thumbnail;
		loadingImageRes = R.drawable.image_unloder;
		errorImageRes = R.drawable.image_unloder;
	}

	public void setLoadingImageRes(int loadingImageRes)
	{
		this.loadingImageRes = loadingImageRes;
	}

	public void setErrorImageRes(int errorImageRes)
	{
		this.errorImageRes = errorImageRes;
	}

	public void setImageDefaultSize(int size)
	{
		this.defaultImageSize = size;
	}

	public void setScale(boolean isScale)
	{
		this.isScale = isScale;
	}

	public static enum Level
	{
		/**
		 * Thumbnail carries 1 and ORIGINAL carries 0, both readable through getLevel.
		 */
		Thumbnail(1), ORIGINAL(0);
		private int level;

		private Level(int level)
		{
			this.level = level;
		}

		public int getLevel()
		{
			return level;
		}
	}
}
