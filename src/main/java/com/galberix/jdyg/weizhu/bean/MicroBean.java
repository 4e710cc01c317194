/*
 * Serializable holder of one record's text and numeric fields, with a getter and setter per field
 * and no other logic. Unset Strings read as null and unset numbers as 0, so a 0 from getCnum or
 * getSex cannot tell an absent value from a real zero. raiseid and ywid are always kept as
 * Strings: each has a second setter that takes a long and stores its decimal form.
 */
package com.galberix.jdyg.weizhu.bean;

import java.io.Serializable;

public class MicroBean implements Serializable {

	/**
	 * Fixed at 1 so that earlier streams still deserialize while the fields change compatibly;
	 * changing it makes older serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String age;
	private String content;
	private String ctime;
	private String hpic;
	private String jobs;
	private String pic;
	private String ptime;
	private String rtime;
	private String title;
	private String uname;
	private String ut;
	private int cnum;
	private int pnum;
	private int level;
	private int peoples;
	private int piccount;
	private int pj;
	private int sex;
	private int status;
	private int svip;
	private int v;
	private String raiseid;
	/**
	 * The only floating-point field; every other number here is an int.
	 */
	private double score;
	private String ywid;
	private String cycle;

	/**
	 * Fields keep their defaults here, and callers fill them through the setters.
	 */
	public MicroBean() {
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getHpic() {
		return hpic;
	}

	public void setHpic(String hpic) {
		this.hpic = hpic;
	}

	public String getJobs() {
		return jobs;
	}

	public void setJobs(String jobs) {
		this.jobs = jobs;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPtime() {
		return ptime;
	}

	public void setPtime(String ptime) {
		this.ptime = ptime;
	}

	public String getRtime() {
		return rtime;
	}

	public void setRtime(String rtime) {
		this.rtime = rtime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getUt() {
		return ut;
	}

	public void setUt(String ut) {
		this.ut = ut;
	}

	public int getCnum() {
		return cnum;
	}

	public void setCnum(int cnum) {
		this.cnum = cnum;
	}

	public int getPnum() {
		return pnum;
	}

	public void setPnum(int pnum) {
		this.pnum = pnum;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getPeoples() {
		return peoples;
	}

	public void setPeoples(int peoples) {
		this.peoples = peoples;
	}

	public int getPiccount() {
		return piccount;
	}

	public void setPiccount(int piccount) {
		this.piccount = piccount;
	}

	public int getPj() {
		return pj;
	}

	public void setPj(int pj) {
		this.pj = pj;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSvip() {
		return svip;
	}

	public void setSvip(int svip) {
		this.svip = svip;
	}

	public int getV() {
		return v;
	}

	public void setV(int v) {
		this.v = v;
	}

	public String getRaiseid() {
		return raiseid;
	}

	public void setRaiseid(String raiseid) {
		this.raiseid = raiseid;
	}

	/**
	 * Numeric form of the id: setRaiseid(42L) stores "42", which getRaiseid returns as that
	 * String.
	 */
	public void setRaiseid(long v) {
		this.raiseid = String.valueOf(v);
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public String getYwid() {
		return ywid;
	}

	public void setYwid(String ywid) {
		this.ywid = ywid;
	}

	/**
	 * Works like the long setRaiseid: setYwid(7L) makes getYwid return "7".
	 */
	public void setYwid(long v) {
		this.ywid = String.valueOf(v);
	}

	public String getCycle() {
		return cycle;
	}

	public void setCycle(String cycle) {
		this.cycle = cycle;
	}
}
