package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng's share SDK, which can't be had here: the platforms the app names.
 */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ
}
