/*
 * Holds one record in twenty-one private fields, each behind a plain getter and setter, with
 * nothing computed, checked or linked between them. An instance starts from the empty constructor
 * and callers fill it through setters in any order. It implements Serializable with a fixed
 * serialVersionUID, so instances can pass through Java object serialization.
 */
package com.galberix.jdyg.bean;

import java.io.Serializable;

public class PublishBean implements Serializable {

	/**
	 * Fixed at 1 so that a stream written before a field was added or removed still deserializes.
	 * On reading, Java serialization leaves fields missing from the stream at their defaults and
	 * drops stream fields the class no longer has. Changing this value makes older streams fail
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String company;
	private String content;
	private String depart;
	/**
	 * fromTime and toTime are kept as String, like ctime, ptime and utime below. Nothing here
	 * parses them or checks that one comes before the other, so any ordering test is left to the
	 * reader.
	 */
	private String fromTime;
	private String pic;
	private String subtitle;
	private String title;
	private String toTime;
	private String uuid;
	/**
	 * type and picCount are primitive int, so a value never set reads as 0 and cannot be told
	 * apart from an explicit 0.
	 */
	private int type;
	private String belong;
	private String ctime;
	private String id;
	private String picId;
	private String ptime;
	private String quit;
	private String quitreason;
	private String status;
	private String utime;
	private String ywid;
	private int picCount;

	/**
	 * Leaves every String field null and both int fields 0. Each String getter therefore returns
	 * null until its setter has run.
	 */
	public PublishBean() {
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDepart() {
		return depart;
	}

	public void setDepart(String depart) {
		this.depart = depart;
	}

	public String getFromTime() {
		return fromTime;
	}

	public void setFromTime(String fromTime) {
		this.fromTime = fromTime;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getToTime() {
		return toTime;
	}

	public void setToTime(String toTime) {
		this.toTime = toTime;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBelong() {
		return belong;
	}

	public void setBelong(String belong) {
		this.belong = belong;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPicId() {
		return picId;
	}

	public void setPicId(String picId) {
		this.picId = picId;
	}

	public String getPtime() {
		return ptime;
	}

	public void setPtime(String ptime) {
		this.ptime = ptime;
	}

	public String getQuit() {
		return quit;
	}

	public void setQuit(String quit) {
		this.quit = quit;
	}

	public String getQuitreason() {
		return quitreason;
	}

	public void setQuitreason(String quitreason) {
		this.quitreason = quitreason;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUtime() {
		return utime;
	}

	public void setUtime(String utime) {
		this.utime = utime;
	}

	public String getYwid() {
		return ywid;
	}

	public void setYwid(String ywid) {
		this.ywid = ywid;
	}

	public int getPicCount() {
		return picCount;
	}

	public void setPicCount(int picCount) {
		this.picCount = picCount;
	}
}
