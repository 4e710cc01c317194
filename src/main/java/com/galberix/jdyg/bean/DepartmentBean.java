/*
 * Describes one department as a mutable Serializable bean: a long oid, officesname, summary and
 * logo as text, ctime as int, and five long counters. It can be filled at once through the
 * ten-argument constructor, which assigns all ten instance fields, or created empty and filled
 * through setters.
 */
package com.galberix.jdyg.bean;

import java.io.Serializable;

/**
 * 科室列表
 */
public class DepartmentBean implements Serializable {
    /**
     * Java serialization checks this value when reading. Changing it makes previously serialized
     * instances fail to load.
     */
    private static final long serialVersionUID = 1L;
    private long oid;
    private String officesname;
    private int ctime;
    private long allucount;
    private long todayucount;
    private long allmrcount;
    private long todaymrcount;
    private String summary;
    private String logo;
    private long onlinecount;

    /**
     * The four long counters come in a row (allucount, todayucount, allmrcount, todaymrcount) with
     * onlinecount last, so mixing up any of them compiles without error and stores the counts in
     * the wrong fields.
     */
    public DepartmentBean(long oid, String officesname, int ctime, long allucount, long todayucount, long allmrcount, long todaymrcount, String summary, String logo, long onlinecount) {
        this.oid = oid;
        this.officesname = officesname;
        this.ctime = ctime;
        this.allucount = allucount;
        this.todayucount = todayucount;
        this.allmrcount = allmrcount;
        this.todaymrcount = todaymrcount;
        this.summary = summary;
        this.logo = logo;
        this.onlinecount = onlinecount;
    }

    /**
     * Required because the ten-argument constructor removes the implicit one. It leaves oid, ctime
     * and every counter at 0 and the String fields null.
     */
    public DepartmentBean() {

    }

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    public String getOfficesname() {
        return officesname;
    }

    public void setOfficesname(String officesname) {
        this.officesname = officesname;
    }

    public int getCtime() {
        return ctime;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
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

    public long getAllmrcount() {
        return allmrcount;
    }

    public void setAllmrcount(long allmrcount) {
        this.allmrcount = allmrcount;
    }

    public long getTodaymrcount() {
        return todaymrcount;
    }

    public void setTodaymrcount(long todaymrcount) {
        this.todaymrcount = todaymrcount;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public long getOnlinecount() {
        return onlinecount;
    }

    public void setOnlinecount(long onlinecount) {
        this.onlinecount = onlinecount;
    }
}
