/*
 * Carries one reply record as a Serializable bean: reply ids, the topic id, content, time and
 * status as strings, two matching groups of user profile fields and an optional list of Comment
 * objects. Per the comment on ywidF, ywidF and the f-prefixed fields describe the sender. ywidT
 * and the t-prefixed fields repeat the same attributes (head picture, nickname, sex, v, sign) for
 * a second user. Each field is reached through its getter and setter pair.
 */
package com.galberix.jdyg.bean;

import java.io.Serializable;
import java.util.List;

public class TopicDetail implements Serializable{
	/**
	 * A fixed id keeps previously serialized instances readable after compatible class changes;
	 * without it Java computes one from the class shape, and a mismatch throws
	 * InvalidClassException on read.
	 */
	private static final long serialVersionUID = 1888805690776269747L;
	
	private String sucid;
	private String Subid;// 主题ID
	private String content;// 回复的内容
	private String ywidF;// 用户ID（发送者）
	private String psucid;
	private String fheadpic;
	private String fnickname;
	private String Fsex;
	private String Fv;
	private String fsign;
	private String ctime;// 时间
	private String status;
	
	private String ywidT;
	private String theadpic;
	private String tnickname;
	private String tsex;
	private String tv;
	private String tsign;
	
	/**
	 * Serialized with the rest of the object, so a non-null list must hold only Serializable
	 * elements, or writing fails with NotSerializableException.
	 */
	private List<Comment> comments;

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	public String getSucid() {
		return sucid;
	}

	public void setSucid(String sucid) {
		this.sucid = sucid;
	}

	public String getPsucid() {
		return psucid;
	}

	public void setPsucid(String psucid) {
		this.psucid = psucid;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSubid() {
		return Subid;
	}

	/**
	 * Subid, Fsex and Fv start with a capital letter, so their setters assign without this because
	 * the parameter name differs in case.
	 */
	public void setSubid(String subid) {
		Subid = subid;
	}

	public String getYwidF() {
		return ywidF;
	}

	public void setYwidF(String ywidF) {
		this.ywidF = ywidF;
	}

	public String getFheadpic() {
		return fheadpic;
	}

	public void setFheadpic(String fheadpic) {
		this.fheadpic = fheadpic;
	}

	public String getFnickname() {
		return fnickname;
	}

	public void setFnickname(String fnickname) {
		this.fnickname = fnickname;
	}

	public String getFsex() {
		return Fsex;
	}

	public void setFsex(String fsex) {
		Fsex = fsex;
	}

	public String getFv() {
		return Fv;
	}

	public void setFv(String fv) {
		Fv = fv;
	}

	public String getFsign() {
		return fsign;
	}

	public void setFsign(String fsign) {
		this.fsign = fsign;
	}


	public String getStatus() {
		//电商回复时为1，用户回复时为0
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getYwidT() {
		return ywidT;
	}

	public void setYwidT(String ywidT) {
		this.ywidT = ywidT;
	}

	public String getTheadpic() {
		return theadpic;
	}

	public void setTheadpic(String theadpic) {
		this.theadpic = theadpic;
	}

	public String getTnickname() {
		return tnickname;
	}

	public void setTnickname(String tnickname) {
		this.tnickname = tnickname;
	}

	public String getTsex() {
		return tsex;
	}

	public void setTsex(String tsex) {
		this.tsex = tsex;
	}

	public String getTsign() {
		return tsign;
	}

	public void setTsign(String tsign) {
		this.tsign = tsign;
	}

	public String getTv() {
		return tv;
	}

	public void setTv(String tv) {
		this.tv = tv;
	}

	/**
	 * Static accessor for the serialization id; it is not one of the bean's instance properties.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
