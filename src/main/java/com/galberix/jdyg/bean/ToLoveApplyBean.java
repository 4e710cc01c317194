/*
 * Carries one record of eight fields through getters and setters, with no validation or derived
 * values. It is not Serializable. All numeric fields are primitives, so unset ones read as 0
 * rather than null.
 */
package com.galberix.jdyg.bean;

public class ToLoveApplyBean {

	private int age;
	/**
	 * aid and ywid are long here, whereas PublishBean, User, UserInfo and Video keep ywid as a
	 * String. Moving a value between these beans needs an explicit conversion.
	 */
	private long aid;
	private long ywid;
	private String content;
	private String headpic;
	private String nickname;
	private int flowers;
	private int sex;

	public ToLoveApplyBean() {
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public long getAid() {
		return aid;
	}

	public void setAid(long aid) {
		this.aid = aid;
	}

	public long getYwid() {
		return ywid;
	}

	public void setYwid(long ywid) {
		this.ywid = ywid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public int getFlowers() {
		return flowers;
	}

	public void setFlowers(int flowers) {
		this.flowers = flowers;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
