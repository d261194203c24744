/* Stand-in for the Baidu navigation SDK (not served by any registry): guidance settings. The
 * stand-in has no guidance engine, so the values are only kept (and logged when the log switch of
 * BNOuterLogUtil is on). */
package com.baidu.navisdk.adapter;

import android.os.Bundle;
import android.util.Log;

public final class BNaviSettingManager {

    private static int showTotalRoadConditionBar;
    private static int voiceMode;
    private static int realRoadCondition;
    private static boolean autoQuitWhenArrived;
    private static Bundle naviSdkParam = new Bundle();

    private BNaviSettingManager() {
    }

    private static void log(String what) {
        if (BNOuterLogUtil.logOn) {
            Log.i("BaiduNavi", what);
        }
    }

    public static void setShowTotalRoadConditionBar(int mode) {
        showTotalRoadConditionBar = mode;
        log("showTotalRoadConditionBar " + mode);
    }

    public static void setVoiceMode(int mode) {
        voiceMode = mode;
        log("voiceMode " + mode);
    }

    public static void setRealRoadCondition(int mode) {
        realRoadCondition = mode;
        log("realRoadCondition " + mode);
    }

    public static void setIsAutoQuitWhenArrived(boolean autoQuit) {
        autoQuitWhenArrived = autoQuit;
        log("autoQuitWhenArrived " + autoQuit);
    }

    public static void setNaviSdkParam(Bundle param) {
        naviSdkParam = new Bundle(param);
        log("naviSdkParam " + param.keySet());
    }
}
