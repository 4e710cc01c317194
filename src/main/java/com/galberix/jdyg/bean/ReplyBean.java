/*
 * Holds one reply. The f-prefixed fields describe the reply and its author; the s-prefixed fields
 * describe the comment being replied to. Ids are long, the fctime and sctime values are int, and
 * each has a separately stored String form in fctimeStr and sctimeStr. Nothing is derived or
 * checked, and with no equals override two instances compare by identity.
 */
package com.galberix.jdyg.bean;

import java.io.Serializable;

public class ReplyBean implements Serializable {
    private static final long serialVersionUID = 4671845337633686381L;
    /**
     * An int, and not converted to fctimeStr here; both must be set by the caller.
     */
    private int fctime; // 创建时间
    private String fctimeStr;
    /**
     * A long, so it reads 0 when never set rather than null.
     */
    private long fywid;//评论人id
    private String fnname;//回复者昵称
    private String fhpic;//回复者头像地址
    private int fsex;//回复者性别
    private String fsign;//回复者签名
    /**
     * A String, unlike fsex and fv, which are int and default to 0 when absent.
     */
    private String fage;//评论人年龄
    private int fv; // 用户是否为VIP
    private String fcontent; // 回复评论内容
    private int sctime; // 创建时间
    /**
     * rows and bc are separate ints; neither is computed from the other or from any list.
     */
    private int rows; // 评论总数
    private int bc; // 评论总数
    private String suname; // 被回复评论用户昵称
    private long subid; // 被回复评论用户id
    private long sywid;//被用户id
    private long subcid; // 话题分类id
    private String suhpic; // 被回复评论用户头像
    private String subt;
    private String sctimeStr;
    private String subContent;
    private String subpic;

    public String getSubpic() {
        return subpic;
    }
    public void setSubpic(String subpic) {
        this.subpic = subpic;
    }
    public int getBc() {
        return bc;
    }
    public void setBc(int bc) {
        this.bc = bc;
    }
    public String getSubContent() {
        return subContent;
    }
    public void setSubContent(String subContent) {
        this.subContent = subContent;
    }
    public long getSubcid() {
        return subcid;
    }

    public void setSubcid(long subcid) {
        this.subcid = subcid;
    }

    public long getSywid() {
        return sywid;
    }
    public void setSywid(long sywid) {
        this.sywid = sywid;
    }
    public String getSuname() {
        return suname;
    }
    public void setSuname(String suname) {
        this.suname = suname;
    }
    public String getSuhpic() {
        return suhpic;
    }
    public void setSuhpic(String suhpic) {
        this.suhpic = suhpic;
    }
    public int getSctime() {
        return sctime;
    }
    public void setSctime(int sctime) {
        this.sctime = sctime;
    }
    public String getSctimeStr() {
        return sctimeStr;
    }
    public void setSctimeStr(String sctimeStr) {
        this.sctimeStr = sctimeStr;
    }
    public long getSubid() {
        return subid;
    }
    public void setSubid(long subid) {
        this.subid = subid;
    }
    public long getFywid() {
        return fywid;
    }
    public void setFywid(long fywid) {
        this.fywid = fywid;
    }
    public int getFctime() {
        return fctime;
    }
    public void setFctime(int fctime) {
        this.fctime = fctime;
    }
    public String getFcontent() {
        return fcontent;
    }
    public void setFcontent(String fcontent) {
        this.fcontent = fcontent;
    }
    public String getFnname() {
        return fnname;
    }
    public void setFnname(String fnname) {
        this.fnname = fnname;
    }
    public String getFhpic() {
        return fhpic;
    }
    public void setFhpic(String fhpic) {
        this.fhpic = fhpic;
    }
    public int getFsex() {
        return fsex;
    }
    public void setFsex(int fsex) {
        this.fsex = fsex;
    }
    public String getFsign() {
        return fsign;
    }
    public void setFsign(String fsign) {
        this.fsign = fsign;
    }
    public int getFv() {
        return fv;
    }
    public void setFv(int fv) {
        this.fv = fv;
    }
    public String getFage() {
        return fage;
    }
    public void setFage(String fage) {
        this.fage = fage;
    }
    public String getFctimeStr() {
        return fctimeStr;
    }
    public void setFctimeStr(String fctimeStr) {
        this.fctimeStr = fctimeStr;
    }
    public String getSubt() {
        return subt;
    }
    public void setSubt(String subt) {
        this.subt = subt;
    }
    public int getRows() {
        return rows;
    }
    public void setRows(int rows) {
        this.rows = rows;
    }
}
