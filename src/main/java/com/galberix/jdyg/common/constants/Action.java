/*
 * Defines the broadcast action strings and the dynamic-change type codes that are shared across
 * the app. Every action except EXIT_APPLICATION is built by prefixing BaseApplication.packegeName.
 * These prefixed values are fixed when this class is initialized, so a later change to packegeName
 * does not alter them.
 */
package com.galberix.jdyg.common.constants;

import com.galberix.jdyg.apl.BaseApplication;

/**
 * Receivers should match against these constants rather than retyping the strings, because most
 * values depend on packegeName. The Dynamic codes run from 1 to 8 with no duplicates, so a single
 * int identifies which change occurred.
 */
public class Action {
	/**
	 * 退出应用广播
	 */
	public static final String EXIT_APPLICATION = "exit";
	/**
	 * 重新认证广播
	 */
	public static final String REFRESH_AUTHENTICATION =  BaseApplication.packegeName + ".REFRESH_AUTHENTICATION";
	/**
	 * 登陆广播	 
	 */
	public static final String LOGIN = BaseApplication.packegeName + ".LOGIN";
	/**
	 * 更新动态信息广播	 
	 */
	public static final String REFRESH_DYNAMIC_INFO = BaseApplication.packegeName + ".REFRESH_DYNAMIC_INFOA";
	/**
	 * 更新动态列表广播	 
	 */
	public static final String REFRESH_DYNAMIC_LIST = BaseApplication.packegeName + ".REFRESH_DYNAMIC_LIST";
	/**
	 * 更新动态GM状态广播	 
	 */
	public static final String REFRESH_DYNAMIC_GM = BaseApplication.packegeName + ".REFRESH_DYNAMIC_GM";
	/**
	 * 更新动态ADVERTISEMENT状态广播	 
	 */
	public static final String REFRESH_DYNAMIC_ADVERTISEMENT = BaseApplication.packegeName + ".REFRESH_DYNAMIC_ADVERTISEMENT";
	/**
	 * 切换浏览模式广播	 
	 */
	public static final String CHANGE_BROWSE_MODE = BaseApplication.packegeName + ".CHANGE_BROWSE_MODE";
	/**
	 * 更新用户信息广播	 
	 */
	public static final String REFRESH_USER_INFO = BaseApplication.packegeName + ".REFRESH_USER_INFO";
	/**
	 * 刷新Main 消息提示广播	 
	 */
	public static final String REFRESH_MESSAGE_NOTIFY = BaseApplication.packegeName + ".REFRESH_MESSAGE_NOTIFY";
	/**
	 * 刷新 底部菜单消息提示广播	 
	 */
	public static final String REFRESH_MENU_NOTIFY = BaseApplication.packegeName + ".REFRESH_MENU_NOTIFY";
	/**
	 * 拍摄 短视频广播	 
	 */
	public static final String VIDEO_RECORDER = BaseApplication.packegeName + ".VIDEO_RECORDER";

	/**
	 * 动态变化类型
	 */
	public interface Dynamic{
		/**
		 * 新增动态
		 */
		public static final int ADD = 1;
		/**
		 * 点赞
		 */
		public static final int PRAISE = 2;
		/**
		 * 转发
		 */
		public static final int FORWARD = 3;
		/**
		 * 评论
		 */
		public static final int COMMENT = 4;
		/**
		 * 关注
		 */
		public static final int ATTENTION = 5;
		/**
		 * 删除
		 */
		public static final int DELETE = 6;
		/**
		 * 未动刷新
		 */
		public static final int REFRESH = 7;
		/**
		 * 通知刷新删除
		 */
		public static final int NOTIFY_DELETE = 8;
	}
}
