/*
 * Plain holder of four strings: action, id, pass and ssl. Each has a getter and a setter, none is
 * checked, and each stays null until set.
 */
package com.galberix.jdyg.bean;

public class Auth {

	private String action;
	private String id;
	private String pass;
	private String ssl;

	public Auth() {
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

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getSsl() {
		return ssl;
	}

	public void setSsl(String ssl) {
		this.ssl = ssl;
	}
}
