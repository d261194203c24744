/*
 * Callbacks of the express-order billing screen. Each of the three steps (fee rules, price
 * calculation, weight upload) has a success method and a fail method; messages and login timeout
 * are handled besides.
 */
package com.example.user.ddkd.View;

import com.example.user.ddkd.bean.ExpressInfo;

/**
 * 寄快递订单计费界面的视图接口。登录超时的处理继承自 LoginOutTimeImpl。
 */
public interface IJKDPayView extends LoginOutTimeImpl {
    void showToast(String msg);

    /**
     * 快递公司的收费标准（首重价格、首重重量、续重价格）已取回。
     */
    void getExpressInfo(ExpressInfo expressInfo);

    void getExpressFAIL(String msg);

    /**
     * 服务器按重量算出的金额。
     */
    void calculationSUCCESS(double money);

    void calculationFAIL(String msg);

    /**
     * 重量已提交。
     */
    void uploadexpressSUCCESS(String msg);

    void uploadexpressFAIL(String msg);
}
