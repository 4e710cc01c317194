/*
 * Serializable record for one comment on a circle post, made up only of strings: ids, content, a
 * dynamicid link, and two parallel groups of profile fields, one prefixed f and one prefixed t.
 * Every member besides the fields is a plain getter or setter with no checks, and no value is
 * derived from another.
 */
package com.galberix.jdyg.bean;

import java.io.Serializable;

public class CircleComment implements Serializable {
	/**
	 * A fixed serial version, so stored or passed comments keep deserializing as long as the
	 * fields change in compatible ways.
	 */
	private static final long serialVersionUID = 9058372106003728210L;
	/**
	 * Every field is a String, ages and times included, so any numeric or date handling is left to
	 * callers.
	 */
	private String dynamicid,utime, ctime, ywidf, ywidt, fnickname, fheadpic, fctime, fsign, futypes, fsex, fage,
			fv;
	/**
	 * pid and dynamicid are kept as plain strings; this class never resolves them to other
	 * objects.
	 */
	private String id, content, pid, tnickname, theadpic, tage, tsex, tsign, tutypes, tv, tcontent;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getUtime() {
		return utime;
	}

	public void setUtime(String utime) {
		this.utime = utime;
	}

	/**
	 * Returns the stored string unchanged; it is null until set.
	 */
	public String getDynamicid() {
		return dynamicid;
	}

	public void setDynamicid(String dynamicid) {
		this.dynamicid = dynamicid;
	}

	public String getFage() {
		return fage;
	}

	public void setFage(String fage) {
		this.fage = fage;
	}

	public String getFctime() {
		return fctime;
	}

	public void setFctime(String fctime) {
		this.fctime = fctime;
	}

	public String getFheadpic() {
		return fheadpic;
	}

	public void setFheadpic(String fheadpic) {
		this.fheadpic = fheadpic;
	}

	public String getFnickname() {
		return fnickname;
	}

	public void setFnickname(String fnickname) {
		this.fnickname = fnickname;
	}

	public String getFsex() {
		return fsex;
	}

	public void setFsex(String fsex) {
		this.fsex = fsex;
	}

	public String getFsign() {
		return fsign;
	}

	public void setFsign(String fsign) {
		this.fsign = fsign;
	}

	public String getFutypes() {
		return futypes;
	}

	public void setFutypes(String futypes) {
		this.futypes = futypes;
	}

	public String getFv() {
		return fv;
	}

	public void setFv(String fv) {
		this.fv = fv;
	}

	public String getTage() {
		return tage;
	}

	public void setTage(String tage) {
		this.tage = tage;
	}

	public String getTcontent() {
		return tcontent;
	}

	public void setTcontent(String tcontent) {
		this.tcontent = tcontent;
	}

	public String getTheadpic() {
		return theadpic;
	}

	public void setTheadpic(String theadpic) {
		this.theadpic = theadpic;
	}

	public String getTnickname() {
		return tnickname;
	}

	public void setTnickname(String tnickname) {
		this.tnickname = tnickname;
	}

	public String getTsex() {
		return tsex;
	}

	public void setTsex(String tsex) {
		this.tsex = tsex;
	}

	public String getTsign() {
		return tsign;
	}

	public void setTsign(String tsign) {
		this.tsign = tsign;
	}

	public String getTutypes() {
		return tutypes;
	}

	public void setTutypes(String tutypes) {
		this.tutypes = tutypes;
	}

	public String getTv() {
		return tv;
	}

	public void setTv(String tv) {
		this.tv = tv;
	}

	/**
	 * ywidf and ywidt are stored as given, and nothing here ties them to the f or t profile
	 * fields.
	 */
	public String getYwidf() {
		return ywidf;
	}

	public void setYwidf(String ywidf) {
		this.ywidf = ywidf;
	}

	public String getYwidt() {
		return ywidt;
	}

	public void setYwidt(String ywidt) {
		this.ywidt = ywidt;
	}

}
