/*
 * Holds one detailed record in many fields, each behind a plain getter and setter, with no checks,
 * conversions or links between them. Most values, including age, counts and timestamps, are kept
 * as String. A group of int fields, one boolean and gnum are primitives that read 0 or false until
 * set. It is Serializable with a fixed serialVersionUID, and no field is transient, so every field
 * is written when an instance is serialized.
 */
package com.galberix.jdyg.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {

	/**
	 * Constant version marker for Java serialization. Adding or removing fields while keeping it
	 * lets older streams load, with missing fields left at their defaults; changing it rejects
	 * those streams.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * age is a String, not an int as in ToLoveApplyBean. Numeric comparisons need parsing, and the
	 * caller must handle a null or blank value.
	 */
	private String age;
	private String birthday;
	private String bks;
	private String bname;
	private String city;
	private String company;
	private String contacts;
	/**
	 * ctimeStr and ctime are separate fields. Neither setter updates the other, so the two can
	 * disagree if only one is set.
	 */
	private String ctimeStr;
	private String depart;
	private String dypic;
	private String email;
	/**
	 * fanscount and gancount, like friendcount further down, are Strings. Changing a count means
	 * parsing it, adjusting the number and setting the text back.
	 */
	private String fanscount;
	private String gancount;
	private String headpic;
	private String hobbies;
	private String homebg;
	private String invitationCode;
	private String jobs;
	private String laddr;
	private String local;
	private String ltime;
	private String married;
	private String mobile;
	private String mos;
	private String mus;
	/**
	 * nikename, notename, truename and username are four independent Strings. Nothing here picks
	 * one as a fallback when another is null.
	 */
	private String nikename;
	private String notename;
	private String school;
	private String sex;
	private String sign;
	private String signCount;
	private String specialty;
	private String star;
	private String summary;
	private String title;
	private String truename;
	private String username;
	private String utypes;
	/**
	 * Exposed as the JavaBeans property v through getV and setV. It is stored and returned as
	 * given.
	 */
	private String v;
	private String waddr;
	private String wallpic;
	private String ywid;
	/**
	 * These ints default to 0, so a reader cannot tell an explicit 0 from a value never set. No
	 * setter limits their range.
	 */
	private int discp;
	private int disdp;
	private int distitle;
	private int distn;
	private int dynum;
	/**
	 * level is an int here, while User keeps level as a String. Copying from User needs
	 * Integer.parseInt, which throws NumberFormatException for null or non-numeric text.
	 */
	private int level;
	private int reject;
	private int sound;
	private int svip;
	private int wallcount;
	/**
	 * Because love is a primitive boolean, its getter takes the JavaBeans form isLove. It reads
	 * false until setLove(true) is called.
	 */
	private boolean love;
	/**
	 * bemail and bmobile are distinct from email and mobile above; setting one pair leaves the
	 * other as it was.
	 */
	private String bemail;
	private String bmobile;
	private String constellation;
	private String country;
	private String createip;
	private String ctime;
	private String friendcount;
	private String ghpic;
	private String loginpass;
	private String special;
	/**
	 * status is a String here, unlike the int status in User, Tag and ToLoveEventBean.
	 */
	private String status;
	/**
	 * uid, uuid and ywid are three separate String identifiers, and none is derived from the
	 * others.
	 */
	private String uid;
	private String uuid;
	/**
	 * gnum is an int and reads 0 until set.
	 */
	private int gnum;

	/**
	 * Leaves every String null, every int 0 and love false.
	 */
	public UserInfo() {
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getBks() {
		return bks;
	}

	public void setBks(String bks) {
		this.bks = bks;
	}

	public String getBname() {
		return bname;
	}

	public void setBname(String bname) {
		this.bname = bname;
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

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public String getCtimeStr() {
		return ctimeStr;
	}

	public void setCtimeStr(String ctimeStr) {
		this.ctimeStr = ctimeStr;
	}

	public String getDepart() {
		return depart;
	}

	public void setDepart(String depart) {
		this.depart = depart;
	}

	public String getDypic() {
		return dypic;
	}

	public void setDypic(String dypic) {
		this.dypic = dypic;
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

	public String getGancount() {
		return gancount;
	}

	public void setGancount(String gancount) {
		this.gancount = gancount;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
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

	public String getInvitationCode() {
		return invitationCode;
	}

	public void setInvitationCode(String invitationCode) {
		this.invitationCode = invitationCode;
	}

	public String getJobs() {
		return jobs;
	}

	public void setJobs(String jobs) {
		this.jobs = jobs;
	}

	public String getLaddr() {
		return laddr;
	}

	public void setLaddr(String laddr) {
		this.laddr = laddr;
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

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMos() {
		return mos;
	}

	public void setMos(String mos) {
		this.mos = mos;
	}

	public String getMus() {
		return mus;
	}

	public void setMus(String mus) {
		this.mus = mus;
	}

	public String getNikename() {
		return nikename;
	}

	public void setNikename(String nikename) {
		this.nikename = nikename;
	}

	public String getNotename() {
		return notename;
	}

	public void setNotename(String notename) {
		this.notename = notename;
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

	public String getSignCount() {
		return signCount;
	}

	public void setSignCount(String signCount) {
		this.signCount = signCount;
	}

	public String getSpecialty() {
		return specialty;
	}

	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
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

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}

	public String getWaddr() {
		return waddr;
	}

	public void setWaddr(String waddr) {
		this.waddr = waddr;
	}

	public String getWallpic() {
		return wallpic;
	}

	public void setWallpic(String wallpic) {
		this.wallpic = wallpic;
	}

	public String getYwid() {
		return ywid;
	}

	public void setYwid(String ywid) {
		this.ywid = ywid;
	}

	public int getDiscp() {
		return discp;
	}

	public void setDiscp(int discp) {
		this.discp = discp;
	}

	public int getDisdp() {
		return disdp;
	}

	public void setDisdp(int disdp) {
		this.disdp = disdp;
	}

	public int getDistitle() {
		return distitle;
	}

	public void setDistitle(int distitle) {
		this.distitle = distitle;
	}

	public int getDistn() {
		return distn;
	}

	public void setDistn(int distn) {
		this.distn = distn;
	}

	public int getDynum() {
		return dynum;
	}

	public void setDynum(int dynum) {
		this.dynum = dynum;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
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

	public int getSvip() {
		return svip;
	}

	public void setSvip(int svip) {
		this.svip = svip;
	}

	public int getWallcount() {
		return wallcount;
	}

	public void setWallcount(int wallcount) {
		this.wallcount = wallcount;
	}

	public boolean isLove() {
		return love;
	}

	public void setLove(boolean love) {
		this.love = love;
	}

	public String getBemail() {
		return bemail;
	}

	public void setBemail(String bemail) {
		this.bemail = bemail;
	}

	public String getBmobile() {
		return bmobile;
	}

	public void setBmobile(String bmobile) {
		this.bmobile = bmobile;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCreateip() {
		return createip;
	}

	public void setCreateip(String createip) {
		this.createip = createip;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getFriendcount() {
		return friendcount;
	}

	public void setFriendcount(String friendcount) {
		this.friendcount = friendcount;
	}

	public String getGhpic() {
		return ghpic;
	}

	public void setGhpic(String ghpic) {
		this.ghpic = ghpic;
	}

	public String getLoginpass() {
		return loginpass;
	}

	public void setLoginpass(String loginpass) {
		this.loginpass = loginpass;
	}

	public String getSpecial() {
		return special;
	}

	public void setSpecial(String special) {
		this.special = special;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getGnum() {
		return gnum;
	}

	public void setGnum(int gnum) {
		this.gnum = gnum;
	}
}
