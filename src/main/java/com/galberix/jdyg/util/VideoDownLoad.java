/*
 * Downloads a URL to a file in the video cache directory on a background thread and reports start,
 * progress, finish and failure through an optional OnDownloadListener. download resets the byte
 * count, initDownFile resolves the target file from the URL's last path segment, and startDownLoad
 * posts the start message and then launches DownloadThread. The worker thread writes fileSize,
 * conn and totalFinish and posts messages, and mHandler reads those fields while it runs the
 * callbacks on the thread its Looper belongs to. If the target file already exists, the listener
 * gets onFinish at once and no connection is opened.
 */
package com.galberix.jdyg.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galberix.jdyg.R;
import com.galberix.jdyg.common.utils.FileCacheUtil;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 视频下载工具类
 */
public class VideoDownLoad {
    private static final String TAG = "DownloadUtil";

    /**
     * Message codes that startDownLoad and DownloadThread send and handleMessage switches on.
     */
    private final int FILE_DOWNLOAD_START = 0;
    private final int FILE_DOWNLOAD = 1;
    private final int FILE_DOWNLOAD_FINISH = 2;
    private final int FILE_DOWNLOAD_ERROR = 3;

    private long fileSize;
    private long totalFinish;
    /**
     * Byte threshold for progress messages: one is posted whenever more than this many bytes have
     * been read since the last one.
     */
    private int flag = 1024;
    private URL downUrl;
    private HttpURLConnection conn;
    private File infoFile;
    private File saveFile;
    private Context mContext;
    private OnDownloadListener mListener;
    private String title;

    public VideoDownLoad(Context context) {
        this(context, null, R.drawable.icon_logo);
    }

    public VideoDownLoad(Context context, String title, int icon) {
        mContext = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void download(String str) {
        // DownloadThread only adds to totalFinish, so it has to be reset before each download.
        totalFinish = 0;
        if (initDownFile(str)) {
            startDownLoad();
        }
    }

    public interface OnDownloadListener {
        public void onStart();

        public void onProgress(int progress);

        public void onFinish(File file);

        public void onFailure();
    }

    /**
     * Handler(Callback) binds to the Looper of the thread that constructs this object, so
     * VideoDownLoad must be created on a Looper thread, and the listener callbacks run there.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case FILE_DOWNLOAD_START:
                    Log.i(TAG, "开始下载文件:" + String.valueOf(downUrl));
                    if (mListener != null) {
                        mListener.onStart();
                    }
                    break;
                case FILE_DOWNLOAD:
                    // Skipped unless fileSize is positive. Example: 5120 of 20480 bytes gives 25.
                    if (fileSize <= 0) {
                        break;
                    }
                    String ss = new StringBuilder(String.valueOf((int) (totalFinish * 100 / fileSize))).append("% ").toString();
                    if (mListener != null) {
                        mListener.onProgress(((int) (totalFinish * 100 / fileSize)));
                    }
                    break;
                case FILE_DOWNLOAD_FINISH:
                    Log.i(TAG, "下载文件完成:" + saveFile.getAbsolutePath());
                    if (mListener != null) {
                        mListener.onFinish(saveFile);
                    }
                    break;
                case FILE_DOWNLOAD_ERROR:
                    Log.i(TAG, "下载文件失败");

                    // A failure also shows a toast through ToastUtil before the listener is told.
                    ToastUtil.showToast(mContext, "下载失败!");

                    if (mListener != null) {
                        mListener.onFailure();
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * 初始化下载视频文件
     *
     * @param urlStr 路径
     * @return true 需要下载 false 文件已存在或地址不可用
     */
    private boolean initDownFile(String urlStr) {

        File dirPath = FileCacheUtil.getVideoCacheDir(mContext);

        // The name is everything after the last '/'; for example, ".../v/a.mp4" gives "a.mp4".
        String name = urlStr.substring(urlStr.lastIndexOf("/") + 1);

        File file = new File(new StringBuilder(String.valueOf(dirPath.getAbsolutePath())).append("/").append(name).toString());
        // An existing file counts as already downloaded without any size check. mListener is
        // called directly on the caller's thread, not through mHandler, so a listener must be set
        // before download is called.
        if (file.exists()) {
            this.mListener.onFinish(file);
            return false;
        } else {
            this.saveFile = new File(dirPath, name);
            // The companion "<name>.info" file sits in the same directory; DownloadThread deletes
            // it when the byte count equals the reported content length.
            infoFile = new File(dirPath, new StringBuilder(String.valueOf(this.saveFile.getName())).append(".info").toString());

            try {
                downUrl = new URL(urlStr);
                return true;
            } catch (MalformedURLException e) {
                ToastUtil.showToast(mContext, "文件下载地址不可用!");
            }
            return false;
        }
    }

    /**
     * Opens the connection kept in conn, which DownloadThread reads from, so DownloadThread calls
     * this before reading. Returns -1 on IOException; getContentLength is also -1 when the length is
     * unknown.
     */
    private long getFileSize(URL downUrl) {
        long length;
        try {
            conn = (HttpURLConnection) downUrl.openConnection();
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setConnectTimeout(8000);
            length = conn.getContentLength();
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }

        return length;
    }

    private void startDownLoad() {

        Message msg = Message.obtain();
        msg.what = FILE_DOWNLOAD_START;
        Bundle bl = new Bundle();
        // DownloadThread sets fileSize only later, so this bundle carries whatever value was left
        // from before; handleMessage does not read the bundle.
        bl.putLong("totalLen", fileSize);
        msg.setData(bl);
        mHandler.sendMessage(msg);

        new DownloadThread().start();
    }

    public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.mListener = onDownloadListener;
    }

    private class DownloadThread extends Thread {
        @Override
        public void run() {
            InputStream in = null;
            FileOutputStream fileRaf = null;
            try {
                fileSize = getFileSize(downUrl);
                in = conn.getInputStream();
                fileRaf = new FileOutputStream(saveFile);
                // Reads up to 10240 bytes at a time, so any single read of more than 1024 bytes
                // posts a progress message.
                byte[] buffer = new byte[1024 * 10];
                int len;
                int temp = 0;
                while ((len = in.read(buffer)) != -1) {
                    fileRaf.write(buffer, 0, len);
                    totalFinish += len;
                    temp += len;

                    // Example: two reads of 600 bytes bring temp to 1200, which is over 1024, so a
                    // message is posted and temp restarts at 0.
                    if (temp > flag) {
                        temp = 0;
                        Message finishMsg = mHandler.obtainMessage(FILE_DOWNLOAD);
                        Bundle bl = new Bundle();
                        bl.putLong("totalFinish", totalFinish);
                        finishMsg.setData(bl);
                        mHandler.sendMessage(finishMsg);
                    }

                }
                // The streams are closed before FILE_DOWNLOAD_FINISH is sent, so the listener gets
                // a fully written file; the closeSilently calls in finally then have no further
                // effect.
                in.close();
                fileRaf.close();

                // Sent once after the stream ends and the file is closed. With fileSize -1 the
                // end of the stream marks completion.
                if (fileSize < 0 || totalFinish >= fileSize) {
                    mHandler.sendMessage(mHandler.obtainMessage(FILE_DOWNLOAD_FINISH));
                }

                // 下载完成删除信息临时文件
                if (totalFinish == fileSize) {
                    infoFile.delete();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Any IOException from connecting, reading or writing is reported through
                // FILE_DOWNLOAD_ERROR on the handler's thread.
                mHandler.sendEmptyMessage(FILE_DOWNLOAD_ERROR);
            } finally {
                IoUtils.closeSilently(in);
                IoUtils.closeSilently(fileRaf);
                // disconnect releases the connection opened in getFileSize whether the download
                // finished or failed.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

    }

}
