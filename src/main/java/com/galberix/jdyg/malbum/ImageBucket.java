/*
 * Holds one album: its name, a picture count and its list of ImageItem entries.
 */
package com.galberix.jdyg.malbum;

import java.util.List;

/**
 * 相册: 名称、数量和相片集合
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;

}
