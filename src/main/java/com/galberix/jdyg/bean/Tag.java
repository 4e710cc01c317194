/*
 * Holds a tag record in four fields, each with a getter and setter and no logic between them.
 * Unlike several other beans here, it does not implement Serializable.
 */
package com.galberix.jdyg.bean;

public class Tag {

	private String tagid;
	/**
	 * ctime is a long here, while the other beans keep ctime as a String, and it reads 0 until
	 * set.
	 */
	private long ctime;
	private int status;
	private String tagname;

	public Tag() {
	}

	public String getTagid() {
		return tagid;
	}

	public void setTagid(String tagid) {
		this.tagid = tagid;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTagname() {
		return tagname;
	}

	public void setTagname(String tagname) {
		this.tagname = tagname;
	}
}
