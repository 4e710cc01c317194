/*
 * Four string fields (mobile, name, type and ywid) with plain accessors. type is a String here,
 * while several other beans keep type as an int.
 */
package com.galberix.jdyg.bean;

public class FriendBookUser {

	private String mobile;
	private String name;
	private String type;
	private String ywid;

	public FriendBookUser() {
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getYwid() {
		return ywid;
	}

	public void setYwid(String ywid) {
		this.ywid = ywid;
	}
}
