/*
 * Holds one comment record as a plain Serializable bag of String fields, each read and written
 * only through its own getter and setter, with no validation, parsing or conversion anywhere. No
 * constructor is declared, so a new instance starts with every field null and callers fill it one
 * setter at a time. Most values come in pairs: an unprefixed or f-prefixed field and a t-prefixed
 * counterpart, such as content/tcontent, rows/trows, ywidF/ywidT, fage/tage and
 * fnickname/tnickname.
 */
package com.galberix.jdyg.bean;

import java.io.Serializable;

public class Comment implements Serializable {

    /**
     * 搜索问题评论
     */
    private static final long serialVersionUID = 8231414567701634665L;
    /**
     * Every value is a String, including counts such as rows and trows and times such as ctime and
     * tctime, so any numeric parsing, sorting or arithmetic has to happen in the caller.
     */
    private String rows;
    private String content;
    /**
     * The field name starts with an upper-case letter, but the accessors are getSubid/setSubid.
     * setSubid assigns without this. and works only because its parameter is spelled subid; a
     * parameter named Subid would shadow the field and turn the assignment into a self-assignment.
     */
    private String Subid;
    private String ywidF;
    private String fage;
    private String tage;
    private String pic;
    private String path;
    private String pcomment;
    private String sucid;
    private String psucid;
    private String ctime;
    /**
     * Both text fields are plain stored values. Nothing in this class derives ctimeStr or
     * ctimeTStr from ctime or tctime, so each stays null unless its own setter is called.
     */
    private String ctimeStr,ctimeTStr;
//内嵌 tcontent，trows
    private String tcontent;
    private String trows;
    private String tctime;
    private String status;
    /**
     * The accessors are getYwidT/setYwidT, so JavaBeans introspection reports this property as
     * ywidT, not under the name in the trailing note.
     */
    private String ywidT;//tywid；
    //用户信息
    private String fheadpic;
    private String fnickname;
    /**
     * Fsex and Fv follow the same upper-case pattern as Subid. setFsex and setFv assign without
     * this., which depends on their parameters staying lower-case.
     */
    private String Fsex;
    private String Fv;
    private String fsign;

    private String theadpic;
    private String tnickname;
    private String tsex;
    private String tv;
    private String tsign;


    public String getCtimeTStr() {
        return ctimeTStr;
    }

    public void setCtimeTStr(String ctimeTStr) {
        this.ctimeTStr = ctimeTStr;
    }

    public String getCtimeStr() {
        return ctimeStr;
    }

    public void setCtimeStr(String ctimeStr) {
        this.ctimeStr = ctimeStr;
    }

    public String getTctime() {
        return tctime;
    }

    public void setTctime(String tctime) {
        this.tctime = tctime;
    }

    public String getTrows() {
        return trows;
    }

    public void setTrows(String trows) {
        this.trows = trows;
    }

    public String getTcontent() {
        return tcontent;
    }

    public void setTcontent(String tcontent) {
        this.tcontent = tcontent;
    }

    public String getRows() {
        return rows;
    }

    public void setRows(String rows) {
        this.rows = rows;
    }

    public String getFage() {
        return fage;
    }

    public void setFage(String fage) {
        this.fage = fage;
    }

    public String getTage() {
        return tage;
    }

    public void setTage(String tage) {
        this.tage = tage;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPcomment() {
        return pcomment;
    }

    public void setPcomment(String pcomment) {
        this.pcomment = pcomment;
    }

    public String getSucid() {
        return sucid;
    }

    public void setSucid(String sucid) {
        this.sucid = sucid;
    }

    public String getPsucid() {
        return psucid;
    }

    public void setPsucid(String psucid) {
        this.psucid = psucid;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSubid() {
        return Subid;
    }

    public void setSubid(String subid) {
        Subid = subid;
    }

    public String getYwidF() {
        return ywidF;
    }

    public void setYwidF(String ywidF) {
        this.ywidF = ywidF;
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
        return Fsex;
    }

    public void setFsex(String fsex) {
        Fsex = fsex;
    }

    public String getFv() {
        return Fv;
    }

    public void setFv(String fv) {
        Fv = fv;
    }

    public String getFsign() {
        return fsign;
    }

    public void setFsign(String fsign) {
        this.fsign = fsign;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getYwidT() {
        return ywidT;
    }

    public void setYwidT(String ywidT) {
        this.ywidT = ywidT;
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

    public String getTv() {
        return tv;
    }

    public void setTv(String tv) {
        this.tv = tv;
    }
}
