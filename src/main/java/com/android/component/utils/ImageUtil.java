package com.android.component.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class ImageUtil {

	public enum ImageType {
		JPG("jpg"), PNG("png"), GIF("gif");

		private final String type;

		ImageType(String type) {
			this.type = type;
		}

		public String getImageType() {
			return type;
		}
	}

	/** Type from the file's first bytes; JPG when unknown or unreadable. */
	public static ImageType getImageType(File file) {
		byte[] head = new byte[4];
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			if (in.read(head) == 4) {
				if (head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
					return ImageType.GIF;
				}
				if ((head[0] & 0xFF) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
					return ImageType.PNG;
				}
			}
		} catch (Exception e) {
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
		return ImageType.JPG;
	}

	/** Decodes path, halving the resolution until neither side exceeds size. */
	public static Bitmap compressImage(String path, int size) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (size > 0 && (opts.outWidth / sample > size || opts.outHeight / sample > size)) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** The EXIF rotation of the image in degrees (0, 90, 180 or 270). */
	public static int getImageDegree(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (Exception e) {
		}
		return 0;
	}

	/** A new bitmap rotated by degree (never the same object, callers recycle the source). */
	public static Bitmap rotaingImage(int degree, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return rotated == bitmap ? bitmap.copy(Bitmap.Config.ARGB_8888, false) : rotated;
	}

	/** The file path of the image picked in a gallery result Intent, or null. */
	public static String getImageForIntent(Context context, Intent data) {
		Uri uri = data == null ? null : data.getData();
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
					null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
