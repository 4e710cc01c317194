/*
 * Carries one question record listed under a department as a mutable Serializable bean: ids and
 * counters are long, ctime and utime are int, and the display values are String. It can be built
 * empty and filled through setters, or built in one step with the eleven-argument constructor.
 * That constructor sets every field except iscreate, utypes, v and truename, which keep null or 0
 * until their own setters run.
 */
package com.galberix.jdyg.bean;

import java.io.Serializable;

public class DepartQuestionBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private long mid;
    private String title;
    private long ywid;
    /**
     * ctime and utime are int while the ids and counters are long. An int holds at most
     * 2147483647, so a larger value cannot be stored here unless the caller narrows it first.
     */
    private int ctime;
    private int utime;
    private long allucount;
    private long todayucount;
    private String summary;
    /**
     * Kept separately from ctime. setCtime does not update ctimeStr, so the two stay in step only
     * if the caller sets both.
     */
    private String ctimeStr;
    private String officesname;//名字
    private String nickname;

    private String iscreate;
    private String utypes;
    private int v;
    private String truename;


    public String getIscreate() {
        return iscreate;
    }

    public void setIscreate(String iscreate) {
        this.iscreate = iscreate;
    }

    public String getUtypes() {
        return utypes;
    }

    public void setUtypes(String utypes) {
        this.utypes = utypes;
    }

    public int getV() {
        return v;
    }

    public void setV(int v) {
        this.v = v;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Needed because declaring the full constructor removes the implicit no-argument one. new
     * DepartQuestionBean() leaves every String null and every number 0.
     */
    public DepartQuestionBean() {
    }

    public long getMid() {
        return mid;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getYwid() {
        return ywid;
    }

    public void setYwid(long ywid) {
        this.ywid = ywid;
    }

    public int getCtime() {
        return ctime;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }

    public int getUtime() {
        return utime;
    }

    public void setUtime(int utime) {
        this.utime = utime;
    }

    public long getAllucount() {
        return allucount;
    }

    public void setAllucount(long allucount) {
        this.allucount = allucount;
    }

    public long getTodayucount() {
        return todayucount;
    }

    public void setTodayucount(long todayucount) {
        this.todayucount = todayucount;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCtimeStr() {
        return ctimeStr;
    }

    public void setCtimeStr(String ctimeStr) {
        this.ctimeStr = ctimeStr;
    }

    public String getOfficesname() {
        return officesname;
    }

    public void setOfficesname(String officesname) {
        this.officesname = officesname;
    }

    /**
     * Argument order matters. ctime and utime are both int, and allucount and todayucount are both
     * long, so swapping either pair still compiles but stores the values in the wrong fields. The
     * last parameter, nickName, is assigned to nickname.
     */
    public DepartQuestionBean(long mid, String title, long ywid, int ctime, int utime, long allucount, long todayucount, String summary, String ctimeStr, String officesname, String nickName) {
        this.mid = mid;
        this.title = title;
        this.ywid = ywid;
        this.ctime = ctime;
        this.utime = utime;
        this.allucount = allucount;
        this.todayucount = todayucount;
        this.summary = summary;
        this.ctimeStr = ctimeStr;
        this.officesname = officesname;
        this.nickname=nickName;
    }
}
