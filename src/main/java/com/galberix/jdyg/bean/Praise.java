/*
 * Holds one praise record: its id, the dynamicid of the post it belongs to, and the pid, ywidt and
 * ywidf ids. It also carries time fields and two parallel sets of profile fields, one prefixed f
 * and one prefixed t. Every field is a String and is stored exactly as given, with no conversion
 * or validation. No equals or hashCode is declared, so two instances with the same id are still
 * different objects in lists and sets.
 */
package com.galberix.jdyg.bean;

import java.io.Serializable;

/**
 * Description: 赞的实体类<br>
 */
public class Praise implements Serializable {
    /**
     * Fixed version id keeps earlier serialized praises readable after compatible field changes;
     * changing it breaks deserialization of that data.
     */
    private static final long serialVersionUID = 3400468412192132876L;
    private String id;// 赞ID
    private String dynamicid;//动态ID
    private String pid;
    private String ywidt;//转发的ID
    private String ywidf;//赞的ywid
    /**
     * ctime and ctimeStr are independent fields; setting one does not fill in the other.
     */
    private String ctime;
    private String ctimeStr;
    private String utime;

    private String theadpic;//头像
    private String fheadpic;//头像
    private String jeadpic;
    private String fnickname;
    private String tnickname;
    /**
     * Ages, sexes and the fv and tv values are Strings here, while ReplyBean holds fsex and fv as
     * int, so callers moving values between the two must convert them.
     */
    private String fage;
    private String fsign;
    private String fsex;
    private String fv;
    private String tsign;
    private String tsex;
    private String tv;
    private String tage;
    private String futypes;
    private String tutypes;

    private String tcontent;//动态内容

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public String getYwidt() {
        return ywidt;
    }

    public void setYwidt(String ywidt) {
        this.ywidt = ywidt;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getYwidf() {
        return ywidf;
    }

    /**
     * The parameter is named ywid but the method writes ywidf.
     */
    public void setYwidf(String ywid) {
        this.ywidf = ywid;
    }

    public String getTcontent() {
        return tcontent;
    }

    public void setTcontent(String tcontent) {
        this.tcontent = tcontent;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getCtimeStr() {
        return ctimeStr;
    }

    public void setCtimeStr(String ctimeStr) {
        this.ctimeStr = ctimeStr;
    }

    public String getUtime() {
        return utime;
    }

    public void setUtime(String utime) {
        this.utime = utime;
    }

    public String getFheadpic() {
        return fheadpic;
    }

    public void setFheadpic(String fheadpic) {
        this.fheadpic = fheadpic;
    }

    public String getTheadpic() {
        return theadpic;
    }

    public void setTheadpic(String theadpic) {
        this.theadpic = theadpic;
    }

    public String getFnickname() {
        return fnickname;
    }

    public void setFnickname(String fnickname) {
        this.fnickname = fnickname;
    }

    public String getTage() {
        return tage;
    }

    public void setTage(String tage) {
        this.tage = tage;
    }

    public String getFage() {
        return fage;
    }

    public void setFage(String fage) {
        this.fage = fage;
    }

    public String getDynamicid() {
        return dynamicid;
    }

    public void setDynamicid(String dynamicid) {
        this.dynamicid = dynamicid;
    }

    public String getJeadpic() {
        return jeadpic;
    }

    public void setJeadpic(String jeadpic) {
        this.jeadpic = jeadpic;
    }

    public String getTnickname() {
        return tnickname;
    }

    public void setTnickname(String tnickname) {
        this.tnickname = tnickname;
    }

    public String getFsex() {
        return fsex;
    }

    public void setFsex(String fsex) {
        this.fsex = fsex;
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
}
