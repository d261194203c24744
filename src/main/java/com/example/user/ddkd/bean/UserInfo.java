/*
 * Holds a user profile and also serves as one item of an upload reply, so it has two id fields:
 * _id for the user, and id with src for an uploaded file. The profile fields cover names, phone
 * numbers, enrolment time, avatar, sex, balance, points and order count. Every field is a plain
 * value with a getter and setter.
 */
package com.example.user.ddkd.bean;

/**
 * @desc 用户信息实体: the "user" object of ks.worker.userinfo, and the items of an upload reply
 * (id, src).
 */
public class UserInfo {
    private String _id;//用户id
    /**
     * Separate from _id: an upload reply fills id and src, while the user object fills _id.
     */
    private String id;//上传文件id
    private String src;//上传文件地址
    private String username;//用户名
    private String mobile;//手机号
    private String stel;//短号
    private String realname;//真实姓名
    private String schoolTime;//入学时间
    private String headicon;//头像
    /**
     * 0, the int default, means no sex was set.
     */
    private int sex;//性别 1男 2女
    /**
     * A float, unlike the double in Payment.money, so only about seven significant digits are
     * kept.
     */
    private float money;//余额
    /**
     * Stored as an int here, while Payment.points is a double.
     */
    private int points;//积分
    private int volume;//单量

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStel() {
        return stel;
    }

    public void setStel(String stel) {
        this.stel = stel;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getSchoolTime() {
        return schoolTime;
    }

    public void setSchoolTime(String schoolTime) {
        this.schoolTime = schoolTime;
    }

    public String getHeadicon() {
        return headicon;
    }

    public void setHeadicon(String headicon) {
        this.headicon = headicon;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

}
