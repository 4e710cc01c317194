/*
 * Holds the data for one topic: ids, counts, author profile fields, text, image reference, times,
 * paging and tag/type ids, plus a list of Label objects. It is a plain bean with getters and
 * setters, and it is Parcelable so Android components can pass it to each other. writeToParcel
 * flattens the fields in a fixed order. CREATOR.createFromParcel builds a new instance by reading
 * them back in that same order through the setters. The two sequences must stay aligned: adding,
 * removing or reordering a field in only one of them shifts every later read onto the wrong value
 * or type.
 */
package com.galberix.jdyg.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.galberix.jdyg.tribe.Label;

import java.util.ArrayList;

public class Topic implements Parcelable {

    /**
     * 主题id
     */
    private String subcid;
    /**
     * 回复条数
     */
    private String subcount;
    /**
     * 浏览人数
     */
    private String usercount;
    /**
     * ctime and utime are longs and go through the parcel with writeLong/readLong, unlike the
     * string fields around them.
     */
    private String ctype;
    private long ctime;
    private long utime;

    /*
     * 昵称
     */
    private String nickname;
    /**
     * 用户id
     */
    private String uuid;
    /**
     * 部落id
     */
    private String subid;
    /**
     * 部落名称
     */
    private String subname;
    /**
     * 头像
     */
    private String headpic;
    /**
     * 用户id
     */
    private String ywid;
    /**
     * 性别
     */
    private String sex;
    /**
     * 内容
     */
    private String content;
    /**
     * 说说图片
     */
    private String pic;
    /**
     * 保留字段
     */
    private String piccount;
    /**
     * 年龄
     */
    private String age;
    /**
     * 状态
     */
    private int status;
    private String summary;
    private String title;
    /**
     * Counts in this class (subcount, usercount, commentcount) are held as String rather than
     * numbers and cross the parcel as text.
     */
    private String commentcount;
    /**
     * Written and read as an int, so it is 0 on a Topic whose page was never set.
     */
    private int page;
    private String typeId;
    private String tagId;

    public String getCtimeStr() {
		return ctimeStr;
	}

	public void setCtimeStr(String ctimeStr) {
		this.ctimeStr = ctimeStr;
	}

	/**
	 * Text form kept apart from ctime; it is parceled on its own and nothing in this class derives
	 * it from ctime.
	 */
	private String ctimeStr;
    
    private String name;
    private String sign;
    /**
     * Last value in the parcel layout, written after the label list, so its read in
     * createFromParcel must also stay last.
     */
    private int bc;
    
    public int getBc() {
		return bc;
	}

	public void setBc(int bc) {
		this.bc = bc;
	}

	public ArrayList<Label> getLable() {
		return lable;
	}

	public void setLable(ArrayList<Label> lable) {
		this.lable = lable;
	}

	/**
	 * May be null: writeList then writes a null marker and readArrayList returns null, so the
	 * field round-trips as null rather than as an empty list.
	 */
	private ArrayList<Label> lable;
   

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor, so no special contents flag is reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	// This order is the parcel layout: strings, longs and ints are interleaved, with utime
    	// before ctime, and createFromParcel must call the matching read method at each position.
    	dest.writeString(subcid);
        dest.writeString(uuid);
        dest.writeLong(utime);
        dest.writeLong(ctime);
        dest.writeString(ctype);
        dest.writeString(headpic);
        dest.writeString(name);
        dest.writeString(subcount);
        dest.writeString(summary);
        dest.writeString(usercount);
        dest.writeString(subid);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(commentcount);
        dest.writeString(ywid);
        dest.writeString(nickname);
        dest.writeString(pic);
        dest.writeString(sex);
        dest.writeString(age);
        dest.writeString(subname);
        dest.writeString(sign);
        dest.writeInt(status);
        dest.writeInt(page);
        dest.writeString(tagId);
        dest.writeString(typeId);
        dest.writeString(ctimeStr);
        // writeList writes each element with writeValue, so each Label must be a type Parcel can
        // write, such as Parcelable or Serializable; otherwise writing throws.
        dest.writeList(lable);
        dest.writeInt(bc);
    
    }// 写值

    /*
     * 用来绑定序列化
     */
    public static final Parcelable.Creator<Topic> CREATOR = new Parcelable.Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel source) {// 读值
            // Starts from an empty Topic and fills it through the setters in write order. For
            // example, the second read goes to uuid, and the third and fourth reads are longs for
            // utime and then ctime.
            Topic topic = new Topic();
            topic.setSubcid(source.readString());
            topic.setUuid(source.readString());
            topic.setUtime(source.readLong());
            topic.setCtime(source.readLong());
            topic.setCtype(source.readString());
            topic.setHeadpic(source.readString());
            topic.setName(source.readString());
            topic.setSubcount(source.readString());
            topic.setSummary(source.readString());
            topic.setUsercount(source.readString());
            topic.setSubid(source.readString());
            topic.setTitle(source.readString());
            topic.setContent(source.readString());
            topic.setCommentcount(source.readString());
            topic.setYwid(source.readString());
            topic.setNickname(source.readString());
            topic.setPic(source.readString());
            topic.setSex(source.readString());
            topic.setAge(source.readString());
            topic.setSubname(source.readString());
            topic.setSign(source.readString());
            topic.setStatus(source.readInt());
            topic.setPage(source.readInt());
            topic.setTagId(source.readString());
            topic.setTypeId(source.readString());
            topic.setCtimeStr(source.readString());
            // Topic's class loader is used to create the list elements, and the raw ArrayList goes
            // to setLable without any check on element types.
            topic.setLable(source.readArrayList(Topic.class.getClassLoader()));
            topic.setBc(source.readInt());
            return topic;
        }

        @Override
        public Topic[] newArray(int size) {
            // Parcel uses this to allocate typed arrays; every slot starts as null.
            return new Topic[size];
        }
        

    };
    public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTagId() {
		return tagId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getSubname() {
		return subname;
	}

	public void setSubname(String subname) {
		this.subname = subname;
	}

	public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSubid() {
        return subid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubid(String subid) {
        this.subid = subid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(String commentcount) {
        this.commentcount = commentcount;
    }

    public String getYwid() {
        return ywid;
    }

    public void setYwid(String ywid) {
        this.ywid = ywid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPiccount() {
        return piccount;
    }

    public void setPiccount(String piccount) {
        this.piccount = piccount;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSubcid() {
        return subcid;
    }

    public void setSubcid(String subcid) {
        this.subcid = subcid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubcount() {
        return subcount;
    }

    public void setSubcount(String subcount) {
        this.subcount = subcount;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUsercount() {
        return usercount;
    }

    public void setUsercount(String usercount) {
        this.usercount = usercount;
    }

    public long getUtime() {
        return utime;
    }

    public void setUtime(long utime) {
        this.utime = utime;
    }
}
