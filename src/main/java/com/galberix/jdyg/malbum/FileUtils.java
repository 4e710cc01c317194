package com.galberix.jdyg.malbum;

import android.graphics.Bitmap;

import com.galberix.jdyg.apl.BaseApplication;
import com.galberix.jdyg.constant.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	/**
	 * Saves bm as a JPEG in the image dir (the app's cache dir without external storage), named
	 * after name (usually the source path), and returns the saved path. A null bitmap returns name.
	 */
	public static String saveBitmap(String name, Bitmap bm) {
		if (bm == null) {
			return name;
		}
		File dir = Constant.IMG_DIR != null ? Constant.IMG_DIR : new File(BaseApplication.appContext.getCacheDir(), "images");
		dir.mkdirs();
		String base = name.substring(name.lastIndexOf('/') + 1);
		if (base.lastIndexOf('.') > 0) {
			base = base.substring(0, base.lastIndexOf('.'));
		}
		File file = new File(dir, base + "_" + Integer.toHexString(name.hashCode()) + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, 85, out);
			out.close();
		} catch (IOException e) {
			return name;
		}
		return file.getAbsolutePath();
	}
}
