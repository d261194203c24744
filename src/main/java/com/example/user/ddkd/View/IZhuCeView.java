package com.example.user.ddkd.View;

/**
 * Registration and password-change screens: phone check states and the password commit result.
 */
public interface IZhuCeView {
    void showToast(String msg);

    //正在检查手机号
    void PhoneChecking();

    //手机号已注册
    void PhoneIsExist();

    //手机号未注册
    void PhoneNotExist();

    //修改密码失败
    void COMMIT_FILE();

    //修改密码成功
    void COMMIT_SUCCESS();
}
