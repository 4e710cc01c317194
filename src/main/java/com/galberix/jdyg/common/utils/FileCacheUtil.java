/*
 * Prepares local images for upload and turns server image and video strings into full addresses.
 * handleImage asks getCompress whether an image exceeds a pixel bound. If it does, handleImage has
 * ImageUtil build a bitmap for that bound, may rotate it by the angle read from the file, and
 * writes it through saveImage as a JPEG under a hash-derived name in the image cache directory.
 * getImage parses a '$'-separated descriptor into full and thumbnail addresses with sizes. The
 * path-based saveImage downloads such a descriptor's full image, and getVideoUrl builds addresses
 * for videos. All methods are static and share no state.
 */
package com.galberix.jdyg.common.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.android.component.utils.DownloadUtil;
import com.android.component.utils.FileUtil;
import com.android.component.utils.ImageUtil;
import com.android.component.utils.StringUtil;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.galberix.jdyg.common.bean.Image;
import com.galberix.jdyg.common.views.Toast;
import com.galberix.jdyg.constant.ServerHost;
import com.galberix.jdyg.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 缓存工具类
 */
public class FileCacheUtil {

    /**
     * Longest side, in pixels, an image may have before handleImage shrinks it; getCompress also
     * uses it when its bound is zero or less.
     */
    private static final int DEFALUT_IMAGE_SIZE = 2048; // 图片默认缩放大小

    // 获取图片的缓存目录
    public static File getImageCacheDir(Context context) {
        return FileUtil.getFileCacheDir(context, "image");
    }

    // 获取音频的缓存目录
    public static File getAudioCacheDir(Context context) {
        return FileUtil.getFileCacheDir(context, "audio");
    }

    // 获取视频的缓存目录
    public static File getVideoCacheDir(Context context) {
        return FileUtil.getFileCacheDir(context, "video");
    }

    /**
     * The name comes from the string's hash code, so equal inputs always give equal names;
     * handleImage passes a timestamp so each call gets a new file.
     */
    public static String getImageCacheName(String filepath) {
        return new HashCodeFileNameGenerator().generate(filepath);
    }

    /**
     * Uses the same naming as images, so image and audio names for one path coincide and only the
     * separate directories keep them apart.
     */
    public static String getAudioCacheName(String filepath) {
        return new HashCodeFileNameGenerator().generate(filepath);
    }

    /**
     * 处理图片
     *
     * @param isRotaing 是否更新旋转角度
     */
    public static File handleImage(Context context, String imagePath, boolean isRotaing) {
        return handleImage(context, imagePath, DEFALUT_IMAGE_SIZE, isRotaing);
    }

    /**
     * 处理图片
     *
     * @param isRotaing 是否更新旋转角度
     */
    public static File handleImage(Context context, String imagePath, int size, boolean isRotaing) {
        // An empty path gives null instead of a file, so callers must handle null.
        if (StringUtil.isEmpty(imagePath))
            return null;

        // A result of 100 means the image already fits within size, or its bounds could not be
        // read; the original file is then returned and no copy is written.
        int compress = getCompress(imagePath, size);
        if (compress >= 100) {
            return new File(imagePath);
        }

        String fileString = System.currentTimeMillis() + ".jpg";
        File fileImage = new File(getImageCacheDir(context), getImageCacheName(fileString));

        Bitmap bitmap = ImageUtil.compressImage(imagePath, size);

        if (isRotaing) {
            // Rotation is skipped when one side is more than three times the other: 1000x3000 is
            // rotated, 1000x3001 is not.
            if (bitmap.getWidth() <= bitmap.getHeight() * 3 && bitmap.getHeight() <= bitmap.getWidth() * 3) {
                int degree = ImageUtil.getImageDegree(imagePath);
                Bitmap tempBitmap = bitmap;
                bitmap = ImageUtil.rotaingImage(degree, bitmap);
                tempBitmap.recycle();
            }
        }

        // Saved at JPEG quality 100; saveImage recycles the bitmap and returns null if the file
        // cannot be opened.
        return saveImage(context, bitmap, fileImage, 100);
    }

    /**
     * 获取图片的缩放比例
     */
    public static int getCompress(String path, int bounds) {
        BitmapFactory.Options optionOne = null;
        FileInputStream inputStream = null;
        try {
            optionOne = new BitmapFactory.Options();
            // inJustDecodeBounds makes the decode fill in only outWidth and outHeight without
            // allocating pixels.
            optionOne.inJustDecodeBounds = true;
            inputStream = new FileInputStream(path);
            BitmapFactory.decodeStream(inputStream, null, optionOne);

            int defaultSize = bounds > 0 ? bounds : DEFALUT_IMAGE_SIZE;
            int compress = 100;
            // If the file is not a decodable image, both sizes stay -1, neither branch runs and
            // 100 is returned.
            int width_tmp = optionOne.outWidth, height_tmp = optionOne.outHeight;
            // Percentage of the longer side that fits the bound; with bound 2048, a 4096x3000
            // image gives 204800/4096 = 50 and a 3000x4000 one gives 204800/4000 = 51. Square
            // images take this width branch.
            if (width_tmp >= height_tmp && width_tmp > defaultSize) {
                compress = (int) Math.ceil(defaultSize * 100 / width_tmp);
            } else if (width_tmp < height_tmp && height_tmp > defaultSize) {
                compress = (int) Math.ceil(defaultSize * 100 / height_tmp);
            }
            return compress;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        // Reached only when the file cannot be opened; 100 makes handleImage keep the original
        // path.
        return 100;
    }

    // 保存图片文件
    public static File saveImage(Context context, Bitmap bitmap, File fileImage, int compress) {
        File resultImage = null;

        if (bitmap != null && fileImage != null) { // 图片文件有效
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(fileImage);

                bitmap.compress(Bitmap.CompressFormat.JPEG, compress, fos); // 质量为compress%存储
                bitmap.recycle();

                resultImage = fileImage;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fos != null)
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }

        return resultImage;
    }

    /**
     * An existing local file serves as both image and thumbnail, with its type read from the file.
     * Otherwise the text after the last '|' is split on '$' and read by field count. For example
     * 'a.jpg$t.jpg$800_600' has three fields, so the image is a.jpg, the thumbnail is t.jpg, and
     * 800x600 is used for both sizes.
     */
    public static Image getImage(String imageUri) {
        Image image = new Image();
        File file = new File(imageUri);
        if (file.exists()) {
            image.setImageUri(imageUri);
            image.setThumbUri(imageUri);
            image.setImageType(ImageUtil.getImageType(file));
        } else {
            try {
                int index = imageUri.lastIndexOf("|");
                String imageUriStr = imageUri;
                if (index != -1) {
                    imageUriStr = imageUri.substring(index + 1);
                }

                // The brackets make '$' a literal rather than the end-of-input anchor;
                // String.split drops trailing empty fields, which lowers the count.
                String[] imageUris = imageUriStr.split("[$]");
                // Six fields: the full path, the thumbnail path, a third field not read here, then
                // full and thumbnail sizes as WIDTH_HEIGHT.
                if (imageUris.length == 6) {
                    image.setImageUri("http://groups.service.example/" + imageUris[0]);
                    // An empty thumbnail field gives an empty thumbnail address rather than the
                    // bare host prefix.
                    if (StringUtil.isEmpty(imageUris[1]))
                        image.setThumbUri("");
                    else
                        image.setThumbUri("http://groups.service.example/" + imageUris[1]);

                    String bigStr = imageUris[3];
                    String thumbStr = imageUris[4];

                    String[] bigStrs = bigStr.split("_");
                    String[] thumbStrs = thumbStr.split("_");

                    image.setWidth(Integer.valueOf(bigStrs[0]));
                    image.setHeight(Integer.valueOf(bigStrs[1]));
                    image.setThumbWidth(Integer.valueOf(thumbStrs[0]));
                    image.setThumbHeight(Integer.valueOf(thumbStrs[1]));

                } else if (imageUris.length == 3) {
                    image.setImageUri("http://groups.service.example/" + imageUris[0]);
                    if (StringUtil.isEmpty(imageUris[1]))
                        image.setThumbUri("");
                    else
                        image.setThumbUri("http://groups.service.example/" + imageUris[1]);

                    String bigStr = imageUris[2];
                    String thumbStr = imageUris[2];

                    String[] bigStrs = bigStr.split("_");
                    String[] thumbStrs = thumbStr.split("_");

                    image.setWidth(Integer.valueOf(bigStrs[0]));
                    image.setHeight(Integer.valueOf(bigStrs[1]));
                    image.setThumbWidth(Integer.valueOf(thumbStrs[0]));
                    image.setThumbHeight(Integer.valueOf(thumbStrs[1]));


                } else if (imageUris.length == 4) {
                    image.setImageUri("http://groups.service.example/" + imageUris[0]);
                    if (StringUtil.isEmpty(imageUris[1]))
                        image.setThumbUri("");
                    else
                        image.setThumbUri("http://groups.service.example/" + imageUris[1]);

                    String bigStr = imageUris[2];
                    String thumbStr = imageUris[3];

                    String[] bigStrs = bigStr.split("_");
                    String[] thumbStrs = thumbStr.split("_");

                    image.setWidth(Integer.valueOf(bigStrs[0]));
                    image.setHeight(Integer.valueOf(bigStrs[1]));
                    image.setThumbWidth(Integer.valueOf(thumbStrs[0]));
                    image.setThumbHeight(Integer.valueOf(thumbStrs[1]));
                } else if (imageUris.length == 2) {
                    // Two fields: one path serves as both image and thumbnail, and one size
                    // applies to both.
                    image.setImageUri("http://groups.service.example/" + imageUris[0]);
                    image.setThumbUri("http://groups.service.example/" + imageUris[0]);

                    String[] bigStrs = imageUris[1].split("_");

                    image.setWidth(Integer.valueOf(bigStrs[0]));
                    image.setHeight(Integer.valueOf(bigStrs[1]));
                    image.setThumbWidth(Integer.valueOf(bigStrs[0]));
                    image.setThumbHeight(Integer.valueOf(bigStrs[1]));
                } else {
                    // Any other count, such as a lone path, is taken whole as the path, and the
                    // sizes are left unset.
                    image.setImageUri("http://groups.service.example/" + imageUriStr);
                    image.setThumbUri("http://groups.service.example/" + imageUriStr);
                }

                image.setImageUri(ServerHost.url(image.getImageUri()));
                image.setThumbUri(ServerHost.url(image.getThumbUri()));
                // The type is judged only from the address suffix: gif or GIF gives GIF, anything
                // else JPG.
                if (image.getImageUri().endsWith("gif") || image.getImageUri().endsWith("GIF"))
                    image.setImageType(ImageUtil.ImageType.GIF);
                else
                    image.setImageType(ImageUtil.ImageType.JPG);
            } catch (Exception e) {
                // A size that is not numeric or lacks its '_' part lands here. Both addresses
                // revert to the raw input, while sizes set earlier remain and no type is set.
                e.printStackTrace();
                image.setImageUri(imageUri);
                image.setThumbUri(imageUri);
            }
        }
        return image;
    }

    /**
     * An empty path or an existing local file is rejected with a toast and nothing is downloaded.
     */
    public static void saveImage(Context context, String imagePath) {

        if (StringUtil.isEmpty(imagePath)) {
            ToastUtil.showToast(context, "地址无效...");
            return;
        }

        File file = new File(imagePath);
        if (file.exists()) {
            ToastUtil.showToast(context, "您选择的是本地图片 ");
            return;
        }

        // Only the full-size address is downloaded, not the thumbnail.
        Image image = FileCacheUtil.getImage(imagePath);

        final String imageUri = image.getImageUri();
        DownloadUtil downloadUtil = new DownloadUtil(context);
        downloadUtil.setNotification(false);
        downloadUtil.setSaveDir(FileUtil.getFileDir(context, "images", false));
        downloadUtil.setOnDownloadListener(new DownloadUtil.OnDownloadListener() {

            @Override
            public void onStart() {
                Toast.show(context, "开始下载...");
            }

            @Override
            public void onProgress(int downloadProgress) {

            }

            @Override
            public void onFinish(File saveFile) {
                Toast.show(context, "保存路径: " + saveFile.getAbsolutePath());

                // Asking the media scanner to scan the saved file makes it visible to gallery
                // apps.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saveFile)));
            }

            @Override
            public void onFailure() {
                Toast.show(context, "保存失败!");
            }
        });
        downloadUtil.download(imageUri);
    }

    /**
     * A string that is not an existing local file gets the host prefix on the part after its last
     * '|', or on the whole string if there is none; 'x|v/1.mp4' becomes the host followed by
     * 'v/1.mp4'. Both local and server strings then pass through ServerHost.url.
     */
    public static String getVideoUrl(String videoUri) {

        File file = new File(videoUri);
        if (!file.exists()) {
            int index = videoUri.lastIndexOf("|");
            if (index != -1) {
                String videoUrl = videoUri.substring(index + 1);
                videoUri = "http://groups.service.example/" + videoUrl;
            } else {
                videoUri = "http://groups.service.example/" + videoUri;
            }
        }

        return ServerHost.url(videoUri);
    }
}
