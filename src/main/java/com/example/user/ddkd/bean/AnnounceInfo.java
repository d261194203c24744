/*
 * Serializable record of one message or announcement: its type, id, title, content and publish
 * time. It also has two announcement-only fields, an expand flag for the list UI and a
 * common-problems text. It extends Entity and adds only accessors and a toString.
 */
package com.example.user.ddkd.bean;

import java.io.Serializable;

/**
 * @desc 消息，公告实体类
 */
public class AnnounceInfo extends Entity implements Serializable {
    private int msgType;//消息类型，
    private String _id;//消息id
    private String title;//消息标题
    private String content;//消息内容
    private long pubDate;//消息发布日期
    /**
     * Starts false, so a new announcement is collapsed until setOpen(true) is called.
     */
    private boolean isOpen = false;//是否展开，公告专用
    private String problem;//常见问题，公告专用

    public String getProblem() {
        return problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public long getPubDate() {
        return pubDate;
    }

    public void setPubDate(long pubDate) {
        this.pubDate = pubDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // Prints all seven fields, with content and problem in full, so long texts produce long
        // output.
        return "AnnounceInfo{" +
                "msgType=" + msgType +
                ", _id='" + _id + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", pubDate=" + pubDate +
                ", isOpen=" + isOpen +
                ", problem='" + problem + '\'' +
                '}';
    }
}
