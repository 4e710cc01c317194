/*
 * One ranking entry as GoodAdapter uses it: count and score are printed in the row, head goes to
 * the image loader, name is shown, and ywid becomes the extra when the row is tapped.
 */
package com.galberix.jdyg.bean;

public class GoodMan {

	private int count;
	private int score;
	private String head;
	private String name;
	private String ywid;

	public GoodMan() {
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getYwid() {
		return ywid;
	}

	public void setYwid(String ywid) {
		this.ywid = ywid;
	}
}
