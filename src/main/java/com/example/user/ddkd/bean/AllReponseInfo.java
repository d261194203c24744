package com.example.user.ddkd.bean;

import com.google.gson.JsonElement;

/**
 * @desc 服务器统一返回格式 {"errcode":0,"errmsg":"","data":...}
 * errcode 0 means success; data is kept as parsed JSON so that it can be written back unchanged.
 */
public class AllReponseInfo {
    private int errcode;
    private String errmsg;
    private JsonElement data;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public JsonElement getData() {
        return data;
    }

    public void setData(JsonElement data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "AllReponseInfo{" +
                "errcode=" + errcode +
                ", errmsg='" + errmsg + '\'' +
                ", data=" + data +
                '}';
    }
}
