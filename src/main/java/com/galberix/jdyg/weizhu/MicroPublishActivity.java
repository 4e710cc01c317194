/*
 * Collects a new item's title, content, images and four settings, then uploads them in one binary
 * request. Each settings row opens an editor with startActivityForResult, and onActivityResult
 * stores the returned values in jfStr, jfCount, rs and zq or in a row's text view. doSend checks
 * these and sends them as "addRaise.action"; onResult then shows MicroDialog, whose dismissal
 * opens MyMicroActivity and closes this page. Selected image paths live in the static Bimp.drr
 * list and their count in BaseApplication.picCount, both shared outside this class and reset in
 * onDestroy.
 */
package com.galberix.jdyg.weizhu;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.component.utils.ActivityUtil;
import com.android.component.utils.ImageUtil;
import com.android.component.utils.StringUtil;
import com.galberix.jdyg.R;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.common.activities.BaseActivity;
import com.galberix.jdyg.common.bean.Image;
import com.galberix.jdyg.dynamic.adapters.ImageAdapter;
import com.galberix.jdyg.malbum.Bimp;
import com.galberix.jdyg.malbum.FileUtils;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.MicroPublishServer;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.ToastUtil;
import com.galberix.jdyg.util.http.YebanDialogInterface;
import com.galberix.jdyg.weizhu.views.MicroDialog;
import com.galberix.jdyg.weizhu.views.MicroStudyDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 微助发布编辑页面
 * 
 */
public class MicroPublishActivity extends BaseActivity implements BaseDataService.DataServiceResponder {
	private GridView gvImageContent;// 微助图片内容
	private ImageAdapter mImageAdapter;// 动态图片适配器
	private EditText etContent;
	private EditText etTitle;// 微助标题
	private List<Image> mImages;// 图片集合
	private TextView tvSend;// 发布按钮
	/**
	 * Clickable rows for the jf, rs, sj and zq settings; their editors reply to onActivityResult
	 * under request codes 3, 4, 5 and 6 in that order.
	 */
	private RelativeLayout ivJfJiantou, ivRsJiantou, ivSjJiantou, ivZqJiantou;
	/**
	 * Text views showing the chosen values; tvSjJiantou's text is itself the sj value that doSend
	 * reads.
	 */
	private TextView tvJfJiantou, tvRsJiantou, tvSjJiantou, tvZqJiantou;
	private MicroDialog microDialog;// 发布成功提示框
	/**
	 * jfStr holds the "count" extra and jfCount the "jf" extra from the jf editor, rs the rs count
	 * and zq the period in days; each stays null until its editor returns RESULT_OK.
	 */
	private String jfStr, rs, zq, jfCount;
	/**
	 * Shown when doSend starts; dismissed on an IOException or when the "addRaise.action" reply
	 * arrives.
	 */
	private Dialog loadingDialog;

	/**
	 * Codes 1 and 2 are the image codes; the settings editors use 3 to 6, so all six must stay
	 * distinct.
	 */
	private final int REQUEST_IMAGE = 1;// 照片
	public static final int REQUEST_DELETE_IMAGE = 2;// 删除照片

	// 处理图片内容
	private Handler mHandler = new Handler(new Handler.Callback() {

		// No message codes are handled and false is returned; the handler is only used to post
		// runnables from worker tasks back to the thread that created the activity, where the
		// adapter and views are updated.
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			}
			return false;
		}
	});

	@Override
	protected void setContentView() {
		setContentView(R.layout.micro_publish_activity);

	}

	@Override
	protected void findViewByIds() {
		tvSend = (TextView) findViewById(R.id.tv_micro_publish_send);
		etContent = (EditText) findViewById(R.id.et_micro_publish_content);
		etTitle = (EditText) findViewById(R.id.et_micro_publish_title);
		gvImageContent = (GridView) findViewById(R.id.gv_micro_publish_image_content);
		ivJfJiantou = (RelativeLayout) findViewById(R.id.micro_publish_jf);
		ivRsJiantou = (RelativeLayout) findViewById(R.id.micro_publish_rs);
		ivSjJiantou = (RelativeLayout) findViewById(R.id.micro_publish_sj);
		ivZqJiantou = (RelativeLayout) findViewById(R.id.micro_publish_zq);
		tvJfJiantou = (TextView) findViewById(R.id.micro_publish_text_jf);
		tvRsJiantou = (TextView) findViewById(R.id.micro_publish_text_rs);
		tvSjJiantou = (TextView) findViewById(R.id.micro_publish_text_sj);
		tvZqJiantou = (TextView) findViewById(R.id.micro_publish_text_zq);
	}

	@Override
	protected void setListeners() {
		// The jf, rs and sj rows launch MicroEditActivity with "type" 1, 2 and 3 and request codes
		// 3, 4 and 5, so onActivityResult can tell the replies apart.
		ivJfJiantou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(
						MicroPublishActivity.this,
						MicroEditActivity.class);
				it.putExtra("type", 1);
				startActivityForResult(it, 3);
			}
		});
		ivRsJiantou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(
						MicroPublishActivity.this,
						MicroEditActivity.class);
				it.putExtra("type", 2);
				startActivityForResult(it, 4);
			}
		});
		ivSjJiantou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(
						MicroPublishActivity.this,
						MicroEditActivity.class);
				it.putExtra("type", 3);
				startActivityForResult(it, 5);
			}
		});
		ivZqJiantou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The zq row uses MicroTimeEditActivity instead, whose reply under code 6 carries
				// a "time" extra.
				startActivityForResult(MicroTimeEditActivity.class, 6);
			}
		});
	}

	@Override
	protected void init() {
		initImage();
	}

	/**
	 * 初始化图片
	 */
	private void initImage() {
		mImages = new ArrayList<Image>();
		mImageAdapter = new ImageAdapter(this, mImages, 1);
		gvImageContent.setAdapter(mImageAdapter);
		microDialog = new MicroDialog(this);
		// Dismissing the success dialog, by any means, opens MyMicroActivity and closes the
		// editor.
		microDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				startActivity(MyMicroActivity.class);
				finish();
			}
		});
		// Per-user first-run flag keyed by "addRaise.action" plus the uid; it is written before
		// the study dialog shows, so the dialog appears only once per uid even if the page closes
		// during it.
		boolean isGone = mSp.getBoolean("addRaise.action" + mSp.getString("uid", ""), false);
		if (!isGone) {
			mSp.edit().putBoolean("addRaise.action" + mSp.getString("uid", ""), true).commit();
			new MicroStudyDialog(this).show();
		}
	}

	/**
	 * 发布微助
	 * 
	 * @param v
	 */
	public void doSend(View v) {
		String count = etContent.getText().toString();
		String title = etTitle.getText().toString();
		String sj = tvSjJiantou.getText().toString();
		// All six values must be non-empty; jfStr is not checked on its own because it is set
		// together with jfCount when the jf editor returns.
		if ((StringUtil.isEmpty(count)) || (StringUtil.isEmpty(title)) || StringUtil.isEmpty(jfCount)
				|| StringUtil.isEmpty(rs) || StringUtil.isEmpty(sj) || StringUtil.isEmpty(zq)) {
			ToastUtil.showToast(MicroPublishActivity.this, "请填写好全部信息再提交");
			return;
		}
		try {
			// Shown before the payload is built; dismissed in the catch below or in onResult.
			loadingDialog = AllUtils.createLoadingDialog(MicroPublishActivity.this, "");
			loadingDialog.show();
			// The write order is the request format: uid, AllUtils.getId(), title, content, jfStr,
			// jfCount, the sj text and zq as strings, then rs and the image count as 32-bit ints,
			// then for each image the string "jpg" and its file bytes. Reordering any write
			// changes the request.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(mSp.getString("uid", "")));
			baos.write(PFOutPutStream.writeString(AllUtils.getId()));
			baos.write(PFOutPutStream.writeString(title));
			baos.write(PFOutPutStream.writeString(count));
			baos.write(PFOutPutStream.writeString(jfStr));
			baos.write(PFOutPutStream.writeString(jfCount));
			baos.write(PFOutPutStream.writeString(sj));
			baos.write(PFOutPutStream.writeString(zq));
			// rs must hold a decimal integer string for Integer.valueOf to parse.
			baos.write(PFOutPutStream.writeInt32(Integer.valueOf(rs)));
			baos.write(PFOutPutStream.writeInt32(mImages.size()));
			for (int i = 0; i < mImages.size(); i++) {
				baos.write(PFOutPutStream.writeString("jpg"));
				// Reads each file named by getImageUri, which for non-GIF picks is the resized
				// copy saved in onActivityResult.
				baos.write(PFOutPutStream.writeByteStream(AllUtils.getBytesFromFile(new File(mImages.get(i).getImageUri()))));
			}
			new MicroPublishServer(MicroPublishActivity.this, baos.toByteArray(),
					"addRaise.action", this).execute();
		} catch (IOException e) {
			e.printStackTrace();
			loadingDialog.dismiss();
		}
	}

	/**
	 * 点击返回按钮
	 * 
	 * @param v
	 */
	public void doBack(View v) {
		// Asks for confirmation; position 0, "确定", closes the keyboard and finishes, while "取消"
		// leaves the editor open.
		AllUtils.getPopDialog(this, new YebanDialogInterface() {
			@Override
			public void itemClick(int pos) {
				if (pos == 0) {
					ActivityUtil.closeKeyboard(mContext);
					finish();
				}
			}
		}, new String[] { "确定", "取消" }, "退出编辑", -1);
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {
		// Only RESULT_OK replies are handled, so a cancelled editor keeps the old values; super is
		// called in every case.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_IMAGE) {
				// Enables send and empties the list at once; the list is refilled when the worker
				// task posts back.
				tvSend.setClickable(true);// 确定可以点击
				tvSend.setTextColor(getResources().getColor(R.color.top_bar_button_textColor));// 设置字体颜色
				mImages.clear();
				BaseApplication.executors.submit(new Runnable() {
					@Override
					public void run() {
						// 获取返回result为true时候的数据
						final List<Image> images = new ArrayList<Image>();
						String imagePath = null;
						// Runs on BaseApplication.executors because each bitmap is decoded and
						// saved; GIFs keep their original path, other images are resized by
						// Bimp.revitionImageSize and saved with FileUtils.saveBitmap, and the
						// saved path becomes both thumbnail and upload source.
						for (int i = 0; i < Bimp.drr.size(); i++) {
							imagePath = Bimp.drr.get(i);
							Image image = new Image();
							image.setImageType(ImageUtil.getImageType(new File(
									imagePath)));
							String savePath;
							if (image.getImageType() == ImageUtil.ImageType.GIF) {
								image.setThumbUri(imagePath);
								image.setImageUri(imagePath);
							} else {
								Bitmap bitmap = Bimp
										.revitionImageSize(imagePath);
								savePath = FileUtils
										.saveBitmap(imagePath, bitmap);
								image.setThumbUri(savePath);
								image.setImageUri(savePath);
							}
							images.add(image);
						}

						// The finished list is swapped in on the handler's thread so the adapter
						// sees complete data; picCount is kept equal to the list size.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mImages.clear();
								mImages.addAll(images);
								BaseApplication.picCount = mImages.size();
								mImageAdapter.notifyDataSetChanged();
								gvImageContent.setVisibility(View.VISIBLE);
							}
						});
					}
				});
			} else if (requestCode == REQUEST_DELETE_IMAGE) {
				// With no images left, send is disabled only if the content is blank, picCount
				// becomes 0 and the grid is hidden; otherwise the list is rebuilt from Bimp.drr
				// below.
				mImages.clear();
				// 获取返回result为true时候的数据
				if (Bimp.drr.size() == 0) {
					if (StringUtil.isEmpty(etContent.getText().toString()
							.trim())) {
						tvSend.setClickable(false);// 不可点击
						tvSend.setTextColor(getResources().getColor(
								R.color.top_bar_button_enable_textColor));// 设置字体颜色
					}
					BaseApplication.picCount = mImages.size();
					mImageAdapter.notifyDataSetChanged();
					gvImageContent.setVisibility(View.GONE);
				} else {
					BaseApplication.executors.submit(new Runnable() {
						@Override
						public void run() {
							String imagePath = null;
							// Unlike the pick path, remaining paths are used as they are, with no
							// resizing or saving.
							for (int i = 0; i < Bimp.drr.size(); i++) {
								imagePath = Bimp.drr.get(i);
								Image image = new Image();
								image.setThumbUri(imagePath);
								image.setImageUri(imagePath);
								image.setImageType(ImageUtil
										.getImageType(new File(imagePath)));
								mImages.add(image);
							}
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									BaseApplication.picCount = mImages.size();
									mImageAdapter.notifyDataSetChanged();
								}
							});
						}
					});
				}

			} else if (requestCode == 6) {
				// The period comes back as a "time" extra and is shown with the suffix "天"; for
				// example "7" shows as "7天".
				zq = data.getExtras().getString("time");
				tvZqJiantou.setText(zq + "天");
			} else {
				// Codes 3 to 5 all return a "count" extra.
				String count = data.getExtras().getString("count");
				switch (requestCode) {
				case 3:
					// The jf editor returns two values, "jf" into jfCount and "count" into jfStr,
					// so jfCount "100" and count "10" display as "100分（10元）".
					jfCount = data.getExtras().getString("jf");
					String jf = count;
					this.jfStr = jf;
					tvJfJiantou.setText(jfCount + "分（" + jf + "元）");
					break;
				case 4:
					rs = count;
					tvRsJiantou.setText(rs + "人");
					break;
				case 5:
					// Not stored in a field; doSend reads this text back as the sj value.
					tvSjJiantou.setText(count);
					break;
				default:
					break;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Bimp.drr and picCount are static, so they are reset here to keep the next publish page
		// from starting with this page's image selection.
		BaseApplication.picCount = 0;
		Bimp.drr.clear();
	}

	@Override
	public void finish() {
		super.finish();
		// Closes the keyboard after finishing, on every exit path including doBack and the success
		// dialog.
		ActivityUtil.closeKeyboard(mContext);
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// The loading dialog is dismissed only for an "addRaise.action" reply with a non-null
		// code; code "1" also shows the success dialog, while any other code just closes the
		// loading dialog.
		if (result != null) {
			if (result.code != null) {
				if (result.action.equals("addRaise.action")) {
					loadingDialog.dismiss();
					if ("1".equals(result.code)) {
						microDialog.show();
					}
				}
			}
		}
	}

	/**
	 * Empty: a failed request gets no handling here.
	 */
	@Override
	public void onFailure() {
	}
}
