/* Stand-in for the Baidu navigation SDK (not served by any registry; there is no navigation
 * engine here).
 * - init() reports, posted to the main looper: onAuthResult(0, ..) (key check passed),
 *   initStart(), initSuccess(); from then on isNaviInited() is true, until uninit().
 * - launchNavigator() keeps the route nodes (getLastRouteNodes, the stand-in's own read hook) and
 *   answers onJumpToNavigator on the main looper; it answers onRoutePlanFailed when the engine is
 *   not inited or the route has fewer than two nodes. No guidance runs, so neither speech nor
 *   navigation events are ever reported. */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduNaviManager {

    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

    private static volatile boolean naviInited;
    private static volatile List<BNRoutePlanNode> lastRouteNodes = Collections.emptyList();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface TTSPlayStateListener {
        void playEnd();

        void playStart();
    }

    public interface NavEventListener {
        void onCommonEventCall(int what, int arg1, int arg2, Bundle bundle);
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    private BaiduNaviManager() {
    }

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    public static boolean isNaviInited() {
        return naviInited;
    }

    /** The stand-in's own hook: the nodes of the last route handed to launchNavigator. */
    public static List<BNRoutePlanNode> getLastRouteNodes() {
        return lastRouteNodes;
    }

    private static void log(String what) {
        if (BNOuterLogUtil.logOn) {
            Log.i("BaiduNavi", what);
        }
    }

    /**
     * @param ttsCallback the speech engine's callback; the stand-in has no speech, it is ignored
     * @param ttsHandler  the handler for speech messages; never sent any
     */
    public void init(Activity activity, String sdcardRootPath, String appFolderName,
                     final NaviInitListener listener, Object ttsCallback, Handler ttsHandler,
                     TTSPlayStateListener ttsPlayStateListener) {
        log("init " + sdcardRootPath + "/" + appFolderName);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAuthResult(0, "key check passed");
                listener.initStart();
                naviInited = true;
                listener.initSuccess();
            }
        });
    }

    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference,
                                   boolean isGPSNav, final RoutePlanListener listener,
                                   NavEventListener eventListener) {
        boolean ok = naviInited && nodes != null && nodes.size() >= 2 && !nodes.contains(null);
        if (ok) {
            lastRouteNodes = Collections.unmodifiableList(new ArrayList<>(nodes));
            log("route " + lastRouteNodes + " preference " + preference + " gps " + isGPSNav);
        }
        final boolean planned = ok;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (planned) {
                    listener.onJumpToNavigator();
                } else {
                    listener.onRoutePlanFailed();
                }
            }
        });
        return ok;
    }

    public void uninit() {
        naviInited = false;
        log("uninit");
    }
}
