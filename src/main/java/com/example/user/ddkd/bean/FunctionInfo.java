/*
 * Describes one service entry with its name, version, author, id, icon and an on/off flag, and
 * prints all six fields in toString. It is a plain holder that performs no checks.
 */
package com.example.user.ddkd.bean;

/**
 * @desc 服务功能实体
 */
public class FunctionInfo {
    private String cnName;//服务名称
    private String version;//服务版本
    private String author;//服务作者
    private String _id;//服务id
    private String icon;//服务图标
    /**
     * Read through getAstate rather than isAstate, and false until set.
     */
    private boolean astate;//服务状态;

    public String getCnName() {
        return cnName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public boolean getAstate() {
        return astate;
    }

    public void setAstate(boolean astate) {
        this.astate = astate;
    }

    @Override
    public String toString() {
        // Every field appears in the output, with string values wrapped in single quotes and null
        // printed as null.
        return "FunctionInfo{" +
                "cnName='" + cnName + '\'' +
                ", version='" + version + '\'' +
                ", author='" + author + '\'' +
                ", _id='" + _id + '\'' +
                ", icon='" + icon + '\'' +
                ", astate=" + astate +
                '}';
    }
}
