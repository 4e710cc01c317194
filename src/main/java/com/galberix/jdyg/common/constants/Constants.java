/*
 * Holds a shared network-error message and the distinct integer codes 1 to 4 that identify user
 * roles.
 */
package com.galberix.jdyg.common.constants;

public class Constants {

	/**
	 * Http请求网络错误提示
	 */
	public static final String HTTP_NET_WORK_ERROR_MESSAGE = "请检查您的网络状况!";
	
	/**
	 * 用户角色
	 */
	public interface Role{
		public static final int DOCTOR = 1;
		public static final int NURSE = 2;
		public static final int STUDENT = 3;
		public static final int GENERAL = 4;
	}
}
