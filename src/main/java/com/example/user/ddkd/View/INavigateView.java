/*
 * Navigation view contract: messages, and the located position passed on as latitude and
 * longitude.
 */
package com.example.user.ddkd.View;

/**
 * 导航页面的View接口，定位结果直接以经纬度回传。
 */
public interface INavigateView {
    void showToast(String msg);
    void transmitData(double latitude, double longitude);
}
