/*
 * Serializable carrier for one image: its type, full and thumbnail URIs and the pixel sizes of
 * both. It holds only fields with getters and setters, so every value is whatever the caller
 * stored, with 0 and null until set.
 */
package com.galberix.jdyg.common.bean;

import com.android.component.utils.ImageUtil;

import java.io.Serializable;

public class Image implements Serializable {

	/**
	 * Fixed, so serialization compares this value instead of one computed from the class members.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The kind of image as ImageUtil classifies it; null until set.
	 */
	private ImageUtil.ImageType imageType;
	private String imageUri;
	private String thumbUri;
	private int thumbHeight;
	private int thumbWidth;
	private int height;
	private int width;

	public Image() {
	}

	public ImageUtil.ImageType getImageType() {
		return imageType;
	}

	public void setImageType(ImageUtil.ImageType imageType) {
		this.imageType = imageType;
	}

	public String getImageUri() {
		return imageUri;
	}

	public void setImageUri(String imageUri) {
		this.imageUri = imageUri;
	}

	public String getThumbUri() {
		return thumbUri;
	}

	public void setThumbUri(String thumbUri) {
		this.thumbUri = thumbUri;
	}

	public int getThumbHeight() {
		return thumbHeight;
	}

	public void setThumbHeight(int thumbHeight) {
		this.thumbHeight = thumbHeight;
	}

	public int getThumbWidth() {
		return thumbWidth;
	}

	public void setThumbWidth(int thumbWidth) {
		this.thumbWidth = thumbWidth;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
