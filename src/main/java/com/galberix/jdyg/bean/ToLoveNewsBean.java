/*
 * Holds one item of seven fields behind getters and setters, with no logic, and it is not
 * Serializable. aid and sywid are primitive long and read 0 until set, while the String fields
 * start null.
 */
package com.galberix.jdyg.bean;

public class ToLoveNewsBean {

	private long aid;
	private String ctime;
	private String headpic;
	private String nickname;
	private String title;
	private long sywid;
	private String content;

	public ToLoveNewsBean() {
	}

	public long getAid() {
		return aid;
	}

	public void setAid(long aid) {
		this.aid = aid;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getSywid() {
		return sywid;
	}

	public void setSywid(long sywid) {
		this.sywid = sywid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
