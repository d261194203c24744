package com.example.user.ddkd.View;

/**
 * 只需要弹出提示的界面：接单主界面和订单详情界面都实现它，语音播放 VoiceOpen 通过它提示。
 */
public interface IToastView {
    void showToast(String message);
}
