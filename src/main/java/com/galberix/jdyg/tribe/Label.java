/*
 * Holds one label, which can carry child labels in list, forming a tree. Being Serializable, the
 * whole tree is written with it, so the List given must itself be serializable, as ArrayList is.
 */
package com.galberix.jdyg.tribe;

import java.io.Serializable;
import java.util.List;

public class Label implements Serializable {

	private static final long serialVersionUID = 1L;

	private int belong;
	private int flag;
	private int level;
	private int id;
	private long mid;
	private long pid;
	private String name;
	/**
	 * Null unless set, including for labels built with the empty constructor.
	 */
	private List<Label> list;

	public Label() {
	}

	/**
	 * Sets only list, name and id; belong, flag, level, mid and pid stay 0.
	 */
	public Label(List<Label> list, String name, int id) {
		this.list = list;
		this.name = name;
		this.id = id;
	}

	public int getBelong() {
		return belong;
	}

	public void setBelong(int belong) {
		this.belong = belong;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getMid() {
		return mid;
	}

	public void setMid(long mid) {
		this.mid = mid;
	}

	public long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Label> getList() {
		return list;
	}

	public void setList(List<Label> list) {
		this.list = list;
	}
}
