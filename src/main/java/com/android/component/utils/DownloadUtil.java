package com.android.component.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.constant.ServerHost;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads one url into the save dir on the shared executor; the listener is called on the main thread. */
public class DownloadUtil {

	public interface OnDownloadListener {
		void onStart();

		void onProgress(int progress);

		void onFinish(File file);

		void onFailure();
	}

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private boolean notification;
	private File saveDir;
	private OnDownloadListener listener;

	public DownloadUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setNotification(boolean notification) {
		this.notification = notification;
	}

	public void setSaveDir(File saveDir) {
		this.saveDir = saveDir;
	}

	public void setOnDownloadListener(OnDownloadListener listener) {
		this.listener = listener;
	}

	public void download(String url) {
		final String real = ServerHost.url(url);
		String name = real.replaceFirst("[?#].*$", "");
		name = name.substring(name.lastIndexOf('/') + 1);
		final File dir = saveDir != null ? saveDir : context.getCacheDir();
		final File file = new File(dir, name.length() > 0 ? name : "download");
		post(0, -1, null);
		BaseApplication.executors.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				InputStream in = null;
				OutputStream out = null;
				try {
					dir.mkdirs();
					conn = (HttpURLConnection) new URL(real).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					long total = conn.getContentLength();
					in = conn.getInputStream();
					out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					long done = 0;
					int last = -1;
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
						done += n;
						int p = total > 0 ? (int) (done * 100 / total) : 0;
						if (p != last) {
							last = p;
							post(1, p, null);
						}
					}
					out.close();
					in.close();
					conn.disconnect();
					post(2, 100, file);
				} catch (IOException e) {
					IoUtils.closeSilently(out);
					file.delete();
					post(3, -1, null);
				} finally {
					IoUtils.closeSilently(out);
					IoUtils.closeSilently(in);
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	/** what: 0 start, 1 progress, 2 finish, 3 failure. */
	private void post(final int what, final int progress, final File file) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (notification) {
					notifyProgress(what, progress);
				}
				if (listener == null) {
					return;
				}
				if (what == 0) {
					listener.onStart();
				} else if (what == 1) {
					listener.onProgress(progress);
				} else if (what == 2) {
					listener.onFinish(file);
				} else {
					listener.onFailure();
				}
			}
		});
	}

	private void notifyProgress(int what, int progress) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder b;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel("download", "下载", NotificationManager.IMPORTANCE_LOW));
			b = new Notification.Builder(context, "download");
		} else {
			b = new Notification.Builder(context);
		}
		b.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(what == 3 ? "下载失败" : what == 2 ? "下载完成" : "正在下载");
		if (what < 2) {
			b.setProgress(100, Math.max(progress, 0), progress < 0).setOngoing(true);
		}
		nm.notify(0x646c, b.build());
	}
}
