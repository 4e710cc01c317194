/*
 * A plain holder for one message about a dynamic. It records the sender (id, name, head url), the
 * text and time, and the dynamic it refers to, with that dynamic's id, content, image uri and
 * owner. It has only a no-argument constructor and getter/setter pairs, with no checks or derived
 * values, so each field is null or 0 until it is set.
 */
package com.galberix.jdyg.dynamic.bean;

public class Message {

	private String content;
	private String createTimeStr;
	private String dynamicContent;
	/**
	 * dynamicId and userId are strings, while the message's own id is a long.
	 */
	private String dynamicId;
	private String dynamicImageUri;
	private String headUrl;
	private String userId;
	private String userName;
	/**
	 * msgType, state and type are three separate ints with no values defined here. Each reads 0
	 * when unset.
	 */
	private int msgType;
	/**
	 * createTime and createTimeStr are stored independently; setting one never updates the other.
	 */
	private long createTime;
	private long id;
	/**
	 * Kept apart from userId, so the message sender and the owner of the dynamic can be different
	 * users.
	 */
	private String dynamicUserId;
	private int state;
	private int type;

	public Message() {
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTimeStr() {
		return createTimeStr;
	}

	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}

	public String getDynamicContent() {
		return dynamicContent;
	}

	public void setDynamicContent(String dynamicContent) {
		this.dynamicContent = dynamicContent;
	}

	public String getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
	}

	public String getDynamicImageUri() {
		return dynamicImageUri;
	}

	public void setDynamicImageUri(String dynamicImageUri) {
		this.dynamicImageUri = dynamicImageUri;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDynamicUserId() {
		return dynamicUserId;
	}

	public void setDynamicUserId(String dynamicUserId) {
		this.dynamicUserId = dynamicUserId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
