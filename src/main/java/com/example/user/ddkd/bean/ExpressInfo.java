/*
 * Holds an express company's price terms: a first-weight price covering a first-weight amount in
 * kilograms, and a per-kilogram price for weight beyond that.
 */
package com.example.user.ddkd.bean;

/**
 * @desc 快递公司收费标准实体（ks.worker.expressCompany），ks.worker.calcu_price 的结果也用它读 price
 */
public class ExpressInfo {
    /**
     * In a calcu_price reply this holds the computed total, so weight and reprice play no part
     * there.
     */
    private double price;//首重价格（calcu_price 时为计算出的金额）
    /**
     * Whole kilograms, unlike the two prices, which are doubles.
     */
    private int weight;//首重重量（公斤）
    private double reprice;//续重价格（每公斤）

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public double getReprice() {
        return reprice;
    }

    public void setReprice(double reprice) {
        this.reprice = reprice;
    }

    @Override
    public String toString() {
        return "ExpressInfo{" +
                "price=" + price +
                ", weight=" + weight +
                ", reprice=" + reprice +
                '}';
    }
}
