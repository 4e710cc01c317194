/*
 * Holds one set of authentication details as plain fields with getters and setters that do no
 * checking. Being Serializable, it can travel as an Intent or Bundle extra, and the fixed
 * serialVersionUID keeps saved forms readable while the fields stay compatible.
 */
package com.galberix.jdyg.my.bean;

import java.io.Serializable;

public class AuthenticationInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int authType;
	private String code;
	private String image;
	private String name;
	private String reason;
	private int type;

	public AuthenticationInfo() {
	}

	public int getAuthType() {
		return authType;
	}

	public void setAuthType(int authType) {
		this.authType = authType;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
