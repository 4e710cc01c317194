/*
 * Serializable record of a person's nickname and head picture with the numeric ywid and id it
 * belongs to, plus a time kept twice, as the int ctime and the text ctimeStr. The two time fields
 * are independent, so setting one does not update the other.
 */
package com.galberix.jdyg.weizhu.bean;

import java.io.Serializable;

public class MicroRaiseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String headpic;
	private String nickname;
	private long ywid;
	private int ctime;
	private String ctimeStr;
	private long id;

	public MicroRaiseBean() {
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

	public long getYwid() {
		return ywid;
	}

	public void setYwid(long ywid) {
		this.ywid = ywid;
	}

	public int getCtime() {
		return ctime;
	}

	public void setCtime(int ctime) {
		this.ctime = ctime;
	}

	public String getCtimeStr() {
		return ctimeStr;
	}

	public void setCtimeStr(String ctimeStr) {
		this.ctimeStr = ctimeStr;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
