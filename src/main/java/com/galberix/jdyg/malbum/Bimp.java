/*
 * Decodes image files into downsampled RGB_565 bitmaps so large photos fit in memory, and exposes
 * public static fields as state shared with other code. Each loader first reads only the image
 * bounds, then chooses an inSampleSize and decodes again from a fresh stream. Failures, including
 * OutOfMemoryError, produce null rather than an exception.
 */
package com.galberix.jdyg.malbum;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class Bimp {
	public static int max = 0;
	public static List<String> drr = new ArrayList<String>();
	public static boolean act_bool = true;
	
	public static Bitmap revitionImageSize(String path){
		try {
			// Uses a limit of 1920 pixels per side.
			return revitionImageSize(path, 1920);
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static Bitmap revitionImageSize(String path,int size) {
		try {
			BufferedInputStream in = new BufferedInputStream(
					new FileInputStream(new File(path)));
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int i = 0;
			Bitmap bitmap = null;
			// Integer division: a 5000x1000 image gives 5 and is rejected, while 4999x1000 gives 4
			// and passes. A zero height from a failed bounds decode throws ArithmeticException,
			// which is caught below and yields null.
			if((options.outWidth/options.outHeight) > 4){
				return null;
			}
			if((options.outHeight/options.outWidth) > 4){
				return null;
			}
			// Finds the smallest shift i that brings both sides to size or below. For example,
			// 4000x3000 with size 1920 gives 2000 at i=1, which is too big, and 1000x750 at i=2,
			// so inSampleSize becomes 4.
			while (true) {
				if ((options.outWidth >> i <= size)
						&& (options.outHeight >> i <= size)) {
					in = new BufferedInputStream(
							new FileInputStream(new File(path)));
					// The stream was closed after the bounds pass, so a new one is opened; 2^i
					// matches the shift tested above.
					options.inSampleSize = (int) Math.pow(2.0, i);
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inJustDecodeBounds = false;
					try {
						bitmap = BitmapFactory.decodeStream(in, null, options);
					} finally {
						in.close();
					}
					break;
				}
				i += 1;
			}
			in.close();
			return bitmap;
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 读取bitmap, 自动适应显示大小
	 * @param filePath
	 * @param outWidth 设定输出的宽度
	 * @param outHeight 设定输出的高度
	 * @return
	 */
	public static Bitmap readBitmapAutoSize(String filePath, int outWidth, int outHeight) {
		FileInputStream fs = null;
		BufferedInputStream bs = null;
		try {
			
			fs = new FileInputStream(filePath);
			bs = new BufferedInputStream(fs);
			
			// setBitmapOption reads the bounds from the path on its own, so this stream is
			// consumed only by the full decode.
			BitmapFactory.Options options = setBitmapOption(filePath, outWidth, outHeight);
			return BitmapFactory.decodeStream(bs, null, options);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
		} finally {
			try {
				bs.close();
				fs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	//设置图片解码参数
	private static BitmapFactory.Options setBitmapOption (String file, int width, int height) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, opt);
		int outWidth = opt.outWidth;
		int outHeight = opt.outHeight;
		opt.inDither = false;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inSampleSize = 1;
		// A zero dimension, from unreadable bounds or a zero target, leaves inSampleSize at 1.
		if (outWidth != 0 && outHeight != 0 && width != 0 && height != 0) {
			// Averages the two per-axis ratios with integer division, e.g. a 3000x2000 file for
			// 600x400 gives (5+5)/2 = 5. A file smaller than the target can give 0, which
			// BitmapFactory treats as 1.
			int sampleSize = (outWidth / width + outHeight / height) / 2;
			opt.inSampleSize = sampleSize;
		}
		opt.inJustDecodeBounds = false;
		return opt;
	}
	
}
