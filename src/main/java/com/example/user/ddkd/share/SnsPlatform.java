/*
 * Holds one share target's resource names for label, icon and gray icon, its platform keyword and
 * an index, all set once in the constructor; ShareBoard reads the label, icon name and keyword to
 * build an item and report clicks.
 */
package com.example.user.ddkd.share;

/**
 * 分享面板上的一个平台：显示文字、平台名称、图标及灰色图标（均为资源名称）和序号
 */
public class SnsPlatform {
    private String mShowWord;//显示文字的字符串资源名，无此资源时直接显示
    private String mKeyword;//平台名称
    private String mIcon;//图标的drawable资源名
    private String mGrayIcon;//灰色图标的drawable资源名
    private int mIndex;//序号

    public SnsPlatform(String showWord, String keyword, String icon, String grayIcon, int index) {
        this.mShowWord = showWord;
        this.mKeyword = keyword;
        this.mIcon = icon;
        this.mGrayIcon = grayIcon;
        this.mIndex = index;
    }

    public String getShowWord() {
        return mShowWord;
    }

    public String getKeyword() {
        return mKeyword;
    }

    public String getIcon() {
        return mIcon;
    }
}
