/*
 * Holds one money record shared by three lists: balance entries, withdrawal records and referral
 * rewards. Id, amount and creation time in milliseconds are common to all of them. acc applies
 * only to withdrawals, and receiver, receiverIncome and points apply only to referral records, so
 * the unused fields keep their defaults. It extends Entity so the list adapters can hold it.
 */
package com.example.user.ddkd.bean;

/**
 * @desc 收支记录实体：余额明细（ks.worker.balance_list）、提现记录（ks.worker.withdraw_records）、推荐奖励记录
 */
public class Payment extends Entity {
    private String _id;//记录id
    private double money;//金额，余额明细收入为正、支出为负
    private String acc;//提现账户，只有提现记录才有
    private long createDate;//创建时间（毫秒）
    /**
     * Typed Object because the referred user arrives as a nested structure.
     * RecommendInfo.ReceiverInfo reads it by taking user first, then realname and headicon.
     */
    private Object receiver;//被推荐人，推荐记录专用
    private double receiverIncome;//推荐奖励金额，推荐记录专用
    private double points;//推荐奖励捎币，推荐记录专用

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getAcc() {
        return acc;
    }

    public void setAcc(String acc) {
        this.acc = acc;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public Object getReceiver() {
        return receiver;
    }

    public void setReceiver(Object receiver) {
        this.receiver = receiver;
    }

    public double getReceiverIncome() {
        return receiverIncome;
    }

    public void setReceiverIncome(double receiverIncome) {
        this.receiverIncome = receiverIncome;
    }

    public double getPoints() {
        return points;
    }

    public void setPoints(double points) {
        this.points = points;
    }
}
