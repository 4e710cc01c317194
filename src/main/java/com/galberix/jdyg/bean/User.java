/*
 * Holds one record in a wide set of fields, each with a plain getter and setter and no checks or
 * derived values between them. Most attributes, including counts such as fanscount, friendcount
 * and gancount, are kept as String. compare, newucount, meCount, newCount, status and type are
 * primitive int. The only nested data is mems, a List of GroupMember held by reference. The class
 * does not implement Serializable, unlike PublishBean, UserInfo and Video.
 */
package com.galberix.jdyg.bean;

import java.util.List;

public class User {

	/**
	 * compare and newucount are primitive int and read 0 until set. Nothing in this class derives
	 * them from other fields; they change only through their setters.
	 */
	private int compare;
	private int newucount;
	/**
	 * gid and gtypeid are Strings with no format check, so an empty string and null are both
	 * stored exactly as given.
	 */
	private String gid;
	private String gtypeid;
	private String headpic;
	private String iscreate;
	private String level;
	private String name;
	/**
	 * realName, realName2 and truename are three separate fields. No setter copies one into
	 * another, so each must be filled on its own.
	 */
	private String realName;
	private String summary;
	private String ywid;
	/**
	 * meCount and newCount are ints that this class never increments. A new value replaces the old
	 * one only through the setter.
	 */
	private int meCount;
	private int newCount;
	private String active;
	private String area;
	private String birthday;
	private String city;
	private String company;
	private String constellation;
	private String contacts;
	private String country;
	private String ctime;
	private String depart;
	private String email;
	/**
	 * fanscount, friendcount and gancount are Strings, so arithmetic on them needs parsing first.
	 * Integer.parseInt throws NumberFormatException for null or non-numeric text such as "", so
	 * callers must handle both.
	 */
	private String fanscount;
	private String friendcount;
	private String gancount;
	private String gtypename;
	private String hobbies;
	private String homebg;
	private String integral;
	/**
	 * isDv is a String despite its name. Under JavaBeans naming, getIsDv and setIsDv expose a
	 * property called isDv, not dv.
	 */
	private String isDv;
	private String local;
	private String ltime;
	private String married;
	/**
	 * master and masterheadpic are independent; setting one leaves the other unchanged.
	 */
	private String master;
	private String masterheadpic;
	private String members;
	private String mobile;
	/**
	 * nikename, unikename and name above are separate Strings, and no getter falls back from one
	 * to another when a value is null.
	 */
	private String nikename;
	private String realName2;
	private String school;
	/**
	 * sex is a String here, whereas ToLoveApplyBean keeps sex as an int, so values moving between
	 * them need conversion.
	 */
	private String sex;
	private String sign;
	private String special;
	private String specialty;
	private String title;
	private String truename;
	private String unikename;
	private String username;
	private String utypes;
	private String uuid;
	/**
	 * Stored as the caller's list reference. setMems makes no copy, and getMems returns that same
	 * list, so adding to or removing from it changes this User's mems. It stays null until set,
	 * and setMems(null) is accepted, so readers must check for null.
	 */
	private List<GroupMember> mems;
	/**
	 * status and type are int here, while PublishBean keeps status as a String. Unset, both read
	 * 0.
	 */
	private int status;
	private int type;

	/**
	 * Leaves every String and mems null and every int 0. No field is required before the getters
	 * are called.
	 */
	public User() {
	}

	public int getCompare() {
		return compare;
	}

	public void setCompare(int compare) {
		this.compare = compare;
	}

	public int getNewucount() {
		return newucount;
	}

	public void setNewucount(int newucount) {
		this.newucount = newucount;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getGtypeid() {
		return gtypeid;
	}

	public void setGtypeid(String gtypeid) {
		this.gtypeid = gtypeid;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public String getIscreate() {
		return iscreate;
	}

	public void setIscreate(String iscreate) {
		this.iscreate = iscreate;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getYwid() {
		return ywid;
	}

	public void setYwid(String ywid) {
		this.ywid = ywid;
	}

	public int getMeCount() {
		return meCount;
	}

	public void setMeCount(int meCount) {
		this.meCount = meCount;
	}

	public int getNewCount() {
		return newCount;
	}

	public void setNewCount(int newCount) {
		this.newCount = newCount;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getDepart() {
		return depart;
	}

	public void setDepart(String depart) {
		this.depart = depart;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFanscount() {
		return fanscount;
	}

	public void setFanscount(String fanscount) {
		this.fanscount = fanscount;
	}

	public String getFriendcount() {
		return friendcount;
	}

	public void setFriendcount(String friendcount) {
		this.friendcount = friendcount;
	}

	public String getGancount() {
		return gancount;
	}

	public void setGancount(String gancount) {
		this.gancount = gancount;
	}

	public String getGtypename() {
		return gtypename;
	}

	public void setGtypename(String gtypename) {
		this.gtypename = gtypename;
	}

	public String getHobbies() {
		return hobbies;
	}

	public void setHobbies(String hobbies) {
		this.hobbies = hobbies;
	}

	public String getHomebg() {
		return homebg;
	}

	public void setHomebg(String homebg) {
		this.homebg = homebg;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getIsDv() {
		return isDv;
	}

	public void setIsDv(String isDv) {
		this.isDv = isDv;
	}

	public String getLocal() {
		return local;
	}

	public void setLocal(String local) {
		this.local = local;
	}

	public String getLtime() {
		return ltime;
	}

	public void setLtime(String ltime) {
		this.ltime = ltime;
	}

	public String getMarried() {
		return married;
	}

	public void setMarried(String married) {
		this.married = married;
	}

	public String getMaster() {
		return master;
	}

	public void setMaster(String master) {
		this.master = master;
	}

	public String getMasterheadpic() {
		return masterheadpic;
	}

	public void setMasterheadpic(String masterheadpic) {
		this.masterheadpic = masterheadpic;
	}

	public String getMembers() {
		return members;
	}

	public void setMembers(String members) {
		this.members = members;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNikename() {
		return nikename;
	}

	public void setNikename(String nikename) {
		this.nikename = nikename;
	}

	public String getRealName2() {
		return realName2;
	}

	public void setRealName2(String realName2) {
		this.realName2 = realName2;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getSpecial() {
		return special;
	}

	public void setSpecial(String special) {
		this.special = special;
	}

	public String getSpecialty() {
		return specialty;
	}

	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getUnikename() {
		return unikename;
	}

	public void setUnikename(String unikename) {
		this.unikename = unikename;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUtypes() {
		return utypes;
	}

	public void setUtypes(String utypes) {
		this.utypes = utypes;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public List<GroupMember> getMems() {
		return mems;
	}

	public void setMems(List<GroupMember> mems) {
		this.mems = mems;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
