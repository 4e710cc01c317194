/*
 * Update-check data: description, download url, version name and a text flag that isMustUpdate
 * turns into a boolean.
 */
package com.galberix.jdyg.common.bean;

public class Version {

	private String description;
	private String url;
	private String versionName;
	/**
	 * Kept as raw text; any other value, including null, reads as an optional update.
	 */
	private String mustUpdate;

	public Version() {
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setMustUpdate(String mustUpdate) {
		this.mustUpdate = mustUpdate;
	}

	// The server sends the compulsory flag as text: "1" (or "true") means a forced update.
	public boolean isMustUpdate() {
		return "1".equals(mustUpdate) || "true".equalsIgnoreCase(mustUpdate);
	}
}
