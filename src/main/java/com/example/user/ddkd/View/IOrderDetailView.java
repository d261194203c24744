/*
 * Order-detail screen contract: it receives order info as a string and shows toasts.
 */
package com.example.user.ddkd.View;

public interface IOrderDetailView extends LoginOutTimeImpl, IToastView {
    void getInfoSUCCESS(String orderInfo);
    void showToast(String message);
}
