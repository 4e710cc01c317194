/*
 * Holds one record in String fields, two int fields and a nested Video, each behind a plain getter
 * and setter with no checks or derived values. Counts such as commentNum, forwardNum and playNum
 * are Strings, while praiseNum is an int, so the two kinds are not kept in step. It is
 * Serializable with a fixed serialVersionUID, and serializing an instance also writes the Video
 * held in luckypai.
 */
package com.galberix.jdyg.bean;

import java.io.Serializable;

public class Video implements Serializable {

	/**
	 * Fixed so that streams from earlier compatible shapes of the class still load; changing it
	 * makes them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * commentNum and forwardNum are Strings. Incrementing them means parsing, adding and setting
	 * the text back, and null or non-numeric text fails at the parse.
	 */
	private String commentNum;
	private String content;
	private String ctimeStr;
	private String forwardId;
	private String forwardNum;
	private String headpic;
	private String id;
	private String mp4url;
	private String pic;
	/**
	 * praise is a String and praiseNum below is an int. Neither setter touches the other field, so
	 * the two can disagree.
	 */
	private String praise;
	private String username;
	private String videoPath;
	private String ywid;
	/**
	 * isPlaying is an int rather than a boolean and reads 0 until set.
	 */
	private int isPlaying;
	private int praiseNum;
	/**
	 * A Video nested inside a Video, null until set. Nothing stops it from pointing back to this
	 * instance. Java serialization writes each object once and keeps shared references, so such a
	 * loop still serializes without endless recursion.
	 */
	private Video luckypai;
	private String pro;
	private String contacts;
	private String ctime;
	private String img;
	/**
	 * limit and offset are kept as Strings and are neither parsed nor bounded here.
	 */
	private String limit;
	private String offset;
	private String ordertime;
	private String piccount;
	private String playNum;
	private String sex;
	private String source;
	private String sourcetext;
	private String status;
	private String title;
	/**
	 * type and status are Strings here, unlike the int type in PublishBean and User.
	 */
	private String type;
	private String utime;
	private String utypes;
	private String uuid;
	private String v;

	/**
	 * Leaves every String and luckypai null and both ints 0.
	 */
	public Video() {
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCtimeStr() {
		return ctimeStr;
	}

	public void setCtimeStr(String ctimeStr) {
		this.ctimeStr = ctimeStr;
	}

	public String getForwardId() {
		return forwardId;
	}

	public void setForwardId(String forwardId) {
		this.forwardId = forwardId;
	}

	public String getForwardNum() {
		return forwardNum;
	}

	public void setForwardNum(String forwardNum) {
		this.forwardNum = forwardNum;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMp4url() {
		return mp4url;
	}

	public void setMp4url(String mp4url) {
		this.mp4url = mp4url;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getYwid() {
		return ywid;
	}

	public void setYwid(String ywid) {
		this.ywid = ywid;
	}

	public int getIsPlaying() {
		return isPlaying;
	}

	public void setIsPlaying(int isPlaying) {
		this.isPlaying = isPlaying;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public Video getLuckypai() {
		return luckypai;
	}

	public void setLuckypai(Video luckypai) {
		this.luckypai = luckypai;
	}

	public String getPro() {
		return pro;
	}

	public void setPro(String pro) {
		this.pro = pro;
	}

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public String getOrdertime() {
		return ordertime;
	}

	public void setOrdertime(String ordertime) {
		this.ordertime = ordertime;
	}

	public String getPiccount() {
		return piccount;
	}

	public void setPiccount(String piccount) {
		this.piccount = piccount;
	}

	public String getPlayNum() {
		return playNum;
	}

	public void setPlayNum(String playNum) {
		this.playNum = playNum;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSourcetext() {
		return sourcetext;
	}

	public void setSourcetext(String sourcetext) {
		this.sourcetext = sourcetext;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUtime() {
		return utime;
	}

	public void setUtime(String utime) {
		this.utime = utime;
	}

	public String getUtypes() {
		return utypes;
	}

	public void setUtypes(String utypes) {
		this.utypes = utypes;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}
}
