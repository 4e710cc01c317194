/*
 * Serializable holder for one comment or reply record, made of plain fields that are each read and
 * written through their own getter and setter, with no logic tying the fields together.
 */
package com.galberix.jdyg.weizhu.bean;

import java.io.Serializable;

public class MicroCommentBean implements Serializable {
	/**
	 * As a primitive long, did reads 0 when it was never set, which is the value a record that is
	 * not a reply carries.
	 */
	private long did; //动态id 非回复没有
	private String ctimeStr; // 评论时间
	/**
	 * ctime and ctimeStr are stored separately, and nothing here converts one into the other, so a
	 * caller that needs both must set both.
	 */
	private int ctime;//评论时间
	private String text;// 内容
	private String fhpic;
	private String fname;// 回复人名称
	private int fsex; // 回复人性别
	private String tname; //对谁回复
	private long pid; // 提案id
	private long rcid; // 评论id
	private long fywid; // 回复人ywid

	public long getRcid() {
		return rcid;
	}
	public void setRcid(long rcid) {
		this.rcid = rcid;
	}
	public long getPid() {
		return pid;
	}
	public void setPid(long pid) {
		this.pid = pid;
	}
	public long getFywid() {
		return fywid;
	}
	public void setFywid(long fywid) {
		this.fywid = fywid;
	}
	public long getDid() {
		return did;
	}
	public void setDid(long did) {
		this.did = did;
	}
	public int getCtime() {
		return ctime;
	}
	public void setCtime(int ctime) {
		this.ctime = ctime;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getFhpic() {
		return fhpic;
	}
	public void setFhpic(String fhpic) {
		this.fhpic = fhpic;
	}
	public String getFname() {
		return fname;
	}
	public void setFname(String fname) {
		this.fname = fname;
	}
	public int getFsex() {
		return fsex;
	}
	public void setFsex(int fsex) {
		this.fsex = fsex;
	}
	public String getTname() {
		return tname;
	}
	public void setTname(String tname) {
		this.tname = tname;
	}
	public String getCtimeStr() {
		return ctimeStr;
	}
	public void setCtimeStr(String ctimeStr) {
		this.ctimeStr = ctimeStr;
	}
	
}
