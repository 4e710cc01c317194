/*
 * Holds a name, a parent name and a level, plus an isSelect flag kept as an int. The
 * three-argument constructor leaves isSelect at 0, so a new Job starts unselected until
 * setIsSelect runs.
 */
package com.galberix.jdyg.my.bean;

public class Job {

	private String name;
	private String pName;
	private int isSelect;
	private int level;

	public Job() {
	}

	public Job(String name, String pName, int level) {
		this.name = name;
		this.pName = pName;
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	public int getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(int isSelect) {
		this.isSelect = isSelect;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
