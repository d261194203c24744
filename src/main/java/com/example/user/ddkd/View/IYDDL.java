package com.example.user.ddkd.View;

/**
 * 异地登录: the server reports that the account has logged in elsewhere.
 */
public interface IYDDL {
    void yididenglu();
}
