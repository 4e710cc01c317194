/*
 * Groups ChildBean entries under a name and type; the list is stored by reference, so changes made
 * through the caller's list or getChilds show up here, and the empty constructor leaves it null.
 */
package com.galberix.jdyg.my.bean;

import java.util.List;

public class KindsBean {

	private List<ChildBean> childs;
	private String name;
	private int type;

	public KindsBean() {
	}

	public KindsBean(String name, int type, List<ChildBean> childs) {
		this.name = name;
		this.type = type;
		this.childs = childs;
	}

	public List<ChildBean> getChilds() {
		return childs;
	}

	public void setChilds(List<ChildBean> childs) {
		this.childs = childs;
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
