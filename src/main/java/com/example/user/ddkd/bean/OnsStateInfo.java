/*
 * Holds one module's order-taking status as a contact string, a pass flag and the module type, and
 * toString prints all three.
 */
package com.example.user.ddkd.bean;

/**
 * @desc 电商接单状态实体
 */
public class OnsStateInfo {
    private String addon;//模块联系人
    private boolean isPass;//接单状态
    /**
     * orderType is a double, so an integer code read from it must be compared or cast as a double.
     */
    private double orderType;//模块

    public double getOrderType() {
        return orderType;
    }

    public void setOrderType(double orderType) {
        this.orderType = orderType;
    }

    public String getAddon() {
        return addon;
    }

    public void setAddon(String addon) {
        this.addon = addon;
    }

    public boolean isPass() {
        return isPass;
    }

    public void setPass(boolean pass) {
        isPass = pass;
    }

    @Override
    public String toString() {
        return "OnsStateInfo{" +
                "addon='" + addon + '\'' +
                ", isPass=" + isPass +
                ", orderType=" + orderType +
                '}';
    }
}
