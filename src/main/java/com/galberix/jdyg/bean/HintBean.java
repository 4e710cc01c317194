/*
 * Serializable record with ten string fields and two int fields, zanStuts and type. Each field has
 * a plain getter and setter and there is no logic. Both ints read 0 until set.
 */
package com.galberix.jdyg.bean;

import java.io.Serializable;

public class HintBean implements Serializable {

	/**
	 * Fixed at 1, so stored instances stay readable while the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String circlePic;
	private String did;
	private String headUrl;
	private String hintText;
	private String id;
	private String name;
	private String time;
	private String ywidt;
	private String ywidy;
	private String tName;
	private int zanStuts;
	private int type;

	public HintBean() {
	}

	public String getCirclePic() {
		return circlePic;
	}

	public void setCirclePic(String circlePic) {
		this.circlePic = circlePic;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getHintText() {
		return hintText;
	}

	public void setHintText(String hintText) {
		this.hintText = hintText;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getYwidt() {
		return ywidt;
	}

	public void setYwidt(String ywidt) {
		this.ywidt = ywidt;
	}

	public String getYwidy() {
		return ywidy;
	}

	public void setYwidy(String ywidy) {
		this.ywidy = ywidy;
	}

	/**
	 * The accessors for tName are spelled gettName and settName, so any code that finds them by
	 * method name must use that exact spelling.
	 */
	public String gettName() {
		return tName;
	}

	public void settName(String tName) {
		this.tName = tName;
	}

	public int getZanStuts() {
		return zanStuts;
	}

	public void setZanStuts(int zanStuts) {
		this.zanStuts = zanStuts;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
