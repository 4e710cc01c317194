/*
 * Parcelable, comparable chat message record whose identity is chatMessageId alone. equals,
 * hashCode and compareTo look only at that field, so two messages with the same id but different
 * content count as the same. writeToParcel and the CREATOR write and read the same fields in the
 * same sequence, so any added or reordered field must change both places together. The remaining
 * members are plain getters and setters with no checks.
 */
package com.galberix.jdyg.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatMessage implements Comparable<ChatMessage>,Parcelable{

	
	/**
	 * The only key for equality, hashing and ordering; it is 0 until set.
	 */
	private long chatMessageId;
	private String conversationId;// 关联的会话
	private int chatType; // 会话类型
	private int messageTpye;// 消息类型
	private int sendStatus;// 发送状态
	private int readStatus;// 阅读状态
	private long createTime;// 创建时间
	private String content;// 聊天内容

	private String fromUserId;
	private String fromUserUrl;
	private String toUserId;
	private String toUserUrl;
	private String action,fromName,toName,gUrl,extraId,extraVoiceUrl,extraImgUrl,msgId;
	/**
	 * Boxed Long, so unlike the primitive fields it can hold null.
	 */
	private Long localTime;
	private int extraType;
	private String mid,d2d,conUrl,progress,fromMember,timeStr;

	
	public String getTimeStr() {
		return timeStr;
	}

	public void setTimeStr(String timeStr) {
		this.timeStr = timeStr;
	}

	public String getFromMember() {
		return fromMember;
	}

	public void setFromMember(String fromMember) {
		this.fromMember = fromMember;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public String getConUrl() {
		return conUrl;
	}

	public void setConUrl(String conUrl) {
		this.conUrl = conUrl;
	}

	public String getD2d() {
		return d2d;
	}

	public void setD2d(String d2d) {
		this.d2d = d2d;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public int getExtraType() {
		return extraType;
	}

	public void setExtraType(int extraType) {
		this.extraType = extraType;
	}

	public Long getLocalTime() {
		return localTime;
	}

	public void setLocalTime(Long localTime) {
		this.localTime = localTime;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getExtraImgUrl() {
		return extraImgUrl;
	}

	public void setExtraImgUrl(String extraImgUrl) {
		this.extraImgUrl = extraImgUrl;
	}

	public String getExtraVoiceUrl() {
		return extraVoiceUrl;
	}

	public void setExtraVoiceUrl(String extraVoiceUrl) {
		this.extraVoiceUrl = extraVoiceUrl;
	}

	public String getExtraId() {
		return extraId;
	}

	public void setExtraId(String extraId) {
		this.extraId = extraId;
	}

	public String getgUrl() {
		return gUrl;
	}

	public void setgUrl(String gUrl) {
		this.gUrl = gUrl;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public String getToName() {
		return toName;
	}

	public void setToName(String toName) {
		this.toName = toName;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public long getChatMessageId() {
		return chatMessageId;
	}

	public void setChatMessageId(long chatMessageId) {
		this.chatMessageId = chatMessageId;
	}

	public String getConversationId() {
		return conversationId;
	}

	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}

	public int getChatType() {
		return chatType;
	}

	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	public int getMessageTpye() {
		return messageTpye;
	}

	public void setMessageTpye(int messageTpye) {
		this.messageTpye = messageTpye;
	}

	public int getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getFromUserUrl() {
		return fromUserUrl;
	}

	public void setFromUserUrl(String fromUserUrl) {
		this.fromUserUrl = fromUserUrl;
	}

	public String getToUserId() {
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public String getToUserUrl() {
		return toUserUrl;
	}

	public void setToUserUrl(String toUserUrl) {
		this.toUserUrl = toUserUrl;
	}

	/**
	 * Casts without checking the type, so a non-ChatMessage argument throws ClassCastException and
	 * null throws NullPointerException; otherwise two messages are equal when their chatMessageId
	 * values match.
	 */
	public boolean equals(Object o) {
		ChatMessage c = (ChatMessage) o;
		return this.getChatMessageId() == c.getChatMessageId();
	}

	@Override
	public int hashCode() {
		// Folds the long into an int the same way Long.hashCode does, so equal ids give equal
		// hashes: id 5 gives 5, and id 4294967297 has high and low halves of 1 each, giving 1 ^ 1
		// = 0.
		return (int) (chatMessageId ^ (chatMessageId >>> 32));
	}

	@Override
	public int compareTo(ChatMessage another) {
		// Sorts ascending by id by subtracting and casting to int: ids 10 and 3 give 7, so 10
		// sorts after 3. When the difference leaves the int range, the cast keeps only the low 32
		// bits, so ids 0 and 4294967296 compare as 0.
		return (int) (this.getChatMessageId() - another.getChatMessageId());
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
		// The write order is the parcel layout: the CREATOR below reads each value back in this
		// exact sequence with the matching read method, so writes and reads must stay paired.
		parcel.writeLong(chatMessageId);
		parcel.writeString(conversationId);
		parcel.writeInt(chatType);
		parcel.writeInt(messageTpye);
		parcel.writeInt(sendStatus);
		parcel.writeInt(readStatus);
		parcel.writeLong(createTime);
		parcel.writeString(content);
		
		parcel.writeString(fromUserId);
		parcel.writeString(fromUserUrl);
		parcel.writeString(toUserId);
		parcel.writeString(toUserUrl);
		parcel.writeString(action);
		parcel.writeString(fromName);
		parcel.writeString(toName);
		parcel.writeString(gUrl);
		parcel.writeString(extraId);
		parcel.writeString(extraVoiceUrl);
		parcel.writeString(extraImgUrl);
		parcel.writeString(msgId);
		// The boxed Long is written with writeValue so a null value survives, and read back with readValue.
		parcel.writeValue(localTime);
		parcel.writeInt(extraType);
		parcel.writeString(mid);
		parcel.writeString(d2d);
		parcel.writeString(conUrl);
		parcel.writeString(progress);
		parcel.writeString(fromMember);
		parcel.writeString(timeStr);
	}
	/**
	 * Declared with the raw Creator type; createFromParcel rebuilds a message through the no-arg
	 * constructor and the setters.
	 */
	public static final Creator<ChatMessage> CREATOR = new Creator() {

		@Override
		public ChatMessage createFromParcel(Parcel source) {
			ChatMessage cm = new ChatMessage();
			// Reads must mirror writeToParcel one for one; a mismatch shifts every later field and
			// can read an int where a string was written.
			cm.setChatMessageId(source.readLong());
			cm.setConversationId(source.readString());
			cm.setChatType(source.readInt());
			cm.setMessageTpye(source.readInt());
			cm.setSendStatus(source.readInt());
			cm.setReadStatus(source.readInt());
			cm.setCreateTime(source.readLong());
			cm.setContent(source.readString());
			
			cm.setFromUserId(source.readString());
			cm.setFromUserUrl(source.readString());
			cm.setToUserId(source.readString());
			cm.setToUserUrl(source.readString());
			cm.setAction(source.readString());
			cm.setFromName(source.readString());
			cm.setToName(source.readString());
			cm.setgUrl(source.readString());
			cm.setExtraId(source.readString());
			cm.setExtraVoiceUrl(source.readString());
			cm.setExtraImgUrl(source.readString());
			cm.setMsgId(source.readString());
			// Passing Long's class loader lets readValue rebuild the boxed value, which comes back
			// as null when null was written.
			cm.setLocalTime((Long) source.readValue(Long.class.getClassLoader()));
			cm.setExtraType(source.readInt());
			cm.setMid(source.readString());
			cm.setD2d(source.readString());
			cm.setConUrl(source.readString());
			cm.setProgress(source.readString());
			cm.setFromMember(source.readString());
			cm.setTimeStr(source.readString());
			return cm;
		}

		@Override
		public ChatMessage[] newArray(int size) {
			// Returns an array of nulls of the requested size, as the Parcelable contract expects.
			return new ChatMessage[size];
		}
	};
	
}
