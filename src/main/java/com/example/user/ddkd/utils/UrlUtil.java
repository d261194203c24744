package com.example.user.ddkd.utils;

/**
 * Address of the worker gateway. Every RequestUtil request goes to this one endpoint, the
 * "action" parameter choosing the operation.
 */
public class UrlUtil {

    private static final String URL = "http://gateway.example/worker.do";

    public static String getUrl() {
        return URL;
    }
}
