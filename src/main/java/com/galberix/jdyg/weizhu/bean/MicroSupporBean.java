/*
 * Serializable holder for one supporter entry: display name, avatar picture, share count and ywid,
 * each behind a plain getter and setter.
 */
package com.galberix.jdyg.weizhu.bean;

import java.io.Serializable;

public class MicroSupporBean implements Serializable{
	private String uname; // 用户名称
	private String hpic; // 意向人头像
	private Double score; // 微助股数  上线后解释为据上一个股比整点自动指令后所得股比
	/**
	 * ywid and score are boxed types, so they read null until set.
	 */
	private Long ywid;

	public Long getYwid() {
		return ywid;
	}

	public void setYwid(Long ywid) {
		this.ywid = ywid;
	}

	public Double getScore() {
		return score;
	}

	public void setScore(Double score) {
		this.score = score;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getHpic() {
		return hpic;
	}

	public void setHpic(String hpic) {
		this.hpic = hpic;
	}
}
