/*
 * Holds four order counters for an appointed worker: the current maximum, today's count, the
 * running total and cancellations, all ints set through setters.
 */
package com.example.user.ddkd.bean;

/**
 * @desc 指定捎客接单数据（ks.worker.appoint_datas）
 */
public class MaxAmountInfo {
    /**
     * A limit on how many orders may be taken, while gain, total and cancel count orders already
     * taken or cancelled.
     */
    private int cur;//当前最大接单数
    private int gain;//今日接单数
    private int total;//累计接单数
    private int cancel;//取消单数

    public int getCur() {
        return cur;
    }

    public void setCur(int cur) {
        this.cur = cur;
    }

    public int getGain() {
        return gain;
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCancel() {
        return cancel;
    }

    public void setCancel(int cancel) {
        this.cancel = cancel;
    }
}
