/*
 * Read-only holder for four login id strings. It has no setters and no constructor, so each field
 * stays null unless it is written directly, for example by reflection.
 */
package com.example.user.ddkd.bean;

/**
 * @desc 微信登录得opendid等信息实体
 */
public class OpenInfo {
    private String mpOpendId;
    private String unionid;
    private String workerOpenId;
    private String miniOpenId;

    public String getMpOpendId() {
        return mpOpendId;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getWorkerOpenId() {
        return workerOpenId;
    }

    public String getMiniOpenId() {
        return miniOpenId;
    }
}
