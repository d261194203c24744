/*
 * String constants naming a shared preference store (spName) and the keys kept in it for login
 * tokens, expiry, an auth flag and an open id. Readers and writers must use the same constants.
 */
package com.example.user.ddkd.bean;

/**
 * @desc 微信SP登录常量
 */
public class PrefParams {
    public static final String spName = "WX_SP";
    public static final String CODE = "code";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String EXPIRES_IN = "expires_in";
    public static final String IS_AUTH_LOGIN = "is_auth_login";
    public static final String WXOPENID = "wxopenid";
}
