/*
 * Lets the user write either a titled topic (launch flag 0) or an untitled post (any other flag)
 * with text, expression images and up to nine pictures, and sends it as one binary request body.
 * Pictures from the camera, the gallery or ChangePictureActivity land in the shared Bimp.drr list.
 * loading() resizes them on a background executor, and mHandler copies each result into paths on
 * the UI thread. paths then feeds the thumbnail grid and both request builders. realEt tracks the
 * focused field so expression input, delete and the keyboard act on it, and onDestroy resets the
 * shared picture state.
 */
package com.galberix.jdyg.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.component.utils.ActivityUtil;
import com.android.component.utils.ImageUtil;
import com.umeng.analytics.MobclickAgent;
import com.galberix.jdyg.R;
import com.galberix.jdyg.adapter.ExpressionAdapter;
import com.galberix.jdyg.adapter.PicAdapter;
import com.galberix.jdyg.adapter.TagAdapter;
import com.galberix.jdyg.adapter.ViewPagerAdapter;
import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.bean.Tag;
import com.galberix.jdyg.bean.Topic;
import com.galberix.jdyg.common.views.ExpressionView;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.db.dao.TopicListDao;
import com.galberix.jdyg.log.Logs;
import com.galberix.jdyg.malbum.Bimp;
import com.galberix.jdyg.malbum.FileUtils;
import com.galberix.jdyg.server.BaseDataService;
import com.galberix.jdyg.server.PostDynamicServer;
import com.galberix.jdyg.server.PublishServer;
import com.galberix.jdyg.tribe.Label;
import com.galberix.jdyg.util.AllUtils;
import com.galberix.jdyg.util.ExParser;
import com.galberix.jdyg.util.PFOutPutStream;
import com.galberix.jdyg.util.ToastUtil;
import com.galberix.jdyg.util.http.YebanDialogInterface;
import com.galberix.jdyg.view.ViewPagerSimpleIndicatorView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description: 话题发布页面
 * </p>
 */
public class PublishActivity extends BaseActivity implements View.OnClickListener,
		BaseDataService.DataServiceResponder {
	private ViewPagerAdapter exAdapters;
	private ViewPagerSimpleIndicatorView dotContainer;
	private LinearLayout expInfo;
	private List<View> exList;
	private ExpressionView expressions;
	private ViewPager vpExpression;
	/**
	 * Id made fresh for each topic send; it is written into the request, the local Topic row and
	 * the result intent, and onResult uses it to delete that row.
	 */
	private String subid;
	private ImageButton right;
	private EditText title;
	private EditText content;
	private ImageButton paizhao;
	private ImageButton album;
	private ImageButton pub;
	private ImageButton jianpan;
	private ImageButton biaoqing, tianjia;
	private TextView tipCount;
	private LinearLayout area;
	private GridView pics;
	private GridView tag;
	/**
	 * Processed picture files in the order mHandler received them; its size drives the count
	 * badge, the nine-picture cap and the image count in both request bodies.
	 */
	private List<String> paths;
	private PicAdapter picAdapter;
	private TagAdapter tagAdapter;
	/**
	 * After a tag click exactly one entry has status 1, and its id becomes tagId.
	 */
	private List<Tag> tags;
	private TopicListDao dao;
	/**
	 * Category id from the "ywid" extra; sent in the topic request and stored in the local Topic
	 * as both subcid and type id.
	 */
	private String typeId;
	private String tagId;
	/**
	 * 0 means topic mode with a required title; any other value sends through PostDynamic.
	 */
	private int flag;
	Label mLabel;
	public static final int CODE_ENLA_RESULT = 2;
	/**
	 * Field that last gained focus; null until either field is focused.
	 */
	private EditText realEt;
	/**
	 * Serves as the request code for ChangePictureActivity and as the first argument of both
	 * dao.insert and dao.deleteTopicById, so the two dao calls get the same value.
	 */
	private static final int CODE_PIC = 99;
	private static final int CODE_TAKE_PIC = 6;
	private static final int CODE_CHOOSE_IMG = 5;
	public final static String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * Built on the UI thread with the default constructor, so messages posted by the loading()
	 * worker are handled on the main thread, where views may be touched.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A what of 1 carries one processed path, or no object when Bimp.drr was empty; an
			// empty path skips the add but still updates the count and may refresh the grid.
			case 1:
				String p = (String) msg.obj;
				if (!TextUtils.isEmpty(p)) {
					paths.add(p);
					pics.setVisibility(View.VISIBLE);
					tianjia.setVisibility(View.VISIBLE);
					if (paths.size() > 0) {
						tipCount.setVisibility(View.VISIBLE);
						tipCount.setText(paths.size() + "");
					}
					// Send stays disabled until every selected picture has arrived: with three
					// entries in Bimp.drr it is off after the first and second messages and turns
					// on with the third.
					if (paths.size() == Bimp.drr.size()) {
						right.setEnabled(true);
					} else {
						right.setEnabled(false);
					}
				}
				// Mirrors the count into the application-wide field, which onDestroy resets to 0.
				BaseApplication.picCount = paths.size();
				if (paths.size() == 0) {
					tipCount.setVisibility(View.GONE);
				}
				// The grid is redrawn when the last path arrives, or for the empty-selection
				// message, rather than on every message.
				if (paths.size() == Bimp.drr.size() || Bimp.drr.size() == 0) {
					picAdapter.notifyDataSetChanged();
				}

				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish);
		dao = new TopicListDao();
		initViews();
		viewPagerInit();
	}

	/**
	 * The focus listeners below use tianjia, which is assigned further down; this works because
	 * they only run on later focus changes.
	 */
	private void initViews() {
		tipCount = (TextView) findViewById(R.id.tv_tip_count);
		jianpan = (ImageButton) findViewById(R.id.ibt_jianpan);
		jianpan.setOnClickListener(this);
		expInfo = (LinearLayout) findViewById(R.id.ll_exp_spread);
		// The chat's expression pages; they write into whichever field realEt names.
		expressions = new ExpressionView(this);
		vpExpression = (ViewPager) findViewById(R.id.vp_chat_expression);
		dotContainer = (ViewPagerSimpleIndicatorView) findViewById(R.id.vpdv_chat_dot_bar);
		right = (ImageButton) findViewById(R.id.ib_top_bar_right);
		initHeader(this, "", "发布话题", R.drawable.publish_right_sel, this);
		typeId = getIntent().getStringExtra("ywid");
		flag = getIntent().getIntExtra("type", 0);
		title = (EditText) findViewById(R.id.et_title);
		// The title field is shown only in topic mode (flag 0).
		if (flag == 0) {
			title.setVisibility(View.VISIBLE);
		} else {
			title.setVisibility(View.GONE);
		}
		title.setOnClickListener(this);
		content = (EditText) findViewById(R.id.et_content);
		title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean isFoce) {
				// Focusing the title hides tianjia and the count badge, collapses the bottom
				// panels and points expression input at the title.
				if (isFoce) {
					tianjia.setVisibility(View.GONE);
					tipCount.setVisibility(View.GONE);
					goneBot();
					realEt = title;
					expressions.setEdit(realEt);
				}
			}
		});
		content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean isFoce) {
				if (isFoce) {
					tianjia.setVisibility(View.VISIBLE);
					// The badge comes back only when at least one picture is attached.
					if (paths.size() > 0) {
						tipCount.setVisibility(View.VISIBLE);
					}
					goneBot();
					realEt = content;
					expressions.setEdit(realEt);
				}
			}
		});
		content.setOnClickListener(this);
		biaoqing = (ImageButton) findViewById(R.id.ibt_biaoqing);
		biaoqing.setOnClickListener(this);
		tianjia = (ImageButton) findViewById(R.id.ibt_tianjia);
		tianjia.setOnClickListener(this);
		album = (ImageButton) findViewById(R.id.ibt_album);
		album.setOnClickListener(this);
		paizhao = (ImageButton) findViewById(R.id.ibt_paizhao);
		paizhao.setOnClickListener(this);
		pub = (ImageButton) findViewById(R.id.ibt_publish);
		pub.setOnClickListener(this);
		area = (LinearLayout) findViewById(R.id.ll_add_erea);

		pics = (GridView) findViewById(R.id.gv_pics);
		paths = new ArrayList<String>();
		picAdapter = new PicAdapter(PublishActivity.this, paths, CODE_PIC);
		pics.setAdapter(picAdapter);
		tag = (GridView) findViewById(R.id.gv_tags);
		tags = new ArrayList<Tag>();
		tagAdapter = new TagAdapter(this, tags);
		tag.setAdapter(tagAdapter);
		// Single choice: the clicked tag gets status 1, every other tag 0, and its id is kept for
		// the stored Topic.
		tag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				tagId = tags.get(position).getTagid();
				for (int i = 0; i < tags.size(); i++) {
					if (i == position) {
						tags.get(i).setStatus(1);
					} else {
						tags.get(i).setStatus(0);
					}
				}
				tagAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Opens this screen for a result; subcid arrives as the "ywid" extra and flag as "type". Only
	 * the topic path returns a result, carrying the new id under "id".
	 */
	public static void launch(Activity context, String subcid, int flag,
			int requestCode) {
		Intent intent = new Intent(context, PublishActivity.class);
		intent.putExtra("ywid", subcid);
		intent.putExtra("type", flag);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * Writes fields in a fixed order: uid, a fresh subid, typeId, title, content, an empty string
	 * and the picture count as text. Then, for each picture, it writes a "gif" or "jpg" label and
	 * the file bytes. After starting the request it stores a local Topic, returns the id to the
	 * caller and finishes without waiting for the reply.
	 */
	public void doPublishTopic(final String title, final String content) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "")));
			subid = AllUtils.getId();
			baos.write(PFOutPutStream.writeString(subid));
			baos.write(PFOutPutStream.writeString(typeId));
			baos.write(PFOutPutStream.writeString(title));
			baos.write(PFOutPutStream.writeString(content));
			baos.write(PFOutPutStream.writeString(""));
			baos.write(PFOutPutStream.writeString(paths.size() + ""));
			for (int i = 0; i < paths.size(); i++) {
				// The label follows the file's detected type, not its name, so only GIF content is
				// labeled "gif".
				if (ImageUtil.ImageType.GIF == ImageUtil.getImageType(new File(paths.get(i)))) {
					baos.write(PFOutPutStream.writeString("gif"));
				} else {
					baos.write(PFOutPutStream.writeString("jpg"));
				}
				baos.write(PFOutPutStream.writeByteStream(AllUtils
						.getBytesFromFile(new File(paths.get(i)))));
				Logs.e(paths.get(i) + "上传成功");
			}
			new PublishServer(PublishActivity.this, baos.toByteArray(),
					"addSubject.action", this).execute();
			Topic tp = new Topic();
			tp.setContent(content);
			String ps = "";
			// Joins paths with commas and no trailing comma: ["a.jpg", "b.gif"] gives
			// "a.jpg,b.gif", and no pictures gives an empty string.
			for (int i = 0; i < paths.size(); i++) {
				if (i != paths.size()-1) {
					ps = ps+paths.get(i) + ",";
				} else {
					ps = ps+paths.get(i);
				}
			}
			tp.setPic(ps);
			tp.setPiccount(paths.size() + "");
			tp.setCtime(System.currentTimeMillis());
			tp.setTitle(title);

			tp.setCommentcount("0");
			tp.setYwid(sp.getString("uid", ""));
			tp.setSubid(subid);
			tp.setAge(sp.getString("age", ""));
			tp.setSex(sp.getString("sex", ""));
			tp.setSubcid(typeId);
			tp.setTypeId(typeId);
			tp.setTagId(tagId);
			tp.setNickname(sp.getString("nickName", ""));
			tp.setHeadpic("");
			// The row is written right after the request starts; onResult removes it by subid when
			// the reply has code "1".
			dao.insert(CODE_PIC, tp);

			Intent intent = new Intent();
			intent.putExtra("id", subid);
			setResult(RESULT_OK, intent);
			finish();
		} catch (IOException e) {
			e.printStackTrace();
			right.setEnabled(true);
			ToastUtil.showToast(this, "发布失败");
		} catch (OutOfMemoryError e) {
			right.setEnabled(true);
			ToastUtil.showToast(this, "发布失败");
		}

	}

	/**
	 * 发布动态
	 * 
	 * @param content
	 * @param paths
	 */
	private void PostDynamic(String content, List<String> paths) {
		// Post body: uid (default "0"), the byte 2, "0", content, "0", an empty string, the
		// picture count, then each picture labeled "png" whatever its real type, followed by its
		// bytes. Unlike the topic path, nothing is stored locally, and the screen closes only when
		// onResult sees code "1".
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(PFOutPutStream.writeString(sp.getString("uid", "0")));
			baos.write(PFOutPutStream.writeByte((byte) 2));

			baos.write(PFOutPutStream.writeString("0"));
			baos.write(PFOutPutStream.writeString(content));
			baos.write(PFOutPutStream.writeString("0"));
			baos.write(PFOutPutStream.writeString(""));
			baos.write(PFOutPutStream.writeString(paths.size() + ""));
			for (int i = 0; i < paths.size(); i++) {
				baos.write(PFOutPutStream.writeString("png"));
				baos.write(PFOutPutStream.writeByteStream(AllUtils
						.getBytesFromFile(new File(paths.get(i)))));
			}
			new PostDynamicServer(this, baos.toByteArray(), "addDynamic.action",
					this).execute();
		} catch (Exception e) {
			e.printStackTrace();
			right.setEnabled(true);
			ToastUtil.showToast(this, "发布失败");
		}
	}

	/**
	 * Called whenever either field gains focus.
	 */
	public void goneBot() {
		pics.setVisibility(View.GONE);
		area.setVisibility(View.GONE);
		tag.setVisibility(View.GONE);
		expInfo.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Tapping a field collapses the same panels as goneBot.
		case R.id.et_content:
		case R.id.et_title:
			pics.setVisibility(View.GONE);
			area.setVisibility(View.GONE);
			tag.setVisibility(View.GONE);
			expInfo.setVisibility(View.GONE);
			break;
		// Swaps biaoqing for jianpan, toggles the expression panel and closes the soft keyboard.
		case R.id.ibt_biaoqing:
			jianpan.setVisibility(View.VISIBLE);
			biaoqing.setVisibility(View.GONE);
			area.setVisibility(View.GONE);
			if (expInfo.getVisibility() == View.GONE) {
				expInfo.setVisibility(View.VISIBLE);
			} else {
				expInfo.setVisibility(View.GONE);
			}
			AllUtils.closeKey(this);
			break;
		case R.id.ibt_tianjia:
			// Nine pictures is the cap. Below it, the picker opens with Constant.MAX_PHOTO set to
			// 9 and replies under CODE_PIC; at nine, only the grid is shown.
			if (paths.size() < 9) {
				if (tipCount.getVisibility() == View.VISIBLE) {
					pics.setVisibility(View.VISIBLE);
				}
				expInfo.setVisibility(View.GONE);
				Constant.MAX_PHOTO = 9;
				ChangePictureActivity.launch(PublishActivity.this, false,
						CODE_PIC, null);
				tag.setVisibility(View.GONE);
				area.setVisibility(View.GONE);
				AllUtils.closeKey(this);
			} else {
				pics.setVisibility(View.VISIBLE);
			}
			break;
		// Hides the expression panel, restores biaoqing and opens the keyboard on realEt.
		case R.id.ibt_jianpan:
			expInfo.setVisibility(View.GONE);
			jianpan.setVisibility(View.GONE);
			biaoqing.setVisibility(View.VISIBLE);
			AllUtils.showKey(this, realEt);
			break;
		case R.id.ibt_paizhao:
			takePhoto();
			break;
		case R.id.ibt_album:
			doGoToImg();
			break;
		// Leaving asks for confirmation; only the first option (index 0) closes the keyboard and
		// finishes.
		case R.id.tv_top_bar_left:
			AllUtils.getPopDialog(PublishActivity.this,
					new YebanDialogInterface() {

						@Override
						public void itemClick(int pos) {
							if (pos == 0) {
								ActivityUtil.closeKeyboard(PublishActivity.this);
								finish();
							}
						}
					}, new String[] { "确定", "取消" }, "退出编辑", -1);
			break;
		case R.id.ibt_publish:
			expInfo.setVisibility(View.GONE);
			if (tag.getVisibility() == View.VISIBLE) {
				tag.setVisibility(View.GONE);
			} else {
				area.setVisibility(View.GONE);
				tag.setVisibility(View.VISIBLE);
			}
			tag.setVisibility(View.GONE);
			AllUtils.closeKey(this);
			break;
		// Checks run in order: title over 50 characters, content over 700 (both after trim), then
		// a missing title in topic mode. The first failure shows a toast and returns with send
		// still enabled. Send is disabled before the request starts, so repeated taps don't start
		// another one; the failure handlers and code "1" in onResult re-enable it.
		case R.id.ib_top_bar_right:
			String titile = title.getText().toString().trim();
			final String con = content.getText().toString().trim();
			if (titile.length() > 50){
				ToastUtil.showToast(this, "标题最多50字");
				return;
			}
			if (con.length() > 700){
				ToastUtil.showToast(this, "内容最多700字");
				return;
			}
			if (flag == 0 && TextUtils.isEmpty(titile)) {
				ToastUtil.showToast(this, "请输入标题");
				return;
			}
			if (flag == 0) {
				right.setEnabled(false);
				doPublishTopic(titile, con);
			} else {
				right.setEnabled(false);
				PostDynamic(con, paths);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The camera writes the shot to the fixed file take.png in Constant.IMG_DIR, which
	 * onActivityResult renames under CODE_TAKE_PIC.
	 */
	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constant.IMG_DIR,
				"take.png")));
		startActivityForResult(intent, CODE_TAKE_PIC);
	}

	/**
	 * The picked item is resolved to a file path in onActivityResult under CODE_CHOOSE_IMG.
	 */
	private void doGoToImg() {
		Intent intent = new Intent();
		/* 开启Pictures画面Type设定为image */
		intent.setAction(Intent.ACTION_PICK);
		intent.setType(IMAGE_UNSPECIFIED);
		startActivityForResult(intent, CODE_CHOOSE_IMG);
	}

	@Override
	public void onFailure() {
	}

	@Override
	public void onResult(BaseDataService.DataServiceResult result) {
		// Matches on the action name given to each server object. A topic reply with code "1"
		// deletes the row doPublishTopic stored and broadcasts "tpcdata"; a post reply with code
		// "1" closes the screen.
		if ("addSubject.action".equals(result.action)) {
			if ("1".equals(result.code)) {
				right.setEnabled(true);
				// sent: the local copy is no draft to send again
				dao.deleteTopicById(CODE_PIC, subid);
				sendBroadcast(new Intent("tpcdata"));
			}
		} else if ("addDynamic.action".equals(result.action)) {
			if ("1".equals(result.code)) {
				right.setEnabled(true);
				finish();
			}
		}
	}

	/**
	 * Rebuilds paths from Bimp.drr. It empties paths and the grid first; a worker on
	 * BaseApplication.executors then resizes and saves each non-GIF picture and posts the saved
	 * path. GIF paths are posted unchanged. With an empty drr, one empty message still updates the
	 * badge and grid.
	 */
	public void loading() {
		paths.clear();
		picAdapter.notifyDataSetChanged();
		BaseApplication.executors.submit(new Runnable() {
			public void run() {
				for (int i = 0; i < Bimp.drr.size(); i++) {
					String path = (Bimp.drr.get(i));
					Message message = mHandler.obtainMessage();
					if (ImageUtil.ImageType.GIF != ImageUtil.getImageType(new File(path))) {
						Bitmap bm = Bimp.revitionImageSize(path);
						path = FileUtils.saveBitmap(path, bm);
					}

					message.what = 1;
					message.obj = path;
					mHandler.sendMessage(message);
				}
				if (Bimp.drr.size() == 0) {
					mHandler.sendEmptyMessage(1);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the picker reply and CODE_ENLA_RESULT reprocess the whole selection from Bimp.drr.
		if (requestCode == CODE_PIC && resultCode == RESULT_OK) {
			loading();
		} else if (requestCode == CODE_ENLA_RESULT && resultCode == RESULT_OK) {
			loading();
		} else if (requestCode == CODE_TAKE_PIC && resultCode == RESULT_OK) {
			// Each shot is moved off take.png, so the next shot doesn't overwrite it.
			File shot = new File(Constant.IMG_DIR, AllUtils.getChildeName() + ".png");
			new File(Constant.IMG_DIR, "take.png").renameTo(shot);
			Bimp.drr.add(shot.getAbsolutePath());
			loading();
		} else if (requestCode == CODE_CHOOSE_IMG && resultCode == RESULT_OK) {
			// If no path can be resolved, the selection is left unchanged.
			String picked = ImageUtil.getImageForIntent(this, data);
			if (picked != null) {
				Bimp.drr.add(picked);
				loading();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds one expression page as a grid over drawableResArray. Position 23 on any page, and 16
	 * when group is 1, act as delete; this listener handles no other cell.
	 */
	public View expressionListFactory(int[] drawableResArray, final int group,
			String[] arr) {
		ExpressionAdapter exAdapter = new ExpressionAdapter(this, drawableResArray);
		View expressionList = View.inflate(PublishActivity.this,
				R.layout.expression, null);
		GridView gvExpression = (GridView) expressionList
				.findViewById(R.id.gv_expression);
		gvExpression.setAdapter(exAdapter);
		gvExpression.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String str = realEt.getText().toString();
				int index = realEt.getSelectionStart();
				// delete key: remove the expression before the cursor
				if (position == 23 || (position == 16 && group == 1)) {
					if (!TextUtils.isEmpty(str)) {
						// endLen is the length removed before the cursor, and the cursor moves
						// back by it: index 10 with endLen 4 puts it at 6.
						int endLen = AllUtils.getSubExpression(str, index);
						str = AllUtils.getSubStr(str, index, endLen);
						initExp("", str, index - endLen);
					}
				}
			}

			// Inserts con at index, or appends it when index is outside the string. It then
			// re-parses the whole text into expression spans, refocuses the field and puts the
			// cursor just after con, treating a negative index as 0. On the delete path con is
			// empty, so the cursor lands at index.
			private void initExp(String con, String str, int index) {
				StringBuilder sb = new StringBuilder();
				sb.append(str);
				if (index >= 0 && index < str.length()) {
					sb.insert(index, con);
				} else {
					sb.append(con);
				}
				Spannable span = ExParser.getInstance(PublishActivity.this)
						.addSmileySpans(sb.toString());
				realEt.setText(span);
				realEt.requestFocus();
				Editable etable = realEt.getText();
				index = index < 0 ? 0 : index;
				Selection.setSelection(etable, index + con.length());
			}
		});
		return expressionList;
	}

	/**
	 * Pages are built once and reused; the dot indicator gets one dot per page and follows the
	 * selected page.
	 */
	private void viewPagerInit() {
		if (exList == null) {
			exList = expressions.initExpressionData(this);
		}
		exAdapters = new ViewPagerAdapter(exList);
		vpExpression.setAdapter(exAdapters);
		dotContainer.setSize(exList.size());
		vpExpression.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				dotContainer.setCurItem(position);
			}
		});
	}

	/**
	 * Clears the application-wide picture count and the shared Bimp.drr selection, so the next
	 * compose screen starts with no pictures.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseApplication.picCount = 0;
		Bimp.drr.clear();
	}

	/**
	 * Resume here and pause below are reported in pairs to the analytics agent.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
