/*
 * Holds one record of text fields, int counters, a String array of tags and several String
 * timestamps, each behind a plain getter and setter. Nothing here computes one value from another
 * or checks any counter against another field, so callers set each value themselves. It is
 * Serializable with a fixed serialVersionUID.
 */
package com.galberix.jdyg.bean;

import java.io.Serializable;

public class ToLoveEventBean implements Serializable {

	/**
	 * Kept constant so streams written by the current class shape stay readable after compatible
	 * field changes; altering it makes existing streams fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String activetime;
	private String address;
	private String content;
	private String pic;
	private String title;
	/**
	 * allowApply and isfull are boxed Integer, so they start null. Unboxing a null from their
	 * getters into an int, for example `int a = bean.getAllowApply();`, throws
	 * NullPointerException.
	 */
	private Integer allowApply;
	private Integer isfull;
	/**
	 * The remaining counters are primitive int and read 0 until set. total is a stored value: no
	 * setter recomputes it from men, women or the apply counts.
	 */
	private int expenses;
	private int men;
	private int menapplycount;
	private int start;
	private int women;
	private int womenapplycount;
	private long id;
	/**
	 * Held by reference. setTags keeps the caller's array, and getTags hands back that same array,
	 * so changing an element through either side changes this bean's tags. It stays null until
	 * set.
	 */
	private String[] tags;
	private int total;
	private String btime;
	private String ctime;
	private String dtime;
	private String etime;
	/**
	 * iscreater is a String rather than a boolean, so any test on it compares text and must also
	 * handle null.
	 */
	private String iscreater;
	private String utime;
	private int status;

	public ToLoveEventBean() {
	}

	public String getActivetime() {
		return activetime;
	}

	public void setActivetime(String activetime) {
		this.activetime = activetime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getAllowApply() {
		return allowApply;
	}

	public void setAllowApply(Integer allowApply) {
		this.allowApply = allowApply;
	}

	public Integer getIsfull() {
		return isfull;
	}

	public void setIsfull(Integer isfull) {
		this.isfull = isfull;
	}

	public int getExpenses() {
		return expenses;
	}

	public void setExpenses(int expenses) {
		this.expenses = expenses;
	}

	public int getMen() {
		return men;
	}

	public void setMen(int men) {
		this.men = men;
	}

	public int getMenapplycount() {
		return menapplycount;
	}

	public void setMenapplycount(int menapplycount) {
		this.menapplycount = menapplycount;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getWomen() {
		return women;
	}

	public void setWomen(int women) {
		this.women = women;
	}

	public int getWomenapplycount() {
		return womenapplycount;
	}

	public void setWomenapplycount(int womenapplycount) {
		this.womenapplycount = womenapplycount;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getBtime() {
		return btime;
	}

	public void setBtime(String btime) {
		this.btime = btime;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getDtime() {
		return dtime;
	}

	public void setDtime(String dtime) {
		this.dtime = dtime;
	}

	public String getEtime() {
		return etime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public String getIscreater() {
		return iscreater;
	}

	public void setIscreater(String iscreater) {
		this.iscreater = iscreater;
	}

	public String getUtime() {
		return utime;
	}

	public void setUtime(String utime) {
		this.utime = utime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
