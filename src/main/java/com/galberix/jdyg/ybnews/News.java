/*
 * Serializable news item with plain getters and setters. content lets an item hold further News
 * items, so one object can carry a nested list. time is a long and timeStr a separate text form,
 * and neither setter touches the other.
 */
package com.galberix.jdyg.ybnews;

import java.io.Serializable;
import java.util.ArrayList;

public class News implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set. The nested items are serialized with their parent, because both News and
	 * ArrayList are Serializable, so deep nesting makes a deep stream.
	 */
	private ArrayList<News> content;
	private String hits;
	private String id;
	private String pic;
	private String timeStr;
	private String title;
	private String url;
	private long time;
	private int type;
	private String fits;
	private int istop;

	public News() {
	}

	public ArrayList<News> getContent() {
		return content;
	}

	public void setContent(ArrayList<News> content) {
		this.content = content;
	}

	public String getHits() {
		return hits;
	}

	public void setHits(String hits) {
		this.hits = hits;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTimeStr() {
		return timeStr;
	}

	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getFits() {
		return fits;
	}

	public void setFits(String fits) {
		this.fits = fits;
	}

	public int getIstop() {
		return istop;
	}

	public void setIstop(int istop) {
		this.istop = istop;
	}
}
