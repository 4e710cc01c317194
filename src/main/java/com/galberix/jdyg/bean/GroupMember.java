/*
 * Serializable member data in which setNikename stores the nickname and also derives
 * pinyinlastname. That value is the upper-case first letter of the nickname's pinyin, or "#".
 * pinyinlastname has no setter, so setNikename is the only way it changes.
 */
package com.galberix.jdyg.bean;

import android.text.TextUtils;

import com.galberix.jdyg.util.CharacterParser;

import java.io.Serializable;

// Like contactor.entity.Friend: setting the nickname also sets the pinyin initial used by GroupComparator.
public class GroupMember implements Serializable {

	private static final long serialVersionUID = 1L;

	private String headpic;
	private String id;
	private String nikename;
	private String sign;
	private String ywid;
	private int ischecked;
	/**
	 * Null until setNikename is called, so a member built without a nickname has no letter at all.
	 */
	private String pinyinlastname;
	private String content;
	private String sex;
	private String utypes;
	private String v;

	public GroupMember() {
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNikename() {
		return nikename;
	}

	public void setNikename(String nikename) {
		this.nikename = nikename;
		String pinyin = CharacterParser.getInstance().getSelling(nikename);
		String sortString = pinyin;
		if (!TextUtils.isEmpty(pinyin)) {
			// Only the first pinyin letter is kept: a pinyin of "zhang" gives "Z".
			sortString = pinyin.substring(0, 1).toUpperCase();
		}
		// A null pinyin, an empty pinyin, or a first character outside A–Z (such as a digit) all
		// end up under "#".
		if (sortString == null || !sortString.matches("[A-Z]")) {
			sortString = "#";
		}
		// The key is assigned last, after both checks, so it is never left holding a raw pinyin
		// string.
		pinyinlastname = sortString;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getYwid() {
		return ywid;
	}

	public void setYwid(String ywid) {
		this.ywid = ywid;
	}

	public int getIschecked() {
		return ischecked;
	}

	public void setIschecked(int ischecked) {
		this.ischecked = ischecked;
	}

	public String getPinyinlastname() {
		return pinyinlastname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUtypes() {
		return utypes;
	}

	public void setUtypes(String utypes) {
		this.utypes = utypes;
	}

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}
}
