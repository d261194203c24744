/*
 * Invite-friends screen contract: the invite code info and the list of earning records arrive
 * through separate callbacks, and messages arrive through showToast.
 */
package com.example.user.ddkd.View;

import com.example.user.ddkd.bean.Payment;
import com.example.user.ddkd.bean.RecommendInfo;

import java.util.List;

/**
 * 邀请好友界面的View
 */
public interface IRecommendView {
    void showToast(String message);

    //邀请码信息
    void getRecommendInfo(RecommendInfo info);

    //邀请收益记录
    void getRecommendRecord(List<Payment> list);
}
