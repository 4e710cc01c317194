package com.galberix.jdyg.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.component.utils.UniversalImageUtil;
import com.galberix.jdyg.bean.Conversation;
import com.galberix.jdyg.common.activities.LoginActivity;
import com.galberix.jdyg.common.utils.FileCacheUtil;
import com.galberix.jdyg.constant.Constant;
import com.galberix.jdyg.constant.ServerHost;
import com.galberix.jdyg.contactor.Group;
import com.galberix.jdyg.malbum.FileUtils;
import com.galberix.jdyg.util.http.YebanDialogInterface;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/** App-wide helpers: urls, dialogs, keyboard, files and images, sounds, and profile rows. */
public class AllUtils {

	// ---- urls: relative paths live on the image/voice host; every url goes through ServerHost

	private static String onHost(String host, String path) {
		if (path == null) {
			return null;
		}
		if (!path.startsWith("http")) {
			path = host + (path.startsWith("/") ? "" : "/") + path;
		}
		return ServerHost.url(path);
	}

	public static String appendUrl(String path) {
		return onHost(Constant.SERVER_IP_IMG, path);
	}

	public static String getBigUrl(String url) {
		return url;
	}

	public static String getSmallUrl(String url) {
		return url;
	}

	public static String getCropUrl(String url) {
		return url;
	}

	/** Picture id of a wall picture: its file name without extension. */
	public static String getPicUUid(String url) {
		String name = url.substring(url.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** A video message's content is "thumb,video"; either part may be a local file or a server path. */
	private static String videoPart(String content, int i) {
		String[] arr = content.split(",");
		return arr[Math.min(i, arr.length - 1)];
	}

	private static String localOrUrl(String path) {
		return isExist(path) ? path : appendUrl(path);
	}

	public static String getVideoImgUrlLocal(String content) {
		return localOrUrl(videoPart(content, 0));
	}

	public static String getVideoMsgUrl(String content) {
		return appendUrl(videoPart(content, 1));
	}

	public static String getVideoMsgUrlLocal(String content) {
		return localOrUrl(videoPart(content, 1));
	}

	/** Local path of a video already played (downloaded completely), else null. */
	public static String isExistsVideo(String url, Activity act) {
		if (url == null) {
			return null;
		}
		if (isExist(url)) {
			return url;
		}
		File dir = FileCacheUtil.getVideoCacheDir(act);
		String name = url.substring(url.lastIndexOf('/') + 1);
		File file = new File(dir, name);
		return file.exists() && !new File(dir, name + ".info").exists() ? file.getAbsolutePath() : null;
	}

	/** Downloads a voice message (blocking) into the chat dir; returns the local path, or the url on failure. */
	public static String saveVoice(Context context, String path) {
		String url = onHost(Constant.SERVER_IP_VOICE, path);
		String name = url.substring(url.lastIndexOf('/') + 1);
		File dir = Constant.CHAT_DIR != null ? Constant.CHAT_DIR : context.getFilesDir();
		File file = new File(dir, name.endsWith(".amr") ? name : name + ".amr");
		if (file.exists()) {
			return file.getAbsolutePath();
		}
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			conn.disconnect();
			return file.getAbsolutePath();
		} catch (IOException e) {
			IoUtils.closeSilently(out);
			file.delete();
			return url;
		} finally {
			IoUtils.closeSilently(out);
			IoUtils.closeSilently(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Deletes the voice recordings kept in dir. */
	public static void deleteVoice(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile() && f.getName().endsWith(".amr")) {
					f.delete();
				}
			}
		}
	}

	public static void initCookie(Activity act) {
		if (CookieHandler.getDefault() == null) {
			CookieHandler.setDefault(new CookieManager());
		}
	}

	// ---- dialogs

	/** A list dialog titled title; a click on item i calls back itemClick(i). */
	public static void getPopDialog(Context context, final YebanDialogInterface callback, String[] items, String title, int selected) {
		new AlertDialog.Builder(context).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				callback.itemClick(which);
			}
		}).show();
	}

	/** A new loading dialog for act (not yet shown). */
	public static Dialog createLoadingDialog(Activity act, String msg) {
		ProgressDialog pd = new ProgressDialog(act);
		pd.setMessage(TextUtils.isEmpty(msg) ? "加载中..." : msg);
		pd.setCanceledOnTouchOutside(false);
		return pd;
	}

	public static ProgressDialog getProgress(Activity act) {
		ProgressDialog pd = new ProgressDialog(act);
		pd.setMessage("加载中...");
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		return pd;
	}

	// ---- user state (sp "config")

	private static SharedPreferences config(Context context) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	/** Logged in when a uid is stored; otherwise the login screen is opened and false returned. */
	public static boolean isLogin(Context context) {
		if (!TextUtils.isEmpty(config(context).getString("uid", ""))) {
			return true;
		}
		Intent intent = new Intent(context, LoginActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return false;
	}

	/** identify: 1 doctor, 2 nurse, 3 medical student, 5 other. */
	public static boolean isDoctor(Context context) {
		int id = config(context).getInt("identify", 5);
		return id == 1 || id == 2;
	}

	public static boolean isDoctorOrStudent(Activity act) {
		return isDoctor(act) || config(act).getInt("identify", 5) == 3;
	}

	// ---- notification sound and vibration (flags written by SettingActivity)

	public static boolean isVabrute(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return config(context).getBoolean("vabrute", false) && am.getRingerMode() != AudioManager.RINGER_MODE_SILENT;
	}

	public static boolean isVoiceNone(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return config(context).getBoolean("playvoice", false) && am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
	}

	public static void vabarute(Context context) {
		((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300);
	}

	/** Plays the asset sound name once; a missing or unplayable sound is skipped. */
	public static void playVoice(Context context, AssetManager assets, String name) {
		MediaPlayer mp = null;
		try {
			AssetFileDescriptor fd = assets.openFd(name);
			mp = new MediaPlayer();
			mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer p) {
					p.release();
				}
			});
			mp.prepare();
			mp.start();
		} catch (Exception e) {
			if (mp != null) {
				mp.release();
			}
		}
	}

	// ---- keyboard, clipboard, screen, network

	public static void closeKey(Activity act) {
		View v = act.getCurrentFocus();
		if (v != null) {
			((InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	public static void showKey(Activity act, EditText et) {
		et.requestFocus();
		((InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void copy(String text, Context context) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
		ToastUtil.showToast(context, "已复制");
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean isNetWorkAvaiable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// ---- text

	public static String getId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static String getChildeName() {
		return String.valueOf(System.currentTimeMillis());
	}

	public static boolean isMobileNO(String s) {
		return s != null && s.matches("1[3-9]\\d{9}");
	}

	public static boolean checkEmail(String s) {
		return s != null && s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** How many chars a delete before index removes: a whole "[smiley]", a surrogate pair, or one char. */
	public static int getSubExpression(String str, int index) {
		index = Math.min(index, str.length());
		if (index <= 0) {
			return 0;
		}
		if (str.charAt(index - 1) == ']') {
			int start = str.lastIndexOf('[', index - 1);
			if (start >= 0 && str.indexOf(']', start) == index - 1) {
				return index - start;
			}
		}
		return index >= 2 && Character.isSurrogatePair(str.charAt(index - 2), str.charAt(index - 1)) ? 2 : 1;
	}

	/** str without the len chars before index. */
	public static String getSubStr(String str, int index, int len) {
		index = Math.min(index, str.length());
		if (len <= 0 || index < len) {
			return str;
		}
		return str.substring(0, index - len) + str.substring(index);
	}

	// ---- files and images

	public static boolean sdCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean checkFolder(File dir) {
		return dir.exists() && dir.isDirectory();
	}

	public static boolean isExist(String path) {
		return path != null && new File(path).exists();
	}

	public static byte[] getBytesFromFile(File file) {
		try {
			InputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	/** The image scaled down by a power of two while both sides stay at least size. */
	public static Bitmap decodeFile(File file, int size) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), o);
		int scale = 1;
		while (o.outWidth / scale / 2 >= size && o.outHeight / scale / 2 >= size) {
			scale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), o2);
	}

	public static int readPictureDegree(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public static Bitmap rotaingImageView(int angle, Bitmap bm) {
		if (bm == null || angle % 360 == 0) {
			return bm;
		}
		Matrix m = new Matrix();
		m.postRotate(angle);
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
	}

	/** Saves the bitmap as a JPEG in the image dir and returns its path. */
	public static String compressHeadPhoto(Bitmap bm) {
		return FileUtils.saveBitmap(getChildeName(), bm);
	}

	// ---- lists

	/** Pinned conversations first, then the most recent. */
	public static void sortConversation(List<Conversation> list) {
		Collections.sort(list, new Comparator<Conversation>() {
			@Override
			public int compare(Conversation a, Conversation b) {
				if (a.isTop() != b.isTop()) {
					return a.isTop() ? -1 : 1;
				}
				return a.getLastTime() < b.getLastTime() ? 1 : a.getLastTime() > b.getLastTime() ? -1 : 0;
			}
		});
	}

	/** Invitation row (iscreate 2) first, then created (0), then joined (1) groups; stable otherwise. */
	public static void sortG(List<Group> list) {
		Collections.sort(list, new Comparator<Group>() {
			@Override
			public int compare(Group a, Group b) {
				return rank(a) - rank(b);
			}

			private int rank(Group g) {
				return g.getIscreate() == 2 ? -1 : g.getIscreate();
			}
		});
	}

	// ---- profile rows (UserCentreActivity shows, UserCentreEditActivity edits)

	/** Entries of a comma list ("a,b,c", maybe with stray commas), at most three. */
	private static List<String> items(String value) {
		List<String> list = new ArrayList<String>();
		if (value != null) {
			for (String s : value.split(",")) {
				if (s.trim().length() > 0 && list.size() < 3) {
					list.add(s.trim());
				}
			}
		}
		return list;
	}

	private static void show(View v, boolean visible) {
		v.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** Shows the row with the text only when the text is non-empty. */
	public static void isEmptyVisibleOther(String s, RelativeLayout row, TextView tv) {
		show(row, !TextUtils.isEmpty(s));
		tv.setText(s);
	}

	/** Edit screen: the row always shows (so it can be filled); an empty value leaves the view's hint. */
	public static void isEmptyVisible(String s, View row, TextView tv) {
		row.setVisibility(View.VISIBLE);
		tv.setText(TextUtils.isEmpty(s) ? "" : s);
	}

	public static void isEmptySet(String s, TextView tv) {
		if (!TextUtils.isEmpty(s)) {
			tv.setText(s);
		}
	}

	/** Up to three hobby tags; edit mode (mode &lt; 0) keeps the row even when empty. */
	public static void setHobby(String hobbies, TextView l1, TextView l2, TextView l3, RelativeLayout row, int mode) {
		List<String> list = items(hobbies);
		TextView[] tvs = { l1, l2, l3 };
		for (int i = 0; i < 3; i++) {
			show(tvs[i], i < list.size());
			tvs[i].setText(i < list.size() ? list.get(i) : "");
		}
		show(row, mode < 0 || !list.isEmpty());
	}

	/** Dynamic count and the first four dynamic pictures (comma list). */
	public static void setIcon(int count, String pics, RelativeLayout row, TextView tvCount, ImageView iv1, ImageView iv2, ImageView iv3, ImageView iv4) {
		tvCount.setText(String.valueOf(count));
		List<String> list = new ArrayList<String>();
		if (pics != null) {
			for (String s : pics.split(",")) {
				if (s.trim().length() > 0) {
					list.add(s.trim());
				}
			}
		}
		ImageView[] ivs = { iv1, iv2, iv3, iv4 };
		for (int i = 0; i < 4; i++) {
			show(ivs[i], i < list.size());
			if (i < list.size()) {
				UniversalImageUtil.mDisplay(list.get(i), ivs[i].getContext(), ivs[i], -1);
			}
		}
	}

	/** Movies/books/music (comma list of up to three): one row per entry; all hidden when empty. */
	public static void setMovie(String value, TextView t1, TextView t2, TextView t3, RelativeLayout r1, RelativeLayout r2, RelativeLayout r3, View d1, View d2, View d3, View section) {
		List<String> list = items(value);
		fillRows(list, null, new TextView[] { t1, t2, t3 }, new View[] { r1, r2, r3 }, new View[] { d1, d2, d3 });
		show(section, !list.isEmpty());
	}

	/** Edit version: the entries, then one row with the hint to add another (the screen compares against hint). */
	public static void setMovieEdit(String hint, String value, TextView t1, TextView t2, TextView t3, RelativeLayout r1, RelativeLayout r2, RelativeLayout r3, View d1, View d2, View d3) {
		fillRows(items(value), hint, new TextView[] { t1, t2, t3 }, new View[] { r1, r2, r3 }, new View[] { d1, d2, d3 });
	}

	private static void fillRows(List<String> list, String hint, TextView[] tvs, View[] rows, View[] divs) {
		for (int i = 0; i < 3; i++) {
			String text = i < list.size() ? list.get(i) : (i == list.size() ? hint : null);
			show(rows[i], text != null);
			show(divs[i], text != null);
			if (text != null) {
				tvs[i].setText(text);
			}
		}
	}

	/** The level as star/moon/sun/diamond/crown icons; the row hides for level 0. */
	public static void setStar(int level, TextView tv, Activity act, RelativeLayout row) {
		String icons = LevelUtil.getRealLevel(level);
		show(row, icons.length() > 0);
		tv.setText(ExParser.getInstance(act).addSmileySpans(icons));
	}
}
