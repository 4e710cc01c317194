/*
 * Holds one dynamic post record: counters, author and op_ fields, media lists, progress and video
 * state, a nested retweetInfo of the same type, and a commentList whose entries are also
 * DynamicInfo, so one object can carry a small tree. Nothing is derived or validated; every field
 * is set and read through plain accessors. Counts such as commentNum, praiseNum or piccount are
 * therefore not kept in step with the lists they describe. Identity rests on did alone, because
 * equals and hashCode ignore every other field. Copies of a post with the same did collapse in a
 * HashSet or HashMap and match in List.contains or indexOf.
 */
package com.galberix.jdyg.bean;

import com.galberix.jdyg.common.bean.Image;
import com.galberix.jdyg.dynamic.bean.Channel;

import java.io.Serializable;
import java.util.List;

public class DynamicInfo implements Serializable {
    /**
     * Fixed version id keeps previously serialized instances readable after compatible field
     * changes; changing it makes such data fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -6426950014318564558L;

    /**
     * Entries are DynamicInfo, so comments reuse this type and may carry their own commentList and
     * retweetInfo; null until set, since there is no initializer.
     */
    private List<DynamicInfo> commentList;//评论集合

    /**
     * Set independently of commentList and not recomputed from the list size.
     */
    private int commentNum;//评论数量 （查询）

    /**
     * Held as a String, unlike the int counters around it, so any numeric use needs parsing by the
     * caller.
     */
    private String forlist;//本人点赞数量

    private int forwardNum;//转发数量

    private int praiseNum;//点赞数量

    /**
     * A byte, so values range from -128 to 127; it defaults to 0 until set.
     */
    private byte postType;
    public byte getPostType() {
        return postType;
    }
    public void setPostType(byte postType) {
        this.postType = postType;
    }

    private String did; //动态ID

    private String contacts;

    /**
     * Separate from sex below; setting one leaves the other unchanged.
     */
    private int op_sex;//性别

    private String forwardId;//转发动态的ID

    /**
     * Separate from zanStatus, which uses 1 and 2 rather than 0 and 1; setting one does not update
     * the other.
     */
    private int praise;//是否赞过 0 未赞 1 赞过

    private String pic;//浏览量

    private String username;

    private String sourcetext;//平台

    private String content; //动态内容

    private String tcontent; //转发的内容

    private String page;

    /**
     * Not derived from images; a caller that changes images must update this count itself.
     */
    private int piccount;//图片

    private int userLevel;//会员等级

    private String uuid;

    private String toppic;//大图片

    private String source;//来自

    private String sendStatus;

    private String dynamic;

    private String label;//标签

    private String headPic;

    private int sex;

    /**
     * Separate from ctimeStr; setting ctime does not refresh the formatted string.
     */
    private String ctime;

    private String utypes;

    private String utime;

    private String v;
    private String op_name;

    private String ctimeStr;

    private String op_tusername;

    private String op_time;

    private String op_pid;

    private String op_did;
    private String op_ywidt;
    private String op_ywidf;
    private String op_content;

    private String op_head;
    private String op_nickName;

    /**
     * Nested instance of this class, written along with this object when serialized; Java
     * serialization writes a repeated reference only once, so a chain that points back to an
     * earlier post does not recurse forever.
     */
    private DynamicInfo retweetInfo;//转发的动态

    private int diislike;

    private String ywid;

    /**
     * List elements are serialized with this object, so each Image, like the Channel and UserInfo
     * values below, must itself be Serializable or writeObject throws NotSerializableException.
     */
    private List<Image> images;//上传文件的部分的信息

    private Channel channel;//频道

    /**
     * Independent of channel; setting channel does not copy any id into this field.
     */
    private long channelId;//频道ID

    /**
     * A long that defaults to 0 until set.
     */
    private long cid;//当前-1，或者其他

    private int zanStatus;//是否点赞 点赞 1, 否则 2 (int)

    private int progress;

    private int videoState;

    private int age;

    private String userType;

    private boolean issVip;

    private int vipLevel;

    private String industry;

    /**
     * Null until set and, like commentList, not reconciled with praiseNum.
     */
    private List<UserInfo> praiseUsers;

    /**
     * SENDING here and PREPAER below both equal 1, and SUCCESS and PAUSE both equal 2, so a bare
     * int cannot tell the two groups apart; which group applies has to be known from context.
     */
    public static final int SENDING = 1;//等待上传
    public static final int SUCCESS = 2;//上传成功
    public static final int FAILURE = -1;//上传失败


    public static final int INIT = 0;//初始化
    /**
     * PAUSE is 2 and PLAYING is 3, so sorting by value puts PAUSE before PLAYING, unlike their
     * declaration order.
     */
    public static final int PREPAER = 1;//等待下载
    public static final int PLAYING = 3;//正在播放
    public static final int PAUSE = 2;//暂停

    public int getOp_sex() {
        return op_sex;
    }

    public void setOp_sex(int op_sex) {
        this.op_sex = op_sex;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(String sendStatus) {
        this.sendStatus = sendStatus;
    }

    public String getYwid() {
        return ywid;
    }

    public void setYwid(String ywid) {
        this.ywid = ywid;
    }

    public String getDid() {
        return did;
    }

    public String getCtimeStr() {
        return ctimeStr;
    }

    public void setCtimeStr(String ctimeStr) {
        this.ctimeStr = ctimeStr;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getDiislike() {
        return diislike;
    }

    public void setDiislike(int diislike) {
        this.diislike = diislike;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTcontent() {
        return tcontent;
    }

    public void setTcontent(String tcontent) {
        this.tcontent = tcontent;
    }

    public int getPiccount() {
        return piccount;
    }

    public void setPiccount(int piccount) {
        this.piccount = piccount;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getForwardNum() {
        return forwardNum;
    }

    public void setForwardNum(int forwardNum) {
        this.forwardNum = forwardNum;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public DynamicInfo getRetweetInfo() {
        return retweetInfo;
    }

    public void setRetweetInfo(DynamicInfo retweetInfo) {
        this.retweetInfo = retweetInfo;
    }

    public String getDynamic() {
        return dynamic;
    }

    public void setDynamic(String dynamic) {
        this.dynamic = dynamic;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getForlist() {
        return forlist;
    }

    public void setForlist(String forlist) {
        this.forlist = forlist;
    }

    public String getForwardId() {
        return forwardId;
    }

    public void setForwardId(String forwardId) {
        this.forwardId = forwardId;
    }

    /**
     * Accessor names spell Headpic while the field is headPic, so JavaBeans-based tools see a
     * property named headpic.
     */
    public String getHeadpic() {
        return headPic;
    }

    public void setHeadpic(String headpic) {
        this.headPic = headpic;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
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

    public String getOp_did() {
        return op_did;
    }

    public void setOp_did(String op_did) {
        this.op_did = op_did;
    }

    public String getOp_name() {
        return op_name;
    }

    public void setOp_name(String op_name) {
        this.op_name = op_name;
    }

    public String getOp_time() {
        return op_time;
    }

    public void setOp_time(String op_time) {
        this.op_time = op_time;
    }

    public String getOp_content() {
        return op_content;
    }

    public void setOp_content(String op_content) {
        this.op_content = op_content;
    }

    public String getOp_head() {
        return op_head;
    }

    public void setOp_head(String op_head) {
        this.op_head = op_head;
    }

    public String getOp_tusername() {
        return op_tusername;
    }

    public void setOp_tusername(String op_tusername) {
        this.op_tusername = op_tusername;
    }

    public String getOp_pid() {
        return op_pid;
    }

    public void setOp_pid(String op_pid) {
        this.op_pid = op_pid;
    }

    public String getOp_ywidt() {
        return op_ywidt;
    }

    public void setOp_ywidt(String op_ywidt) {
        this.op_ywidt = op_ywidt;
    }

    public String getOp_ywidf() {
        return op_ywidf;
    }

    public void setOp_ywidf(String op_ywidf) {
        this.op_ywidf = op_ywidf;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public List<DynamicInfo> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<DynamicInfo> commentList) {
        this.commentList = commentList;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getOp_nickName() {
        return op_nickName;
    }

    public void setOp_nickName(String op_nickName) {
        this.op_nickName = op_nickName;
    }

    public int getVideoState() {
        return videoState;
    }

    public void setVideoState(int videoState) {
        this.videoState = videoState;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * Boolean getter with the is prefix, so the bean property name is issVip.
     */
    public boolean isIssVip() {
        return issVip;
    }

    public void setIssVip(boolean issVip) {
        this.issVip = issVip;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public List<UserInfo> getPraiseUsers() {
        return praiseUsers;
    }

    public void setPraiseUsers(List<UserInfo> praiseUsers) {
        this.praiseUsers = praiseUsers;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false; instances of any subclass
        // also pass this check.
        if (!(o instanceof DynamicInfo)) return false;
        // Returns false whenever the other object's did is null, whatever this object's did holds.
        if (((DynamicInfo) o).getDid() == null) return false;
        // Calls equals on the other object's did, so a null did on this side simply yields false;
        // for example, dids "42" and "42" compare equal even if content and counters differ.
        return ((DynamicInfo) o).getDid().equals(did);
    }

    @Override
    public int hashCode() {
        // Hashes only did, matching equals: a null did maps to 0, and equal dids give equal
        // hashes, so hash-based collections key posts by did.
        return did == null ? 0 : did.hashCode();
    }
}
