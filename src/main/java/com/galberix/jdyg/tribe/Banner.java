/*
 * Holds one banner entry as plain fields with getters and setters and no checks; every field is a
 * String except tp, which holds a Topic object, and all start null from the empty constructor.
 */
package com.galberix.jdyg.tribe;

import com.galberix.jdyg.bean.Topic;

public class Banner {

	private String btype;
	private String parames;
	private String pic;
	private Topic tp;
	private String bid;
	private String name;
	private String url;

	public Banner() {
	}

	public String getBtype() {
		return btype;
	}

	public void setBtype(String btype) {
		this.btype = btype;
	}

	public String getParames() {
		return parames;
	}

	public void setParames(String parames) {
		this.parames = parames;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public Topic getTp() {
		return tp;
	}

	public void setTp(Topic tp) {
		this.tp = tp;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
