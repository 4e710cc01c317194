/*
 * Serializable record for one circle post. It holds the post's comment and praise lists, counters,
 * an optional retweeted DynamicInfo, a send status and a page value, and is filled through setters
 * or the long constructor. Java serialization also writes the nested DynamicInfo, CircleComment
 * and Praise objects, so each of those must be serializable for a Circle to serialize. The counts
 * are stored on their own rather than worked out from the lists, and nothing here keeps commentNum
 * in step with comments or praiseNum with praises.
 */
package com.galberix.jdyg.bean;

import java.io.Serializable;
import java.util.List;

public class Circle implements Serializable {
	private int type; // 朋友圈消息类型
	private String sendStatus; // 发送状态
	private DynamicInfo retweetCircle;//转发朋友圈
	private boolean isHasNewComment=true;//默认有新评论

	public String getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(String sendStatus) {
		this.sendStatus = sendStatus;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Null until set through the constructor or setRetweetCircle.
	 */
	public DynamicInfo getRetweetCircle() {
		return retweetCircle;
	}

	/**
	 * Named as the JavaBeans pair for a boolean property called hasNewComment; the field keeps the
	 * is prefix in its own name.
	 */
	public boolean isHasNewComment() {
		return isHasNewComment;
	}

	public void setHasNewComment(boolean isHasNewComment) {
		this.isHasNewComment = isHasNewComment;
	}

	public void setRetweetCircle(DynamicInfo retweetCircle) {
		this.retweetCircle = retweetCircle;
	}

	private String page;
	private List<CircleComment> comments;//评论
	/**
	 * A fixed value, so serialized Circles stay readable while the fields change in compatible
	 * ways; changing it makes earlier serialized forms fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = -2526867137323039624L;
	private List<Praise> praises;// 点赞
	
	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	/**
	 * These counters are kept apart from the lists above, and the setters accept any int,
	 * negatives included.
	 */
	private int commentNum, praiseNum, piccount, zanStatus;// 评论数，点赞数，图片数量，是否点赞
	private String commlist, contacts, content, ctime, ywid, did, dynamic, rNames, rYwids, toppic, ctimeStr,
			headpic, pic,// 头像和图片
			pralist,// 点赞列表
			sex, source, sourcetext, username, utime, utypes, uuid, v;
	/**
	 * yType and yYwids, like rNames, rYwids and ctimeStr, can only be set through setters; the
	 * long constructor leaves them at their defaults.
	 */
	private int yType;
	private String yYwids;
	
	public String getrNames() {
		return rNames;
	}

	public void setrNames(String rNames) {
		this.rNames = rNames;
	}

	public int getyType() {
		return yType;
	}

	public void setyType(int yType) {
		this.yType = yType;
	}

	public String getrYwids() {
		return rYwids;
	}

	public void setrYwids(String rYwids) {
		this.rYwids = rYwids;
	}

	public String getyYwids() {
		return yYwids;
	}

	public void setyYwids(String yYwids) {
		this.yYwids = yYwids;
	}

	/**
	 * Leaves every field at its default except isHasNewComment, which starts true from its
	 * initializer.
	 */
	public Circle() {
	}

	/**
	 * Assigns each stored argument straight to its field with no checks. The lists are not copied,
	 * so later changes to a passed list show through getComments and getPraises. type,
	 * isHasNewComment, ctimeStr and the r and y fields are not parameters and keep their defaults.
	 */
	public Circle(List<CircleComment> comments, List<Praise> praises, int commentNum, String commlist, String contacts,
			String content, String ctime, String did, String dynamic, String forlist, String forwardId, int forwardNum,
			String headpic, String pic, int piccount, int praiseNum, String pralist, String sex, String source,
			String sourcetext, String username, String utime, String utypes, String uuid, String v, int zanStatus,
			String ywid, String toppic, DynamicInfo retweetCircle,
			
			String sendStatus // 发送状态
			,String page
			) {
		super();
		this.comments = comments;
		this.praises = praises;
		this.commentNum = commentNum;
		this.commlist = commlist;
		this.contacts = contacts;
		this.content = content;
		this.ctime = ctime;
		this.did = did;
		this.dynamic = dynamic;
		this.headpic = headpic;
		this.pic = pic;
		this.piccount = piccount;
		this.praiseNum = praiseNum;
		this.pralist = pralist;
		this.sex = sex;
		this.source = source;
		this.sourcetext = sourcetext;
		this.username = username;
		this.utime = utime;
		this.utypes = utypes;
		this.uuid = uuid;
		this.v = v;
		this.zanStatus = zanStatus;
		this.ywid = ywid;
		this.toppic = toppic;
		this.retweetCircle = retweetCircle;
		this.sendStatus = sendStatus; // 发送状态
		this.page=page;
	}

	public String getToppic() {
		return toppic;
	}

	public void setToppic(String toppic) {
		this.toppic = toppic;
	}

	public int getZanStatus() {
		return zanStatus;
	}

	public void setZanStatus(int zanStatus) {
		this.zanStatus = zanStatus;
	}

	/**
	 * Returns the stored list itself, so a caller that modifies it changes this Circle.
	 */
	public List<Praise> getPraises() {
		return praises;
	}

	public void setPraises(List<Praise> praises) {
		this.praises = praises;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public String getCommlist() {
		return commlist;
	}

	public void setCommlist(String commlist) {
		this.commlist = commlist;
	}

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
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

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getDynamic() {
		return dynamic;
	}

	public void setDynamic(String dynamic) {
		this.dynamic = dynamic;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getPiccount() {
		return piccount;
	}

	public void setPiccount(int piccount) {
		this.piccount = piccount;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public String getPralist() {
		return pralist;
	}

	public void setPralist(String pralist) {
		this.pralist = pralist;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSourcetext() {
		return sourcetext;
	}

	public void setSourcetext(String sourcetext) {
		this.sourcetext = sourcetext;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUtime() {
		return utime;
	}

	public void setUtime(String utime) {
		this.utime = utime;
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

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}

	public String getYwid() {
		return ywid;
	}

	public void setYwid(String ywid) {
		this.ywid = ywid;
	}

	public List<CircleComment> getComments() {
		return comments;
	}

	public void setComments(List<CircleComment> comments) {
		this.comments = comments;
	}

	public String getCtimeStr() {
		return ctimeStr;
	}

	public void setCtimeStr(String ctimeStr) {
		this.ctimeStr = ctimeStr;
	}

}
