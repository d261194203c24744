/*
 * Holds one school row from the local city table: did, name and pinyin are set once by the
 * constructor and are read-only, while seeState alone can change afterwards.
 */
package com.example.user.ddkd.bean;

/**
 * 本地city表中的一所学校。seeState记录字母头的显示状态：0未判断，1隐藏，2显示。
 */
public class City {
    private String did;//学校id
    private String name;//学校名称
    private String pinyin;//拼音
    /**
     * The constructor does not set it, so every new City starts at 0 until setSeeState writes 1 or
     * 2.
     */
    private int seeState;

    public City(String did, String name, String pinyin) {
        this.did = did;
        this.name = name;
        this.pinyin = pinyin;
    }

    public String getDid() {
        return did;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public int getSeeState() {
        return seeState;
    }

    public void setSeeState(int seeState) {
        this.seeState = seeState;
    }
}
