/*
 * Four string fields (time, title, topicCount and userName) with plain accessors. topicCount is
 * held as text, so a caller must parse it before counting with it.
 */
package com.galberix.jdyg.bean;

public class MeD2DListBean {

	private String time;
	private String title;
	private String topicCount;
	private String userName;

	public MeD2DListBean() {
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTopicCount() {
		return topicCount;
	}

	public void setTopicCount(String topicCount) {
		this.topicCount = topicCount;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
