package com.example.user.ddkd.share;

/**
 * 分享面板的点击回调，platformName 为所选平台名称（即 JShareInterface.share 的平台参数）
 */
public interface ShareBoardlistener {
    void onclick(SnsPlatform snsPlatform, String platformName);
}
