/*
 * Holds five string fields (action, id, s, user and version), each with a getter and a setter.
 * Nothing validates or derives them, and each is null until set.
 */
package com.galberix.jdyg.bean;

public class Conn {

	private String action;
	private String id;
	private String s;
	private String user;
	private String version;

	public Conn() {
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getS() {
		return s;
	}

	public void setS(String s) {
		this.s = s;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
