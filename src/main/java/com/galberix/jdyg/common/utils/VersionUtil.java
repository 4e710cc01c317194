/*
 * Each download call builds a DownloadUtil that saves the APK with a system notification, toasts
 * at start and on failure, and on finish starts ACTION_VIEW with the package-archive type so the
 * installer opens.
 */
package com.galberix.jdyg.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.component.utils.DownloadUtil;
import com.galberix.jdyg.util.ToastUtil;

import java.io.File;

/** Downloads a new version's APK (progress in a notification) and then opens the installer. */
public class VersionUtil {
	private final Context context;
	private final String title;

	private VersionUtil(Context context, String title) {
		// Holds the application context, so a caller's Activity is not kept alive and toasts and
		// the installer start still work after it closes.
		this.context = context.getApplicationContext();
		this.title = title;
	}

	/** icon: the app icon the caller names; the download notification uses the system one. */
	public static VersionUtil getInstance(Context context, String title, int icon) {
		return new VersionUtil(context, title);
	}

	public void download(String url) {
		// Falls back to an "apk" folder in internal storage when getExternalFilesDir returns null,
		// such as when external storage is unavailable.
		File dir = context.getExternalFilesDir("apk");
		DownloadUtil util = new DownloadUtil(context);
		util.setNotification(true);
		util.setSaveDir(dir != null ? dir : new File(context.getFilesDir(), "apk"));
		util.setOnDownloadListener(new DownloadUtil.OnDownloadListener() {
			@Override
			public void onStart() {
				ToastUtil.showToast(context, "开始下载" + title);
			}

			@Override
			public void onProgress(int progress) {
			}

			@Override
			public void onFinish(File file) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				// Required because the installer is started from the application context, not from
				// an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}

			@Override
			public void onFailure() {
				ToastUtil.showToast(context, "下载失败");
			}
		});
		util.download(url);
	}
}
