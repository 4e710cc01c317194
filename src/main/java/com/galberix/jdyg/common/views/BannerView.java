/*
 * Runs an auto-advancing image carousel. setImages builds one NetworkImageView per entry, plus one
 * dot per entry when there are two or more. show attaches them to a BannerViewPager and starts a
 * Handler loop that moves one page forward every changeTime milliseconds, wrapping at the end.
 * Swipes and timed steps share curIndex, and a single tap reports curIndex to the
 * OnItemClickListener.
 */
package com.galberix.jdyg.common.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galberix.jdyg.R;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends LinearLayout
{
	private BannerViewPager vpImages;
	private LinearLayout llDots;
	/**
	 * Delay in milliseconds, read each time the next step is queued, so setChangeTime applies from
	 * the next step.
	 */
	private long changeTime = 5000;
	/**
	 * Entries are String URIs or Integer drawable ids, as handled in getBannerView.
	 */
	private List<Object> mImages;// 需要显示的图片
	private int loadingImageRes;
	/**
	 * Static, so setStart on any BannerView switches the loop for every instance.
	 */
	private static boolean isStart;
	private int curIndex = 0;
	private List<NetworkImageView> mImageViews;
	private List<ImageView> mDots;
	private OnItemClickListener mListener;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Message 1 queues a 0 after changeTime while isStart holds, and message 0 advances one
		// page and sends 1 again. Example with three images: curIndex 2 wraps to 0 and the pager
		// shows page 0.
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (curIndex == mImages.size() - 1) {
					curIndex = 0;
				} else {
					curIndex++;
				}
				if(mImages != null && mImages.size() > 0) {
					vpImages.setCurrentItem(curIndex);
				}
				mHandler.sendEmptyMessage(1);
			} else if (msg.what == 1) {
				if (isStart) {
					mHandler.sendEmptyMessageDelayed(0, changeTime);
				}
			}
		}
	};

	public BannerView(Context context)
	{
		super(context);
	}

	public BannerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	/**
	 * Drops the queued step (message 0), which pauses the loop until onResume.
	 */
	public void onpuse() {
		if(mImages != null && mImages.size() > 0 && mHandler != null) {
			mHandler.removeMessages(0);
		}
	}

	/**
	 * Clearing both kinds before sending a fresh 1 leaves at most one step queued and restarts the
	 * full delay.
	 */
	public void onResume() {
		if(mImages != null && mImages.size() > 0 && mHandler != null) {
			mHandler.removeMessages(0);
			mHandler.removeMessages(1);
			mHandler.sendEmptyMessage(1);
		}
	}

	protected void onFinishInflate()
	{
		super.onFinishInflate();
		View view = inflate(getContext(), R.layout.layout_banner, null);
		vpImages = (BannerViewPager) view.findViewById(R.id.vp_banner_images);
		llDots = (LinearLayout) view.findViewById(R.id.ll_banner_dots);
		addView(view);
	}

	/**
	 * Needs mImages set first; a single image gets no dots.
	 */
	protected void initView()
	{
		mImageViews = new ArrayList<NetworkImageView>();
		mDots = new ArrayList<ImageView>();
		llDots.removeAllViews();
		for (int i = 0; i < mImages.size(); i++)
		{
			mImageViews.add(getBannerView(mImages.get(i)));
			if (mImages.size() > 1)
			{
				initDotView(i);
			}
		}
	}

	/**
	 * Non-String entries are cast to Integer drawable ids, so any other type throws
	 * ClassCastException. ORIGINAL level loads the full image, not the thumbnail.
	 */
	protected NetworkImageView getBannerView(Object imageUri)
	{
		NetworkImageView bannerView = new NetworkImageView(getContext());
		bannerView.setLevel(NetworkImageView.Level.ORIGINAL);
		bannerView.setErrorImageRes(loadingImageRes);
		bannerView.setLoadingImageRes(loadingImageRes);
		if (imageUri instanceof String) {
			bannerView.setImageUri((String) imageUri);
		} else {
			bannerView.setImageResource((Integer) imageUri);
		}
		bannerView.setScaleType(ImageView.ScaleType.FIT_XY);
		return bannerView;
	}

	protected void initDotView(int index)
	{
		ImageView dotView = new ImageView(getContext());
		dotView.setPadding(5, 0, 5, 0);

		// The first dot starts highlighted to match page 0.
		if (index == 0)
		{
			dotView.setImageResource(R.drawable.banner_seekpoint_pressed);
		}
		else
		{
			dotView.setImageResource(R.drawable.banner_seekpoint_normal);
		}
		llDots.addView(dotView);
		mDots.add(dotView);
	}

	/**
	 * An unset or empty list hides the banner instead of starting the loop.
	 */
	public void show()
	{
		if (mImages == null || mImages.size() == 0) {
			this.setVisibility(View.GONE);
			return;
		}
		showBannerImage();
		changeBannerImage();
	}

	protected void showBannerImage()
	{
		vpImages.setAdapter(new ViewPagerAdapter());
		vpImages.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// Syncing curIndex lets the next timed step continue from the page the user swiped
				// to.
				curIndex = position;
				for (int i = 0; i < mDots.size(); i++)
				{
					if (i == position)
					{
						mDots.get(i).setImageResource(R.drawable.banner_seekpoint_pressed);
					}
					else
					{
						mDots.get(i).setImageResource(R.drawable.banner_seekpoint_normal);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		vpImages.setOnSingleTouchListener(new BannerViewPager.OnSingleTouchListener() {
			@Override
			public void onSingleTouch() {
				if(mListener != null) {
					mListener.onItemClick(curIndex);
				}
			}
		});
	}

	protected void changeBannerImage()
	{
		// Pausing and then resuming keeps a repeated show from queueing a second step.
		setStart(true);
		onpuse();
		onResume();
	}

	public boolean isStart()
	{
		return isStart;
	}

	public void setStart(boolean isStart)
	{
		BannerView.isStart = isStart;
	}

	/**
	 * Rebuilds the views and dots, whereas setmImages only stores the list.
	 */
	public void setImages(List<Object> mImages)
	{
		if (mImages == null)
		{
			throw new NullPointerException();
		}
		this.mImages = mImages;
		initView();
	}
	
	public List<Object> getmImages() {
		return mImages;
	}

	public void setmImages(List<Object> mImages) {
		this.mImages = mImages;
	}

	public void setLoadingImageRes(int loadingImageRes)
	{
		this.loadingImageRes = loadingImageRes;
	}

	public void setChangeTime(long changeTime)
	{
		this.changeTime = changeTime;
	}

	public void destroy()
	{
		mHandler.removeMessages(0);
		mHandler.removeMessages(1);
	}
	
	class ViewPagerAdapter extends PagerAdapter
	{
		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// instantiateItem returns the page view itself, so identity is the match.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView(mImageViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			container.addView(mImageViews.get(position));
			return mImageViews.get(position);
		}

		@Override
		public int getCount()
		{
			// Zero until setImages has built the views.
			return mImageViews == null ? 0 : mImageViews.size();
		}
	}
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mListener = listener;
	}
	
	public interface OnItemClickListener
	{
		void onItemClick(int position);
	}
}
