/*
 * Carries a worker's credit score and rank, filled through setters, with toString printing both
 * values.
 */
package com.example.user.ddkd.bean;

/**
 * @desc 师傅信用实体（ks.worker.credit）
 */
public class CreditInfo {
    private double credit;//信用分
    /**
     * Kept as a double like credit, so an integral rank such as 3 prints as 3.0 in toString.
     */
    private double rank;//排名

    public double getCredit() {
        return credit;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public double getRank() {
        return rank;
    }

    public void setRank(double rank) {
        this.rank = rank;
    }

    @Override
    public String toString() {
        return "CreditInfo{" +
                "credit=" + credit +
                ", rank=" + rank +
                '}';
    }
}
