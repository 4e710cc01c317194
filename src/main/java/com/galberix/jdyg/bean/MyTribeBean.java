/*
 * Record for one tribe post with int, long and String fields, each with a plain getter and setter
 * and no derived values. The ints read 0 and the strings read null until set. ctime and ctimeStr
 * are set separately, so nothing here keeps them consistent.
 */
package com.galberix.jdyg.bean;

public class MyTribeBean {

	private int bc;
	private int commentcount;
	/**
	 * ywid is an int here, while the other beans keep ywid as a String, so a value passed between
	 * them has to be converted.
	 */
	private int ywid;
	private String content;
	private String ctimeStr;
	private String headpic;
	private String pic;
	private String subname;
	private String title;
	/**
	 * An int holds at most 2147483647, so any larger number set through setCtime must already fit
	 * that range.
	 */
	private int ctime;
	/**
	 * subcid and subid are longs, so ids beyond the int range fit here.
	 */
	private long subcid;
	private long subid;
	/**
	 * age is kept as text while sex is an int, so each needs its own handling when read.
	 */
	private String age;
	private String nickname;
	private String sign;
	private String subsummary;
	/**
	 * piccount is a separate int, so it is not computed from pic.
	 */
	private int piccount;
	private int sex;
	/**
	 * utime is an int like ctime and has the same range limit.
	 */
	private int utime;

	public MyTribeBean() {
	}

	public int getBc() {
		return bc;
	}

	public void setBc(int bc) {
		this.bc = bc;
	}

	public int getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(int commentcount) {
		this.commentcount = commentcount;
	}

	public int getYwid() {
		return ywid;
	}

	public void setYwid(int ywid) {
		this.ywid = ywid;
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

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getSubname() {
		return subname;
	}

	public void setSubname(String subname) {
		this.subname = subname;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getCtime() {
		return ctime;
	}

	public void setCtime(int ctime) {
		this.ctime = ctime;
	}

	public long getSubcid() {
		return subcid;
	}

	public void setSubcid(long subcid) {
		this.subcid = subcid;
	}

	public long getSubid() {
		return subid;
	}

	public void setSubid(long subid) {
		this.subid = subid;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getSubsummary() {
		return subsummary;
	}

	public void setSubsummary(String subsummary) {
		this.subsummary = subsummary;
	}

	public int getPiccount() {
		return piccount;
	}

	public void setPiccount(int piccount) {
		this.piccount = piccount;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getUtime() {
		return utime;
	}

	public void setUtime(int utime) {
		this.utime = utime;
	}
}
