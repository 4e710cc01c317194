/*
 * Holds a named entry with an int type and an int check flag; the three-argument constructor sets
 * all three, while the empty one leaves name null and both ints 0.
 */
package com.galberix.jdyg.my.bean;

public class ChildBean {

	private int isCheck;
	private String name;
	private int type;

	public ChildBean() {
	}

	public ChildBean(String name, int type, int isCheck) {
		this.name = name;
		this.type = type;
		this.isCheck = isCheck;
	}

	public int getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(int isCheck) {
		this.isCheck = isCheck;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
