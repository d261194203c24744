/*
 * Callbacks a screen implements for add-on lists, courier sign-up results, appointments and bind
 * state, plus LoginOutTimeImpl.
 */
package com.example.user.ddkd.View;

import com.example.user.ddkd.bean.FunctionInfo;

import java.util.List;

public interface IChangeMaxView extends LoginOutTimeImpl {
    void GetAddonsInfo(List<FunctionInfo> list);
    void becomeCourierSUCCESS();
    void becomeCourierFAIL();
    void showToast(String message);
    void getAppointInfo();
    void checkBindState(double coupon);
}
