/*
 * Routes navigation event callbacks, each identified by an integer code, to one BNEventDialog
 * owned by a lazily created singleton. getInstance builds the handler, and with it the dialog,
 * from the first non-null context it receives. handleNaviEvent switches on the code, reads values
 * from the Bundle under fixed keys, decodes image bytes into Bitmaps and passes the results to the
 * dialog's update methods. Some codes reach no dialog call at all.
 */
package com.example.user.ddkd.GPSLocation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 诱导事件回调接口
 */
public class BNEventHandler {

    /**
     * Built once in the constructor and shared by every event the singleton handles, so all
     * updates land on the same dialog.
     */
    private BNEventDialog mEventDialog = null;

    private Context context;
    /**
     * Held statically, so all callers of getInstance share one handler and therefore one dialog.
     */
    private static BNEventHandler handler;

    /**
     * Private, so the only way in is getInstance; the dialog is built with the context of the
     * first successful call.
     */
    private BNEventHandler(Context mContext) {
        if (mEventDialog == null) {
            mEventDialog = new BNEventDialog(mContext);
        }
    }

    /**
     * A first call with a null context creates nothing and returns null. Once the handler exists,
     * the passed context (even null) is stored in the field, but the dialog keeps the context it
     * was built with.
     */
    public static BNEventHandler getInstance(Context context) {
        if (null == handler && null != context) {
            // Locking on the class makes two threads racing through the first call create only one
            // instance; the inner check stops the thread that enters second.
            synchronized (BNEventHandler.class) {
                if (null == handler) {
                    handler = new BNEventHandler(context);
                }
            }
        } else if (handler != null) {
            handler.context = context;
        }
        return handler;
    }

    public void handleNaviEvent(int what, int arg1, int arg2, Bundle bundle) {
        String desc = "";
        if (bundle != null) {
            desc = bundle.toString();
        }
        // The code in what picks the event. Cases that read the bundle call it directly, so those
        // codes need a non-null bundle.
        switch (what) {
            case 3:
            case 4: {
                break;
            }
            // 导航定位成功
            case 5: {
                // Codes 5 and 6 differ only in the flag passed: true for a successful fix, false
                // for a lost one.
                mEventDialog.updateLocateState(true);
                break;
            }
            // 导航定位失败
            case 6: {
                mEventDialog.updateLocateState(false);
                break;
            }
            case 16: {
                break;
            }
            // 导航转向图标回调
            case 17: {
                byte[] b = bundle.getByteArray("road_turn_icon");
                // The whole array is decoded from offset 0; BitmapFactory returns null for bytes
                // it cannot decode, and that null is passed on unchanged.
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                mEventDialog.updateTurnIcon(bitmap);
                break;
            }
            case 18: {
                // 继续行驶距离回调
                String distance = bundle.getString("road_turn_distance");
                // One distance string feeds two separate dialog updates.
                mEventDialog.updateGoDistanceTx(distance);
                mEventDialog.updateAlongMeters(distance);
                break;
            }
            case 19: {
                // 下一条道路名
                String nextRoadName = bundle.getString("next_road_name");
                // TextUtils.isEmpty is true for both null and "", so a missing key leaves the
                // shown road name as it was.
                if (!TextUtils.isEmpty(nextRoadName)) {
                    mEventDialog.updateNextRoad(nextRoadName);
                }
                break;
            }
            case 20: {
                // 当前道路名
                String curRoadName = bundle.getString("current_road_name");
                if (!TextUtils.isEmpty(curRoadName)) {
                    mEventDialog.updateCurrentRoad(curRoadName);
                }
                break;
            }
            case 21: {
                // 剩余距离回调
                String remain_distance = bundle.getString("remain_distance");
                // Unlike the road names and remaining time, this value is forwarded even when it
                // is null or empty.
                mEventDialog.updateRemainDistance(remain_distance);
                break;
            }
            case 22: {
                // 剩余时间回调
                String remain_time = bundle.getString("remain_time");
                if (!TextUtils.isEmpty(remain_time)) {
                    mEventDialog.updateRemainTime(remain_time);
                }
                break;
            }
            case 24: {
                // 放大图回调
                int mEnlargeType = bundle.getInt("type"); // 0 普通放大图 1
                // 实景放大图
                byte[] arrowBuff = bundle.getByteArray("arrow_bmp");
                byte[] bgBuff = bundle.getByteArray("bg_bmp");
                // Arrow and background arrive as separate byte arrays and are decoded separately,
                // then handed over together with the type.
                Bitmap arrowBitmap = BitmapFactory.decodeByteArray(arrowBuff, 0,
                        arrowBuff.length);
                Bitmap bgBitmap = BitmapFactory.decodeByteArray(bgBuff, 0, bgBuff.length);
                mEventDialog.onEnlageShow(mEnlargeType, arrowBitmap, bgBitmap);
                break;
            }

            case 25: {
                // 放大图刷新回调
                String remainDistance = bundle.getString("remain_distance");
                String roadName = bundle.getString("road_name");
                int progressPercent = bundle.getInt("progress");
                break;
            }
            case 26: {
                // 放大图消失回调
                mEventDialog.onEnlargeHide();
                break;
            }
            case 27: {
                // 行驶分析数据
                int distance = bundle.getInt("distance");
                int time = bundle.getInt("time");
                int tollFees = bundle.getInt("toll_fees");
                int lightsCount = bundle.getInt("lights_count");
                int gasMoney = bundle.getInt("gas_money");
                break;
            }

            case 31: {
                // 服务区名称回调
                String firstServiceAreaName = bundle
                        .getString("first_service_name");
                int firstDistance = bundle
                        .getInt("first_service_distance");
                String secondServiceAreaName = bundle
                        .getString("second_service_name");
                int secondDistance = bundle
                        .getInt("second_service_distance");
                break;
            }
            case 32: {
                // 当前车速
                mEventDialog.updateCurrentSpeed(String.valueOf(arg1));
                break;
            }

            case 33: {
                boolean isAlong = bundle.getBoolean("is_along");
                break;
            }
            default:
                break;
        }
    }

}
