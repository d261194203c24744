/*
 * Mutable holder for a user's account profile: verification flags, order counts, worker status,
 * rating figures and identifiers. It has no logic, and each value starts at the Java default (0,
 * false or null) until a setter or a field-filling parser assigns it. Boolean getters use the
 * is... form, while the boolean setters mix setCourier with setIsVerifyMobile-style names. Any
 * tool that pairs accessors by name sees these as different property names.
 */
package com.example.user.ddkd.bean;

/**
 * @desc 用户账号信息实体
 */
public class AccountInfo {
    /**
     * ustate and state below are two separate integers, and nothing in this class ties their
     * values together.
     */
    private int ustate;//user下的state
    private boolean isCourier = false;
    private String schoolName;
    private int state;
    /**
     * totalOrders and toDayOrders are independent counts, and this class never derives one from
     * the other.
     */
    private int totalOrders;
    private int toDayOrders;
    private boolean isVerifyMobile;
    private boolean isVerifyEmail;
    private boolean isVerifyIdCard;
    private boolean isVerifyStuCard;
    private long createDate;
    private boolean isWorker;
    private boolean isAppointWorker;
    private int appointCount;
    private int level;
    private int credit;
    /**
     * avaStart, latestDeal and dealRate are ints, so they hold whole numbers only.
     */
    private int avaStart;
    private int latestDeal;
    private int dealRate;
    private String _id;
    /**
     * ids has a getter but no setter, so it stays null unless the field is written directly. It is
     * typed Object, so callers must check its runtime type before casting.
     */
    private Object ids;
    /**
     * user is typed Object as well, so any nested user data has to be checked and cast by the
     * caller.
     */
    private Object user;

    public Object getIds() {
        return ids;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public int getUstate() {
        return ustate;
    }

    public void setUstate(int ustate) {
        this.ustate = ustate;
    }

    public boolean isCourier() {
        return isCourier;
    }

    public void setCourier(boolean courier) {
        isCourier = courier;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTotalOrders() {
        return totalOrders;
    }

    public void setTotalOrders(int totalOrders) {
        this.totalOrders = totalOrders;
    }

    public int getToDayOrders() {
        return toDayOrders;
    }

    public void setToDayOrders(int toDayOrders) {
        this.toDayOrders = toDayOrders;
    }

    public boolean isVerifyMobile() {
        return isVerifyMobile;
    }

    public void setIsVerifyMobile(boolean verifyMobile) {
        isVerifyMobile = verifyMobile;
    }

    public boolean isVerifyEmail() {
        return isVerifyEmail;
    }

    public void setIsVerifyEmail(boolean verifyEmail) {
        isVerifyEmail = verifyEmail;
    }

    public boolean isVerifyStuCard() {
        return isVerifyStuCard;
    }

    public void setIsVerifyStuCard(boolean verifyStuCard) {
        isVerifyStuCard = verifyStuCard;
    }

    public boolean isVerifyIdCard() {
        return isVerifyIdCard;
    }

    public void setIsVerifyIdCard(boolean verifyIdCard) {
        isVerifyIdCard = verifyIdCard;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public boolean isWorker() {
        return isWorker;
    }

    public void setIsWorker(boolean worker) {
        isWorker = worker;
    }

    public boolean isAppointWorker() {
        return isAppointWorker;
    }

    public void setIsAppointWorker(boolean appointWorker) {
        isAppointWorker = appointWorker;
    }

    public int getAppointCount() {
        return appointCount;
    }

    public void setAppointCount(int appointCount) {
        this.appointCount = appointCount;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public int getAvaStart() {
        return avaStart;
    }

    public void setAvaStart(int avaStart) {
        this.avaStart = avaStart;
    }

    public int getLatestDeal() {
        return latestDeal;
    }

    public void setLatestDeal(int latestDeal) {
        this.latestDeal = latestDeal;
    }

    public int getDealRate() {
        return dealRate;
    }

    public void setDealRate(int dealRate) {
        this.dealRate = dealRate;
    }

    public Object getUser() {
        return user;
    }

    public void setUser(Object user) {
        this.user = user;
    }
}
