/* Stand-in for the Baidu navigation SDK (not served by any registry): switches the stand-in's
 * log lines (tag "BaiduNavi") on or off. */
package com.baidu.navisdk.adapter;

public final class BNOuterLogUtil {

    static volatile boolean logOn;

    private BNOuterLogUtil() {
    }

    public static void setLogSwitcher(boolean on) {
        logOn = on;
    }
}
