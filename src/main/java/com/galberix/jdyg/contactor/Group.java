/*
 * Serializable record of one group, with a getter and setter for each field. Equality and hashing
 * use gid alone, so two instances with the same gid match in lists and sets whatever their other
 * fields hold. GroupAdapter reads iscreate, level, newCount, meCount, summary, headPic and gtid to
 * decide what each row shows. It passes gid on when a pending-review count is tapped.
 */
package com.galberix.jdyg.contactor;

import java.io.Serializable;

public class Group implements Serializable {
	private String id;
	private String idFrom;
	private String idTo;
	private String labelId;
	private String ctime;
	private String master;
	private String headPic;
	private String mePic;
	/**
	 * Sole key for equals and hashCode. It is also sent as the ywid extra when GroupAdapter opens
	 * DeleteMemberActivity.
	 */
	private String gid;
	private String wallPic;
	private int wallCount;
	/**
	 * 分类Id
	 */
	private String gtid;
	/*
	 * 小区
	 */
	private String area;

	/**
	 * 类型id
	 */
	private String gtypeid;
	/**
	 * 业务id
	 */
	private String ywid;

	/**
	 * 群名
	 */
	private String name;

	/**
	 * 群背景图
	 */
	private String homebg;

	/**
	 * 群主头像
	 */
	private String masterheadpic;

	/**
	 * Shown as the row's count text in GroupAdapter.
	 */
	private int meCount;

	/**
	 * Has two meanings in GroupAdapter. On the new-invitations row it is the invitation count; on
	 * a group the user created it is the pending-review count, shown only when above zero.
	 */
	private int newCount;

	/**
	 * 群分类
	 */
	private int level;

	private String summary;

	/**
	 * In GroupAdapter, 0 marks a group the user created and 2 marks the new-invitations entry; any
	 * other value is headed as joined. Adjacent rows with different values get a section header.
	 */
	private int iscreate;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	private String type;

	private int sound;

	private int reject;

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdFrom() {
		return idFrom;
	}

	public void setIdFrom(String idFrom) {
		this.idFrom = idFrom;
	}

	public String getIdTo() {
		return idTo;
	}

	public void setIdTo(String idTo) {
		this.idTo = idTo;
	}

	public String getLabelId() {
		return labelId;
	}

	public void setLabelId(String labelId) {
		this.labelId = labelId;
	}

	public String getGtypeid() {
		return gtypeid;
	}

	public void setGtypeid(String gtypeid) {
		this.gtypeid = gtypeid;
	}

	public String getYwid() {
		return ywid;
	}

	public void setYwid(String ywid) {
		this.ywid = ywid;
	}

	public String getHomebg() {
		return homebg;
	}

	public void setHomebg(String homebg) {
		this.homebg = homebg;
	}

	public String getMasterheadpic() {
		return masterheadpic;
	}

	public void setMasterheadpic(String masterheadpic) {
		this.masterheadpic = masterheadpic;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getMaster() {
		return master;
	}

	public void setMaster(String master) {
		this.master = master;
	}

	public String getMePic() {
		return mePic;
	}

	public void setMePic(String mePic) {
		this.mePic = mePic;
	}

	public String getWallPic() {
		return wallPic;
	}

	public void setWallPic(String wallPic) {
		this.wallPic = wallPic;
	}

	public int getWallCount() {
		return wallCount;
	}

	public void setWallCount(int wallCount) {
		this.wallCount = wallCount;
	}

	public String getGtid() {
		return gtid;
	}

	public void setGtid(String gtid) {
		this.gtid = gtid;
	}

	public int getNewCount() {
		return newCount;
	}

	public void setNewCount(int newCount) {
		this.newCount = newCount;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public int getMeCount() {
		return meCount;
	}

	public void setMeCount(int meCount) {
		this.meCount = meCount;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIscreate() {
		return iscreate;
	}

	public void setIscreate(int iscreate) {
		this.iscreate = iscreate;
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

	/**
	 * Fixed at 1 so that serialized instances stay readable as long as the serialized fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Group) {
			Group group = (Group) obj;
			return gid.equals(group.gid);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// A null gid hashes to 0, so groups that are equal by gid share a hash.
		return gid == null ? 0 : gid.hashCode();
	}

}
