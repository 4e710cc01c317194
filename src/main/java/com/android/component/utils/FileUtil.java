package com.android.component.utils;

import android.content.Context;

import java.io.File;

public class FileUtil {

	public static File getFileCacheDir(Context context, String name) {
		return getFileCacheDir(context, name, false);
	}

	/** cacheDir/name when isDataDir (or no external storage), else externalCacheDir/name; created. */
	public static File getFileCacheDir(Context context, String name, boolean isDataDir) {
		File root = isDataDir ? null : context.getExternalCacheDir();
		return mkdirs(new File(root != null ? root : context.getCacheDir(), name));
	}

	/** filesDir/name when isDataDir (or no external storage), else externalFilesDir/name; created. */
	public static File getFileDir(Context context, String name, boolean isDataDir) {
		File root = isDataDir ? null : context.getExternalFilesDir(null);
		return mkdirs(new File(root != null ? root : context.getFilesDir(), name));
	}

	private static File mkdirs(File dir) {
		dir.mkdirs();
		return dir;
	}

	/** Deletes a file or a whole directory; null is ignored. */
	public static void deleteFile(File file) {
		if (file == null) {
			return;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}
}
