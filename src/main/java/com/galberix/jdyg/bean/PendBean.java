/*
 * Serializable carrier of seven string fields (action, d2d, gurl, toId, toName, toUrl and mId)
 * with plain accessors, no checks, and all fields null until set.
 */
package com.galberix.jdyg.bean;

import java.io.Serializable;

public class PendBean implements Serializable {

	/**
	 * Fixed at 1, so serialized instances read back while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String action;
	private String d2d;
	private String gurl;
	private String toId;
	private String toName;
	private String toUrl;
	private String mId;

	public PendBean() {
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getD2d() {
		return d2d;
	}

	public void setD2d(String d2d) {
		this.d2d = d2d;
	}

	public String getGurl() {
		return gurl;
	}

	public void setGurl(String gurl) {
		this.gurl = gurl;
	}

	public String getToId() {
		return toId;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	public String getToName() {
		return toName;
	}

	public void setToName(String toName) {
		this.toName = toName;
	}

	public String getToUrl() {
		return toUrl;
	}

	public void setToUrl(String toUrl) {
		this.toUrl = toUrl;
	}

	/**
	 * The accessors for mId are spelled getmId and setmId, so reflective lookups by method name
	 * must use that spelling.
	 */
	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}
}
