/*
 * Models a contact with profile, tag and message-setting fields, and is Serializable so it can be
 * passed whole as an intent extra. Setting the nickname also derives the index letter used to
 * group contacts.
 */
package com.galberix.jdyg.contactor.entity;

import android.text.TextUtils;

import com.galberix.jdyg.util.CharacterParser;

import java.io.Serializable;

public class Friend implements Serializable{
	private static final long serialVersionUID = 1L;
	private long _id;
	private String ywid;//用户ID
	private String headpic;//用户头像
	private String contacts;//用户真实姓名
	private String pinyinlastname;//用户姓名拼音首字母
	private String nikename;//用户昵称
	private String sign;//个人签名
	private String utypes;//;分隔的用户标签
	private int newucount;//新留言数	
	private String isDv;//加V否
	private int reject;// 1：别人不可以单方面给你发消息
	private int sound;// 1声音，2：震动 3：无
	private String unikename;//加密昵称
	

	public String getUnikename() {
		return unikename;
	}
	public void setUnikename(String unikename) {
		this.unikename = unikename;
	}
	public long get_id() {
		return _id;
	}
	public void set_id(long _id) {
		this._id = _id;
	}
	public String getYwid() {
		return ywid;
	}
	public void setYwid(String ywid) {
		this.ywid = ywid;
	}
	public String getHeadpic() {
		return headpic;
	}
	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}
	public String getIsDv() {
		return isDv;
	}
	public void setIsDv(String isDv) {
		this.isDv = isDv;
	}
	public String getContacts() {
		return contacts;
	}
	public void setContacts(String contacts) {
		this.contacts = contacts;
	}
	public String getPinyinlastname() {
		return pinyinlastname;
	}
	public void setPinyinlastname(String pinyinlastname) {
		this.pinyinlastname = pinyinlastname;
	}
	public String getNikename() {
		return nikename;
	}
	/**
	 * Stores the nickname and replaces pinyinlastname with a one-character index key built from
	 * the nickname's pinyin, as returned by CharacterParser.getSelling. For example, pinyin
	 * "zhangsan" becomes "Z".
	 */
	public void setNikename(String nikename) {
		this.nikename = nikename;
		String pinyin = CharacterParser.getInstance().getSelling(nikename);
	    String sortString = pinyin;
	    if(!TextUtils.isEmpty(pinyin)) {
	    	// Only the first pinyin character is kept, upper-cased, so a lowercase start still
	    	// maps onto A–Z.
	    	sortString = pinyin.substring(0, 1).toUpperCase();
	    }
	    // Empty pinyin, or a first character such as a digit or symbol, fails this single-letter
	    // check and falls into the "#" group.
	    if(!sortString.matches("[A-Z]")){//不是英文字母
	    	sortString = "#";
	    }
	    // Any value set earlier through setPinyinlastname is overwritten each time the nickname is
	    // set.
	    setPinyinlastname(sortString);
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getUtypes() {
		return utypes;
	}
	public void setUtypes(String utypes) {
		this.utypes = utypes;
	}
	public int getNewucount() {
		return newucount;
	}
	public void setNewucount(int newucount) {
		this.newucount = newucount;
	}
	public int getReject() {
		return reject;
	}
	public void setReject(int reject) {
		this.reject = reject;
	}
	public int getSound() {
		return sound;
	}
	public void setSound(int sound) {
		this.sound = sound;
	}
}
