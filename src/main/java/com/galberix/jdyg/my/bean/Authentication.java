/*
 * Serializable holder for a user's certification: an int category from Type, a name, an info
 * object, and a server state letter that getState turns into one of the status constants.
 */
package com.galberix.jdyg.my.bean;

import java.io.Serializable;

/**
 * 认证
 * 
 */
public class Authentication implements Serializable {

	/** 序列号 */
	private static final long serialVersionUID = -7131228286821798822L;

	public interface Type {
		int DOCTOR = 1;// 医生
		int NURSE = 2;// 护士
		int STUDENT = 3;// 学生
		int BIGV = 6;// 大v
		int GENERAL = 5;// 普通用户
	}

	public static final int NO_SUBMIT = 0;// 未提交
	public static final int AUDITING = 1;// 审核中
	public static final int NO_PASS = 2;// 审核未通过
	public static final int PASS = 3;// 审核通过
	public static final int CANCEL = 4;// 取消认证

	private int type;
	private String name;
	/** (D)审核中 (Y)通过 (F)未通过 (N)取消认证 */
	private String state;
	private AuthenticationInfo info;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getState() {
		// Letters match ignoring case, so "d" and "D" both give AUDITING; null, empty or any other
		// value gives NO_SUBMIT.
		return "D".equalsIgnoreCase(state) ? AUDITING : "Y".equalsIgnoreCase(state) ? PASS : "F".equalsIgnoreCase(state) ? NO_PASS : "N".equalsIgnoreCase(state) ? CANCEL : NO_SUBMIT;
	}

	public void setState(String state) {
		this.state = state;
	}

	public AuthenticationInfo getInfo() {
		return info;
	}

	public void setInfo(AuthenticationInfo info) {
		this.info = info;
	}
}
