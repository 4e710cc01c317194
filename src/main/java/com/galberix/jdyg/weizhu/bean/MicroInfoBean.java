/*
 * Serializable data holder for one proposal record: user, money, timing and state fields, plus
 * nested lists of MicroRaiseBean and MicroCommentBean entries. Almost every accessor reads or
 * writes its own field directly. The one derived value is the picture array, which getgHpics
 * rebuilds from the comma-separated ghpic string on each call whenever that string is non-empty.
 * Many fields are boxed types, so they read null rather than zero until they are set.
 */
package com.galberix.jdyg.weizhu.bean;

import com.galberix.jdyg.util.StringUtil;

import java.io.Serializable;
import java.util.List;

public class MicroInfoBean implements Serializable {
	/**
	 * A fixed serialVersionUID stops the JVM from computing one from the class shape, so adding or
	 * removing fields does not by itself change the stream identifier.
	 */
	private static final long serialVersionUID = 1L;
	private String uname; // 用户名称
	/**
	 * The Long, Integer and Double fields start as null. Unboxing their getter results into a
	 * primitive throws NullPointerException until a setter has filled them.
	 */
	private Long ywid; // 意向人ywid
	private Long raiseid; // 意向id
	private String content;// 内容
	private String pubtime;// 发表时间 preview model
	private String fptime;// 首付发表时间 detail model
	private String uatime;// 余款发表时间 detail model
	private String sotime;// 分享出去时间 正式上线后发表时间 detail model
	private String lptime;// 补款时间 detail model
	private String rtime;//下架时间 详情提票数和股比规则
	private String ptime;//提案添加股东时间
	private int praise;// 点赞数
	private int joins;// 参与人数
	private String hpic; // 意向人头像
	private String ghpic;// 提案头像
	private Double score; // 微助股数  上线后解释为据上一个股比整点自动指令后所得股比
	private int v;// 是否认证
	private int level; // 意向人等级
	private String pic;// 图片
	private String puberror;// 失败描述
	private int svip;// 是否是擎天柱
	private String ctime;// 提案生成时间 preview model
	private String ut;// 微助评级
	private String jobs;// 意向人职业
	private String age;// 意向人年龄

	/**
	 * peoples is a boxed Integer and reads null when never set, while joins is a primitive int and
	 * reads 0.
	 */
	private Integer peoples; // 参与人数 上线前是真实股东数，上线后代表数值并不参与股权分配计算
	private int sex; // 发起人性别
	private Double fpmoney;// 首付款金额 详情提票头部底部规则img地址
	private Integer firstpay;// 首付款状态（0等待1已通过2失败）
	private Double lpmoney;// 补款金额 详情提票头部底部规则img地址
	private Integer lastpay;// 补款状态（0等待1已通过2失败）
	private Integer isshareout;// 是否分享出去
	private String shareoutinfo;// 如果分享出去时的用户名 上线前人工设置
	private Integer isuploadact;// 是否上传协议pdf
	private Integer pj;// 是否评价
	private String cycle;// cycle: 执行周期
	private Integer pnum;// 提案数量
	private Integer cnum; // 评论数量
	private String bstime; // 股比生效时间
	// 由 ghpic 按逗号拆分得到
	private String[] gHpics;
	private Integer piccount;// 图片数量
	private Integer status;// 提案当前状态（0编辑状态 1等待审核2审核失败3审核通过4粉票中5粉票失败6粉票成功
							// 7提票中8提票失败 9提票成功 10执行中11完成执行）

	private List<MicroRaiseBean> plist;

	/**
	 * Both list getters return the stored list itself, not a copy, so a caller that changes the
	 * returned list changes this bean's contents.
	 */
	private List<MicroCommentBean> clist;

	/**
	 * The array is recomputed on every call rather than cached from the setter, so it tracks the
	 * current ghpic value.
	 */
	public String[] getgHpics() {
		if(!StringUtil.isEmpty(getGhpic())){
			// String.split treats the comma as a regular expression and drops trailing empty
			// pieces. For example, "a.jpg,b.jpg" gives two entries, "a.jpg," gives one, and
			// "a.jpg,,b.jpg" gives three with an empty middle entry.
			gHpics = ghpic.split(",");
		}
		// When ghpic is empty, the array stored last, either by setgHpics or by an earlier split,
		// comes back unchanged and may be null.
		return gHpics;
	}

	/**
	 * A value set here lasts only while ghpic stays empty, because the next getgHpics call with a
	 * non-empty ghpic overwrites it.
	 */
	public void setgHpics(String[] gHpics) {
		this.gHpics = gHpics;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getFptime() {
		return fptime;
	}

	public void setFptime(String fptime) {
		this.fptime = fptime;
	}

	public String getUatime() {
		return uatime;
	}

	public void setUatime(String uatime) {
		this.uatime = uatime;
	}

	public String getSotime() {
		return sotime;
	}

	public void setSotime(String sotime) {
		this.sotime = sotime;
	}

	public String getLptime() {
		return lptime;
	}

	public void setLptime(String lptime) {
		this.lptime = lptime;
	}

	public String getBstime() {
		return bstime;
	}

	public void setBstime(String bstime) {
		this.bstime = bstime;
	}

	public String getHpic() {
		return hpic;
	}

	public void setHpic(String hpic) {
		this.hpic = hpic;
	}

	public String getUt() {
		return ut;
	}

	public void setUt(String ut) {
		this.ut = ut;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getSvip() {
		return svip;
	}

	public void setSvip(int svip) {
		this.svip = svip;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getJobs() {
		return jobs;
	}

	public void setJobs(String jobs) {
		this.jobs = jobs;
	}

	public int getV() {
		return v;
	}

	public void setV(int v) {
		this.v = v;
	}

	public Long getRaiseid() {
		return raiseid;
	}

	public void setRaiseid(Long raiseid) {
		this.raiseid = raiseid;
	}

	public Long getYwid() {
		return ywid;
	}

	public void setYwid(Long ywid) {
		this.ywid = ywid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * title is a normal instance field even though it is declared among the accessors, and it
	 * starts as null.
	 */
	private String title;

	public String getContent() {
		return content;
	}

	public String getGhpic() {
		return ghpic;
	}

	public void setGhpic(String ghpic) {
		this.ghpic = ghpic;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public int getJoins() {
		return joins;
	}

	public void setJoins(int joins) {
		this.joins = joins;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Double getScore() {
		return score;
	}

	public void setScore(Double score) {
		this.score = score;
	}

	public Integer getPeoples() {
		return peoples;
	}

	public void setPeoples(Integer peoples) {
		this.peoples = peoples;
	}

	public Integer getPj() {
		return pj;
	}

	public void setPj(Integer pj) {
		this.pj = pj;
	}

	public String getCycle() {
		return cycle;
	}

	public void setCycle(String cycle) {
		this.cycle = cycle;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public Integer getPiccount() {
		return piccount;
	}

	public void setPiccount(Integer piccount) {
		this.piccount = piccount;
	}

	public Integer getPnum() {
		return pnum;
	}

	public void setPnum(Integer pnum) {
		this.pnum = pnum;
	}

	public Integer getCnum() {
		return cnum;
	}

	public void setCnum(Integer cnum) {
		this.cnum = cnum;
	}

	public String getPubtime() {
		return pubtime;
	}

	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}

	public String getPuberror() {
		return puberror;
	}

	public void setPuberror(String puberror) {
		this.puberror = puberror;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public Integer getFirstpay() {
		return firstpay;
	}

	public void setFirstpay(Integer firstpay) {
		this.firstpay = firstpay;
	}

	public Double getFpmoney() {
		return fpmoney;
	}

	public void setFpmoney(Double fpmoney) {
		this.fpmoney = fpmoney;
	}

	public Integer getIsuploadact() {
		return isuploadact;
	}

	public void setIsuploadact(Integer isuploadact) {
		this.isuploadact = isuploadact;
	}

	public Integer getIsshareout() {
		return isshareout;
	}

	public void setIsshareout(Integer isshareout) {
		this.isshareout = isshareout;
	}

	public String getShareoutinfo() {
		return shareoutinfo;
	}

	public void setShareoutinfo(String shareoutinfo) {
		this.shareoutinfo = shareoutinfo;
	}

	public Integer getLastpay() {
		return lastpay;
	}

	public void setLastpay(Integer lastpay) {
		this.lastpay = lastpay;
	}

	public Double getLpmoney() {
		return lpmoney;
	}

	public void setLpmoney(Double lpmoney) {
		this.lpmoney = lpmoney;
	}

	public String getPtime() {
		return ptime;
	}

	public void setPtime(String ptime) {
		this.ptime = ptime;
	}

	public String getRtime() {
		return rtime;
	}

	public void setRtime(String rtime) {
		this.rtime = rtime;
	}

	public List<MicroRaiseBean> getPlist() {
		return plist;
	}

	public void setPlist(List<MicroRaiseBean> plist) {
		this.plist = plist;
	}

	public List<MicroCommentBean> getClist() {
		return clist;
	}

	public void setClist(List<MicroCommentBean> clist) {
		this.clist = clist;
	}
}
