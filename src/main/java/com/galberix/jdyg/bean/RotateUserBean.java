/*
 * Serializable holder of a nickname, head picture and ywid, all Strings, with a fixed
 * serialVersionUID of 1L and no equals override, so instances compare by identity.
 */
package com.galberix.jdyg.bean;

import java.io.Serializable;

/**
 * 类描述：轮播用户Bean
 */
public class RotateUserBean  implements Serializable {
	private static final long serialVersionUID = 1L;
	private String nikename;
	private String headpic;
	private String ywid;
	public String getHeadpic() {
		return headpic;
	}
	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}
	public String getNikename() {
		return nikename;
	}
	public void setNikename(String nikename) {
		this.nikename = nikename;
	}
	public String getYwid() {
		return ywid;
	}
	public void setYwid(String ywid) {
		this.ywid = ywid;
	}
	
}
