package com.example.user.ddkd.View;

import java.util.List;

/**
 * Common screen contract: one item, a list, a message, and the login-timeout handling inherited
 * from LoginOutTimeImpl.
 */
public interface IBaseView<T> extends LoginOutTimeImpl {
    void getInfoSUCCESS(T info);

    void getListSUCCESS(List<T> list);

    void showToast(String msg);
}
