/*
 * Credit score screen contract; the presenter reports to the screen only through messages.
 */
package com.example.user.ddkd.View;

/**
 * 信用分页面
 */
public interface ICreditView {
    void showToast(String msg);
}
