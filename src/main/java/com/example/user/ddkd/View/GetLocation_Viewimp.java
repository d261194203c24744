/*
 * Callbacks from the location presenter to the school-choosing screen: the located school,
 * messages, failures and overlay setup.
 */
package com.example.user.ddkd.View;

/**
 * 定位页面的View接口：显示定位到的学校，以及学校数据刷新失败的提示。
 */
public interface GetLocation_Viewimp {
    //显示定位结果，定位失败时name为"定位失败"，did为空
    void setLocation(String name, String did);
    void showToast(String msg);
    void errorGetLocation();
    //更新学校数据失败
    void RefalshDataFAIL();
    void initOverlay();
}
