package com.galberix.jdyg.common.constants;

/** 
 * SP常量
 */
public class SPConfig {
	/**
	 * 当前版本号
	 */
	public static final String VERSION_CODE = "VersionCode";
	/**
	 * 当前用户角色
	 */
	public static final String USER_ROLE = "userRole";
	/**
	 * 消息个数
	 */
	public static final String DYNAMIC_MESSAGE_NUMBER = "MsgNum";
	/**
	 * 动态频道
	 */
	public static final String DYNAMIC_CHANNEL = "dynamicChannel";
	/**
	 * 动态GM状态
	 */
	public static final String DYNAMIC_GM_STATUS = "dynamicGMStatus";
	/**
	 * 广告URI
	 */
	public static final String ADVERTISEMENT_URI = "advertisementUri";
	/**
	 * 广告图片URI
	 */
	public static final String ADVERTISEMENT_IMAGE_URI = "advertisementImageUri";
	/**
	 * 广告频道
	 */
	public static final String ADVERTISEMENT_CHANNEL = "advertisementChannel";
	/**
	 * 是否有广告
	 */
	public static final String HAS_ADVERTISEMENT = "hasAdvertisement";
	/**
	 * 用户信息
	 */
	public interface User{
		/**
		 * 是否恋爱
		 */
		public static final String IS_LOVE = "isLove";
		/**
		 * 身高
		 */
		public static final String HEIGHT = "height";
		/**
		 * 地区
		 */
		public static final String CITY = "city";
		/**
		 * 收入
		 */
		public static final String INCOME = "income";
		/**
		 * 学历
		 */
		public static final String EDUCATION = "education";
		/**
		 * 婚姻状况
		 */
		public static final String CONDITION = "condition";
		/**
		 * 隐藏个人信息
		 */
		public static final String IS_HIDDEN = "isHidden";
		/**
		 * 省份
		 */
		public static final String PROVINCE = "province";
	}
}
