/*
 * Message codes that network engines such as PostEngine pass to their Handler, through calls like
 * sendMessage and sendFailure, to report how a request ended. The values run from 1001 to 1024 in
 * pairs, each odd code followed by its counterpart at the next even value; for example, 1003 is
 * praise success and 1004 is praise failure.
 */
package com.galberix.jdyg.common.constants;

/**
 * A receiving Handler can switch on these values. Any new code must differ from every existing one
 * and from other what values sent to the same Handler, or messages would be routed to the wrong
 * branch.
 */
public class What {
	/**
	 * Http请求版本升级
	 */
	public static final int HTTP_REQUEST_HAS_NEW_VERSION = 1001;
	
	/**
	 * Http请求最新版本 
	 */
	public static final int HTTP_REQUEST_NO_NEW_VERSION = 1002;
	
	/**
	 * Http请求点赞成功
	 */
	public static final int HTTP_REQUEST_PRAISE_SUCCESS = 1003;
	
	/**
	 * Http请求点赞失败
	 */
	public static final int HTTP_REQUEST_PRAISE_FAILURE = 1004;
	
	/**
	 * Http请求关注成功
	 */
	public static final int HTTP_REQUEST_ATTENTION_SUCCESS = 1005;
	
	/**
	 * Http请求关注失败
	 */
	public static final int HTTP_REQUEST_ATTENTION_FAILURE = 1006;
	
	/**
	 * Http请求登陆成功
	 */
	public static final int HTTP_REQUEST_LOGIN_SUCCESS = 1007;
	
	/**
	 * Http请求登陆失败
	 */
	public static final int HTTP_REQUEST_LOGIN_FAILURE = 1008;
	
	/**
	 * Http请求删除动态评论成功
	 */
	public static final int HTTP_REQUEST_COMMENT_DELETE_SUCCESS = 1009;
	
	/**
	 * Http请求删除动态评论失败
	 */
	public static final int HTTP_REQUEST_COMMENT_DELETE_FAILURE = 1010;
	
	/**
	 * Http请求隐藏个人信息成功
	 */
	public static final int HTTP_REQUEST_HIDE_MY_INFO_SUCCESS = 1011;
	
	/**
	 * Http请求隐藏个人信息失败
	 */
	public static final int HTTP_REQUEST_HIDE_MY_INFO_FAILURE = 1012;
	
	/**
	 * 请求转发成功
	 */
	public static final int HTTP_REQUEST_NEW_DYANMIC_FORWARD_SUCCESS = 1013;
	
	/**
	 * 请求转发失败
	 */
	public static final int HTTP_REQUEST_NEW_DYANMIC_FORWARD_FAILURE = 1014;
	
	/**
	 * 请求点赞成功
	 */
	public static final int HTTP_REQUEST_NEW_DYANMIC_PRAISE_SUCCESS = 1015;
	
	/**
	 * 请求点赞失败
	 */
	public static final int HTTP_REQUEST_NEW_DYANMIC_PRAISE_FAILURE = 1016;
	
	/**
	 * 请求更多评论成功
	 */
	public static final int HTTP_REQUEST_MORE_DYANMIC_COMMENT_SUCCESS = 1017;
	
	/**
	 * 请求更多评论失败
	 */
	public static final int HTTP_REQUEST_MORE_DYANMIC_COMMENT_FAILURE = 1018;
	
	/**
	 * 请求更多转发成功
	 */
	public static final int HTTP_REQUEST_MORE_DYANMIC_FORWARD_SUCCESS = 1019;
	
	/**
	 * 请求更多转发失败
	 */
	public static final int HTTP_REQUEST_MORE_DYANMIC_FORWARD_FAILURE = 1020;
	
	/**
	 * 请求更多点赞成功
	 */
	public static final int HTTP_REQUEST_MORE_DYANMIC_PRAISE_SUCCESS = 1021;
	
	/**
	 * 请求更多点赞失败
	 */
	public static final int HTTP_REQUEST_MORE_DYANMIC_PRAISE_FAILURE = 1022;
	
	/**
	 * 请求动态信息成功
	 */
	public static final int HTTP_REQUEST_QUERY_DYNAMIC_INFO_SUCCESS = 1023;
	
	/**
	 * 请求动态信息失败
	 */
	public static final int HTTP_REQUEST_QUERY_DYNAMIC_INFO_FAILURE = 1024;
	
}
