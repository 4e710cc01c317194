package com.android.component.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.UUID;

public final class ActivityUtil {

	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public static void closeKeyboard(Context context) {
		if (context instanceof Activity) {
			View focus = ((Activity) context).getCurrentFocus();
			if (focus != null) {
				imm(context).hideSoftInputFromWindow(focus.getWindowToken(), 0);
			}
		}
	}

	public static void toggleKeyboard(Context context) {
		imm(context).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static void openKeyboard(EditText editText) {
		editText.requestFocus();
		imm(editText.getContext()).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	private static InputMethodManager imm(Context context) {
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public static void startActivity(Context context, Class<? extends Activity> clazz) {
		startActivity(context, clazz, null, 0);
	}

	public static void startActivity(Context context, Class<? extends Activity> clazz, Bundle data) {
		startActivity(context, clazz, data, 0);
	}

	public static void startActivity(Context context, Class<? extends Activity> clazz, int flags) {
		startActivity(context, clazz, null, flags);
	}

	public static void startActivity(Context context, Class<? extends Activity> clazz, Bundle data, int flags) {
		Intent intent = new Intent(context, clazz);
		if (data != null) {
			intent.putExtras(data);
		}
		if (!(context instanceof Activity)) {
			flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
		}
		intent.addFlags(flags);
		context.startActivity(intent);
	}

	public static void startActivityForResult(Context context, Class<? extends Activity> clazz, int requestCode) {
		startActivityForResult(context, clazz, requestCode, null);
	}

	public static void startActivityForResult(Context context, Class<? extends Activity> clazz, int requestCode,
			Bundle data) {
		Intent intent = new Intent(context, clazz);
		if (data != null) {
			intent.putExtras(data);
		}
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static DisplayMetrics getScreenPixel(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getPackegeName(Context context) {
		return context.getPackageName();
	}

	/** ANDROID_ID, or else a random id kept in the "config" preferences. */
	public static String getDeviceToken(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		SharedPreferences sp = getSharedPreferences(context);
		id = sp.getString("device_token", "");
		if (id.length() == 0) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("device_token", id).commit();
		}
		return id;
	}

	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	/** A password is 6 to 16 non-blank characters, not all digits. */
	public static boolean isPass(String password) {
		return password != null && password.matches("(?!\\d+$)\\S{6,16}");
	}
}
