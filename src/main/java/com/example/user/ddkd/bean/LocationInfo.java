/*
 * Holds one school as the server returns it: its id, name, pinyin and the id of the city it
 * belongs to, each a plain string with a getter and setter.
 */
package com.example.user.ddkd.bean;

/**
 * 服务器返回的学校信息（ks.worker.locate、ks.worker.school_list）。
 */
public class LocationInfo {
    private String _id;//学校id
    private String name;//学校名称
    private String pinyin;//拼音
    /**
     * Links the school to a city. Unlike the other three fields, City has no counterpart for it.
     */
    private String cid;//城市id

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
