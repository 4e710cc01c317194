package com.galberix.jdyg.bean;

import java.io.Serializable;

/**
 * Conversation 会话集合，包括单聊会话和群聊会话
 */


public class Conversation implements Serializable {
    /**
     * Java serialization checks this value when reading. Changing it makes instances serialized
     * earlier fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * This is an instance field, not static, so each Conversation starts with "mid" here and
     * setMID changes it only for that object. TITLE through V, declared below, work the same way.
     */
    String MID = "mid";
    private boolean isTop;//置顶标记
    private boolean isShowNotify;//推送标记
    private long lastTime;//最后一条消息的时间（发送或这接收）
    String TITLE = "title";
    String YWID = "ywid";
    String CTIME = "ctime";
    String UTIME = "utime";
    String ALLUCOUNT = "allucount";
    String TODAYUCOUNT = "todayucount";
    String SUMMARY = "summary";
    String CTIMESTR = "ctimeStr";
    String OFFICESNAME = "officesname";
    String NICKNAME = "nickname";
    String ISCREATE = "iscreate";
    String UTYPES = "utypes";
    String V = "v";
    private String timeStr;//发送文字时间戳显示
    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    /**
     * Read with getIsRefuse and written with setRefuse, so code that finds accessors by name must
     * use these two different names. It defaults to 0.
     */
    private int isRefuse;

    public int getIsRefuse() {
        return isRefuse;
    }

    public void setRefuse(int refuse) {
        this.isRefuse = refuse;
    }

    public String getMID() {
        return MID;
    }

    public void setMID(String MID) {
        this.MID = MID;
    }

    private String conId;//会话ID
    private String conType;

    private String draft;
    private String slefId,slefName;
    private String withId,toName;
    private String slefUrl,toUserUrl;
    private String order;

    private int chatType;
    private int extraType;

    private long unReadNum;
    private int sendstatus;
    public static final int SHOW_NAME = 0;
    public static final int UN_SHOW_NAME = 1;
    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public int getSendstatus() {
        return sendstatus;
    }

    public void setSendstatus(int sendstatus) {
        this.sendstatus = sendstatus;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getYWID() {
        return YWID;
    }

    public void setYWID(String YWID) {
        this.YWID = YWID;
    }

    public String getCTIME() {
        return CTIME;
    }

    public void setCTIME(String CTIME) {
        this.CTIME = CTIME;
    }

    public String getUTIME() {
        return UTIME;
    }

    public void setUTIME(String UTIME) {
        this.UTIME = UTIME;
    }

    public String getALLUCOUNT() {
        return ALLUCOUNT;
    }

    public void setALLUCOUNT(String ALLUCOUNT) {
        this.ALLUCOUNT = ALLUCOUNT;
    }

    public String getTODAYUCOUNT() {
        return TODAYUCOUNT;
    }

    public void setTODAYUCOUNT(String TODAYUCOUNT) {
        this.TODAYUCOUNT = TODAYUCOUNT;
    }

    public String getSUMMARY() {
        return SUMMARY;
    }

    public void setSUMMARY(String SUMMARY) {
        this.SUMMARY = SUMMARY;
    }

    public String getCTIMESTR() {
        return CTIMESTR;
    }

    public void setCTIMESTR(String CTIMESTR) {
        this.CTIMESTR = CTIMESTR;
    }

    public String getOFFICESNAME() {
        return OFFICESNAME;
    }

    public void setOFFICESNAME(String OFFICESNAME) {
        this.OFFICESNAME = OFFICESNAME;
    }

    public String getNICKNAME() {
        return NICKNAME;
    }

    public void setNICKNAME(String NICKNAME) {
        this.NICKNAME = NICKNAME;
    }

    public String getISCREATE() {
        return ISCREATE;
    }

    public void setISCREATE(String ISCREATE) {
        this.ISCREATE = ISCREATE;
    }

    public String getUTYPES() {
        return UTYPES;
    }

    public void setUTYPES(String UTYPES) {
        this.UTYPES = UTYPES;
    }

    public String getV() {
        return V;
    }

    public void setV(String v) {
        this.V = v;
    }

    public int getExtraType() {
        return extraType;
    }

    public void setExtraType(int extraType) {
        this.extraType = extraType;
    }

    public String getWithId() {
        return withId;
    }

    public void setWithId(String withId) {
        this.withId = withId;
    }

    public String getConId() {
        return conId;
    }

    public void setConId(String conId) {
        this.conId = conId;
    }

    public String getConType() {
        return conType;
    }

    public void setConType(String conType) {
        this.conType = conType;
    }

    public long getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(long unReadNum) {
        this.unReadNum = unReadNum;
    }

    public ChatMessage getLastChatMessage() {
        return lastChatMessage;
    }

    public void setLastChatMessage(ChatMessage lastChatMessage) {
        this.lastChatMessage = lastChatMessage;
    }

    /**
     * Java serialization writes this object along with the Conversation. Serializing a
     * Conversation whose lastChatMessage or toChatRoom is non-null therefore needs that type to be
     * Serializable, or writeObject throws NotSerializableException.
     */
    private ChatMessage lastChatMessage;

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    private ChatRoom toChatRoom;

    public ChatRoom getToChatRoom() {
        return toChatRoom;
    }

    public void setToChatRoom(ChatRoom toChatRoom) {
        this.toChatRoom = toChatRoom;
    }

    public String getToUserUrl() {
        return toUserUrl;
    }

    public void setToUserUrl(String toUserUrl) {
        this.toUserUrl = toUserUrl;
    }

    public String getSlefUrl() {
        return slefUrl;
    }

    public void setSlefUrl(String slefUrl) {
        this.slefUrl = slefUrl;
    }

    public String getSlefId() {
        return slefId;
    }

    public void setSlefId(String slefId) {
        this.slefId = slefId;
    }

    public String getSlefName() {
        return slefName;
    }

    public void setSlefName(String slefName) {
        this.slefName = slefName;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public boolean isTop() {
        return isTop;
    }

    /**
     * The field is named isTop, but its accessors are isTop()/setTop, so bean introspection
     * reports the property as top. isShowNotify and setShowNotify follow the same pattern.
     */
    public void setTop(boolean top) {
        isTop = top;
    }

    public boolean isShowNotify() {
        return isShowNotify;
    }

    public void setShowNotify(boolean showNotify) {
        isShowNotify = showNotify;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    /**
     * 私聊消息类型*
     */
    public static final String TYPE_CHAT = "msg";
    /**
     * TYPE_CHAT and TYPE_MUL_CHAT are static constants shared by all instances, unlike the
     * per-instance key-name fields above.
     */
    public static final String TYPE_MUL_CHAT = "gmsg";


    /**
     * Only conId is compared; unread count, draft, last message and every other field are ignored.
     * For a non-Conversation argument it falls back to Object identity, which always yields false
     * because such an object cannot be this instance.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Conversation) {
            Conversation cnversation = (Conversation) o;
            String otherConId = cnversation.getConId();
            // Null-safe comparison. Ids "c1" and "c1" give true, null and null give true, and null
            // against "c1" gives false.
            return this.getConId() == null ? otherConId == null : this.getConId().equals(otherConId);
        } else
            return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing conId alone, with 0 for null. Changing conId on an object
        // already stored as a HashMap key or HashSet element leaves it in the wrong bucket, so
        // later lookups miss it.
        return this.getConId() == null ? 0 : this.getConId().hashCode();
    }
}
