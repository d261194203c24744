/*
 * Holds the user profile returned by WeChat authorization. openid and unionid identify the user,
 * headimgurl and nickname give the avatar and name, and sex, language, city, province and country
 * describe them. Each is a plain field with a getter and setter.
 */
package com.example.user.ddkd.bean;

/**
 * @desc 微信授权返回的用户信息
 */
public class WechatUserInfo {
    /**
     * WeChat identifiers: openid is per app, and unionid is the one shared across apps under the
     * same developer account.
     */
    private String openid;
    private String unionid;
    private String headimgurl;//头像
    private String nickname;//昵称
    /**
     * Unlike UserInfo.sex, 0 is a real value here and means unknown.
     */
    private int sex;//性别 1男 2女 0未知
    private String language;
    private String city;
    private String province;
    private String country;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
