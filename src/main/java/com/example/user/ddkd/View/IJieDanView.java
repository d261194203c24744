package com.example.user.ddkd.View;

import com.example.user.ddkd.bean.QOrderInfo;
import com.example.user.ddkd.bean.VersionInfo;

import java.util.List;

/**
 * 接单主界面（订单池）的视图接口。登录超时的处理继承自 LoginOutTimeImpl，
 * 提示信息继承自 IToastView（语音播放 VoiceOpen 也只用到它）。
 */
public interface IJieDanView extends LoginOutTimeImpl, IToastView {
    void checkVersionSUCCESS(VersionInfo info);

    void setOrderInfo(int price, int num, int balance, int consume, int charge);

    /**
     * 用新的订单池替换列表；null 表示没有数据。
     */
    void setGDListInfo(List<QOrderInfo> orderInfos);

    /**
     * 抢单结束：what 为 1 成功，0 失败，3 网络错误，2 等待抢单结果。
     */
    void setEndListAndItemViewState(int what, String id);

    /**
     * 抢单请求发出时，把该条订单置为“等待”。
     */
    void setStartListAndItemViewState(QOrderInfo orderInfo);

    /**
     * 培训状态（ons:0..3）已写入偏好，重新读取。
     */
    void getOnsInfoState();
}
