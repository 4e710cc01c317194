/*
 * Shows a swipeable, zoomable full-screen gallery of the image URLs passed in the intent, and lets
 * the user save, delete or set an image depending on the launch extras. The launch helpers fill
 * the extras that onCreate reads into imageUrls, isEnla, nettype and gid. The inner adapter builds
 * one page per URL and tags its views with the page index, so the activity's click and long-click
 * handlers can look up imageUrls. Delete requests go through DeleteWallServer with this activity
 * as responder, and onResult updates preferences, hands pic and type back to the caller and
 * finishes.
 */
package com.galberix.jdyg.page.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.component.utils.ActivityUtil;
import com.android.component.utils.UniversalImageUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galberix.jdyg.R;
import com.galberix.jdyg.common.constants.Action;
import com.galberix.jdyg.common.utils.FileCacheUtil;
import com.galberix.jdyg.malbum.Bimp;
import com.galberix.jdyg.page.util.HackyViewPager;
import com.galberix.jdyg.page.view.PhotoView;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.DeleteWallServer;
import com.galberix.jdyg.ui.BaseActivity;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.ToastUtil;
import com.galberix.jdyg.util.http.YebanDialogInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImagePagerActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, BaseDataService.DataServiceResponder {
	private static final String IMAGES = "images";
	private static final String IMAGE_ENLA = "isEnla";
	private static final String NETDELETE = "netdelete";
	private static final String PICCOUNT = "piccount";
	private static final String IMAGE_POSITION = "image_index";

	private HackyViewPager pager;
	/**
	 * Page URLs in display order; a page's index, stored as the tag on its views, indexes this
	 * array.
	 */
	private String[] imageUrls;
	private ImagePagerAdapter adapter;
	/**
	 * When true, each page shows a delete button and a long press offers the longer menu.
	 */
	private boolean isEnla;
	private TextView tip;
	/**
	 * Counts taps on the image; its parity decides whether a tap schedules the delayed close or
	 * only cancels it.
	 */
	private int clickCum;
	/**
	 * Chooses where a delete goes: 1 routes it to doDelete and 2 to doDeleteGroup, while the page
	 * delete button treats any other value, including the default 0, as a local removal from
	 * Bimp.drr.
	 */
	private int nettype;
	/**
	 * Group id sent by doDeleteGroup; only the seven-argument launch sets it, and getStringExtra
	 * replaces the initial empty string with null when the extra is absent.
	 */
	private String gid = "";

	/**
	 * Message 0 is the delayed close that the image click handler posts and cancels; other codes
	 * are ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				finish();
				break;

			default:
				break;
			}
		}

		;
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ac_image_pager);

		findViewById(R.id.f_root).setOnClickListener(ImagePagerActivity.this);
		int netint = getIntent().getIntExtra(NETDELETE, 0);
		nettype = netint;
		gid = getIntent().getStringExtra("gid");
		int count = getIntent().getIntExtra(PICCOUNT, 0);
		// Only launchChat sets PICCOUNT to 1, which keeps the whole extra as one URL even if it
		// contains commas; otherwise "a.jpg,b.jpg,c.jpg" becomes three pages.
		if (count == 1) {
			imageUrls = new String[] { getIntent().getStringExtra(IMAGES) };
		} else {
			imageUrls = getIntent().getStringExtra(IMAGES).split(",");
		}

		int pagerPosition = getIntent().getIntExtra(IMAGE_POSITION, 0);
		isEnla = getIntent().getBooleanExtra(IMAGE_ENLA, false);

		pager = (HackyViewPager) findViewById(R.id.pager);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				tip.setText((position + 1) + "/" + imageUrls.length);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// tip is looked up before the adapter and current item are set, because the page listener
		// above writes to it once pages change.
		tip = (TextView) findViewById(R.id.tv_tip);
		// The counter is one-based: starting at index 1 of three URLs shows 2/3.
		tip.setText((pagerPosition + 1) + "/" + imageUrls.length);
		adapter = new ImagePagerAdapter(imageUrls);
		pager.setAdapter(adapter);
		pager.setCurrentItem(pagerPosition);

		findViewById(R.id.indicator).setVisibility(View.GONE);

	}

	/**
	 * Each launch variant sets the same core extras; those without a nettype argument leave it at
	 * 0, and the variants that use startActivity get no result back.
	 */
	public static void launch(Activity context, String urls, int position, int requestCode, boolean isEnal) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra(IMAGES, urls);
		intent.putExtra(IMAGE_POSITION, position);
		intent.putExtra(IMAGE_ENLA, isEnal);
		context.startActivityForResult(intent, requestCode);
	};

	public static void launch(Activity context, String urls, int position, int requestCode, boolean isEnal, int nettype) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra(IMAGES, urls);
		intent.putExtra(IMAGE_POSITION, position);
		intent.putExtra(IMAGE_ENLA, isEnal);
		intent.putExtra(NETDELETE, nettype);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * Starts from the fragment so that onActivityResult is delivered to the fragment rather than
	 * to its activity.
	 */
	public static void launchFrag(Fragment fg, Context context, String urls, int position, int requestCode, boolean isEnal, int nettype) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra(IMAGES, urls);
		intent.putExtra(IMAGE_POSITION, position);
		intent.putExtra(IMAGE_ENLA, isEnal);
		intent.putExtra(NETDELETE, nettype);
		fg.startActivityForResult(intent, requestCode);
	}

	public static void launch(Activity context, String urls, int position, int requestCode, boolean isEnal, int nettype, String gid) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra(IMAGES, urls);
		intent.putExtra(IMAGE_POSITION, position);
		intent.putExtra(IMAGE_ENLA, isEnal);
		intent.putExtra(NETDELETE, nettype);
		intent.putExtra("gid", gid);
		context.startActivityForResult(intent, requestCode);
	}

	public static void launch(Context context, String urls, int position) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra(IMAGES, urls);
		intent.putExtra(IMAGE_POSITION, position);
		intent.putExtra(IMAGE_ENLA, false);
		context.startActivity(intent);
	}

	/**
	 * Marks the URL string as a single image so that onCreate does not split it on commas.
	 */
	public static void launchChat(Context context, String urls, int position) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra(IMAGES, urls);
		intent.putExtra(IMAGE_POSITION, position);
		intent.putExtra(IMAGE_ENLA, false);
		intent.putExtra(PICCOUNT, 1);
		context.startActivity(intent);
	}

	/**
	 * The request body is the uid from preferences (empty if none), the type and the picture uuid,
	 * written in that order; the progress dialog shown here is dismissed in onResult.
	 */
	private void doDelete(String uuid, String type) {
		try {
			mShowDialog();
			ByteArrayOutputStream oout = new ByteArrayOutputStream();
			oout.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			oout.write(PFOutPutStream.writeString(type));
			oout.write(PFOutPutStream.writeString(uuid));

			new DeleteWallServer(this, oout.toByteArray(), "updateuwalltohpic.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works like doDelete but inserts gid after the uid and uses a different action, whose reply
	 * onResult handles separately.
	 */
	private void doDeleteGroup(String uuid, String type) {
		try {
			mShowDialog();
			ByteArrayOutputStream oout = new ByteArrayOutputStream();

			oout.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			oout.write(PFOutPutStream.writeString(gid));
			oout.write(PFOutPutStream.writeString(type));
			oout.write(PFOutPutStream.writeString(uuid));

			new DeleteWallServer(this, oout.toByteArray(), "updategwalltogpic.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.f_root:
			finish();
			break;
		case R.id.image:
			// a single tap closes the page after a short delay, a second tap cancels it
			handler.removeMessages(0);
			// The counter is never reset, so taps alternate: tap 1 schedules the close, tap 2
			// within 500 ms cancels it, and tap 3 schedules it again.
			clickCum++;
			if (clickCum % 2 != 0) {
				handler.sendEmptyMessageDelayed(0, 500);
			}
			break;
		case R.id.dowload_image:
			// The tag is the page index set in instantiateItem.
			int path = (Integer) v.getTag();
			FileCacheUtil.saveImage(this, imageUrls[path]);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.image:
			final int position = (Integer) v.getTag();
			if (isEnla) {
				AllUtils.getPopDialog(this, new YebanDialogInterface() {

					@Override
					public void itemClick(int pos) {
						// Menu index 1 sends type "1" and index 2 sends type "2" to whichever
						// delete path nettype selects; with any other nettype those entries do
						// nothing, and index 3 falls to default.
						switch (pos) {
						case 0:
							FileCacheUtil.saveImage(ImagePagerActivity.this, imageUrls[position]);
							break;
						case 1:
							if (nettype == 1) {
								doDelete(AllUtils.getPicUUid(imageUrls[position]), "1");
							} else if (nettype == 2) {
								doDeleteGroup(AllUtils.getPicUUid(imageUrls[position]), "1");
							}
							break;
						case 2:
							if (nettype == 1) {
								doDelete(AllUtils.getPicUUid(imageUrls[position]), "2");
							} else if (nettype == 2) {
								doDeleteGroup(AllUtils.getPicUUid(imageUrls[position]), "2");
							}
							break;
						default:
							break;
						}
					}

				}, new String[] { "保存到本地", "设为头像", "删除", "取消" }, "图片操作", -1);
			} else {
				// Without isEnla only saving is offered, and the other entry falls to default.
				AllUtils.getPopDialog(this, new YebanDialogInterface() {

					@Override
					public void itemClick(int pos) {
						switch (pos) {
						case 0:
							FileCacheUtil.saveImage(ImagePagerActivity.this, imageUrls[position]);
							break;
						default:
							break;
						}
					}

				}, new String[] { "保存到本地", "取消" }, "图片操作", -1);
			}
			break;
		default:
			break;
		}
		// The long press is consumed so the click does not also fire on release.
		return true;
	}

	/**
	 * Pages are built on demand, and the returned layout itself serves as the page key, which
	 * isViewFromObject compares by equality and destroyItem removes.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private String[] images;
		private LayoutInflater inflater;

		private ImagePagerAdapter(String[] images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			// Equals images.length, so an empty array yields no pages.
			return images.length > 0 ? images.length : 0;
		}

		@SuppressLint("NewApi")
		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// The layout is inflated without attaching it, so the addView below can place it at
			// index 0 in the pager.
			View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
			final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
			final ProgressBar pd = (ProgressBar) imageLayout.findViewById(R.id.loading);
			ImageView imageBtn = (ImageView) imageLayout.findViewById(R.id.delete_image);
			ImageView dowloadImage = (ImageView) imageLayout.findViewById(R.id.dowload_image);
			if (isEnla) {
				imageBtn.setTag(position);
				imageBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (nettype == 1) {
							int position = (Integer) v.getTag();
							doDelete(AllUtils.getPicUUid(images[position]), "2");
						} else if (nettype == 2) {
							int position = (Integer) v.getTag();
							doDeleteGroup(AllUtils.getPicUUid(images[position]), "2");
						} else {
							// When nettype is neither 1 nor 2, the picture is removed from
							// Bimp.drr and its index is returned to the caller in the original
							// intent, which still carries the launch extras.
							int position = (Integer) v.getTag();
							Intent intentData = getIntent();
							Bimp.drr.remove(position);
							intentData.putExtra("index", position);
							setResult(RESULT_OK, intentData);
							finish();
						}

					}
				});
			} else {
				imageBtn.setVisibility(View.GONE);
			}
			imageView.setFocusable(true);
			// The same position tag on the image and download views lets the shared activity
			// listeners find the URL.
			imageView.setTag(position);
			dowloadImage.setTag(position);
			imageView.setOnClickListener(ImagePagerActivity.this);
			dowloadImage.setOnClickListener(ImagePagerActivity.this);
			imageView.setOnLongClickListener(ImagePagerActivity.this);
			imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			UniversalImageUtil.mDisplay(images[position], ImagePagerActivity.this, imageView, R.drawable.image_unloder, true,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							pd.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							pd.setVisibility(View.GONE);
							ToastUtil.showToast(ImagePagerActivity.this, "加载大图失败,请稍后再试");
							UniversalImageUtil.clearCach(ImagePagerActivity.this);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							pd.setVisibility(View.GONE);
							if (loadedImage != null) {
								int bitmap_height = loadedImage.getHeight();
								int bitmap_width = loadedImage.getWidth();
								int screen_height = ActivityUtil.getScreenPixel(ImagePagerActivity.this).heightPixels;
								int screen_width = ActivityUtil.getScreenPixel(ImagePagerActivity.this).widthPixels;

								// allow zooming large images up to their full resolution
								if (bitmap_height > screen_height * 1.5 || bitmap_width > screen_width * 1.5) {
									float maxScale;
									if (bitmap_height > bitmap_width) {
										maxScale = (float) screen_width / (bitmap_width / ((float) bitmap_height / (float) screen_height * 1.0f));
									} else {
										maxScale = (float) screen_height / (bitmap_height / ((float) bitmap_width / (float) screen_width * 1.0f));
									}
									// An IllegalArgumentException from the scale setters is
									// swallowed, which leaves the view's previous scales in place.
									try {
										imageView.setMaxScale(maxScale);
										imageView.setMidScale(maxScale / 2f);
									} catch (IllegalArgumentException e) {
									}
								}

							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							pd.setVisibility(View.GONE);
						}
					});

			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, so restoreState has nothing to restore.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	@Override
	public void onFailure() {

	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// The dialog is dismissed for every result, and a code other than "1" leaves the activity
		// open.
		mDismissDialog();
		if ("updateuwalltohpic.action".equals(result.action)) {

			if ("1".equals(result.code)) {
				String pic = (String) result.result;
				String type = result.extra;
				// Type "1" stores pic directly under url. Any other type treats pic as a
				// comma-separated wall list and uses its first entry as url, so "p1,p2" sets url
				// to p1.
				if ("1".equals(type)) {
					// commit returns only after the write, so it completes before the broadcast is
					// sent.
					sp.edit().putString("url", pic).commit();
					sendBroadcast(new Intent(Action.REFRESH_USER_INFO));
				} else {
					SharedPreferences.Editor edt = sp.edit();
					edt.putString("photoWallUris", pic);
					edt.putString("url", pic.split(",")[0]);
					edt.commit();
					sendBroadcast(new Intent(Action.REFRESH_USER_INFO));

				}

				// The launching intent is reused as the result, so its original extras go back
				// along with pic and type.
				Intent in1 = getIntent();
				in1.putExtra("pic", pic);
				in1.putExtra("type", type);
				setResult(Activity.RESULT_OK, in1);
				finish();
			}
		} else if ("updategwalltogpic.action".equals(result.action)) {
			// The group reply changes no preferences; it only returns pic and type to the caller.
			if ("1".equals(result.code)) {
				String pic = (String) result.result;
				String type = result.extra;
				Intent in1 = getIntent();
				in1.putExtra("pic", pic);
				in1.putExtra("type", type);
				setResult(Activity.RESULT_OK, in1);
				finish();
			}
		}
	}
}
