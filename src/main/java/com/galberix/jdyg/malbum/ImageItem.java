/*
 * Serializable record for one picture: its id, file and thumbnail paths, and whether it is
 * selected.
 */
package com.galberix.jdyg.malbum;

import java.io.Serializable;

public class ImageItem implements Serializable{
	private static final long serialVersionUID = -2167024685021269527L;
	public String imagePath;
	public boolean isSelected = false;
	public String imageId;
	public String thumbnailPath;


}
