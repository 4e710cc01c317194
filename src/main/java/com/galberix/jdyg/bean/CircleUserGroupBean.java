/*
 * Serializable data for one user group as CircleGroupAdapter reads it: users holds comma-separated
 * entries the adapter counts, userNames is shown as is, and type 1 draws the check mark.
 */
package com.galberix.jdyg.bean;

import java.io.Serializable;

public class CircleUserGroupBean implements Serializable {

	/**
	 * Fixed at 1, so a serialized instance reads back across builds as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String users;
	private String ywid;
	/**
	 * A primitive that defaults to 0 until set, which the adapter shows as unchecked.
	 */
	private int type;
	private String userNames;
	private String ctime;

	public CircleUserGroupBean() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUsers() {
		return users;
	}

	public void setUsers(String users) {
		this.users = users;
	}

	public String getYwid() {
		return ywid;
	}

	public void setYwid(String ywid) {
		this.ywid = ywid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUserNames() {
		return userNames;
	}

	public void setUserNames(String userNames) {
		this.userNames = userNames;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
}
