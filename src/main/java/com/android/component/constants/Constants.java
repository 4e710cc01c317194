/*
 * Holds two fixed string names: one for a config store and one for a cache directory.
 */
package com.android.component.constants;

public class Constants {
	
	public static final String SP_NAME = "config";
	public static final String FILE_CACHE_DIR = "cache";

}
