/*
 * Static helpers that read device and app state through an Android Context: screen size below the
 * status bar, status bar height, active network type, WiFi and location switches, and the app's
 * version name. Two helpers need no Context: one builds a random alphanumeric string and one maps
 * a number to one of three order icon drawables. None of them keep state between calls.
 */
package com.example.user.ddkd.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.example.user.ddkd.R;

import java.util.Random;

/**
 * <p>Description: 获取系统信息,包括网络状态之类的</p>
 */
public class SystemUtils {

    /**
     * The 62 characters generateString picks from: upper and lower case letters and digits.
     */
    private static String
            SOURCES = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";

    /**
     * Icon ids in ascending order of the threshold tipsUtils uses to choose them.
     */
    private static int[] roborderIcons = {R.drawable.roborder_expect_time, R.drawable.roborder_superweight, R.drawable.roborder_supertime};
    /**
     * 获取页面显示的大小
     *
     * @return 返回x = 0,y = 1
     */
    public static int[] getSystemPageSize(Context context){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Height excludes the status bar; a 1080×1920 screen with a 63 px status bar gives {1080,
        // 1857}.
        return new int[]{
            metrics.widthPixels,
            metrics.heightPixels - getStatusBarHeight(context)
        };
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context){
        int result = 0;
        // Looks up the platform's own status_bar_height dimension; a missing resource gives id 0
        // and the method returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0){
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 产生随机的字符串
     *
     * @param length
     * 		字符串的长度
     *
     * @return 字符串
     */
    public static String generateString(int length){
        // Each character is drawn independently and uniformly from SOURCES; length 8 gives eight
        // such characters.
        char [] arrays = new char[length];
        Random random = new Random();
        for(int i = 0; i < length; i++){
            arrays[i] = SOURCES.charAt(random.nextInt(SOURCES.length()));
        }
        return new String(arrays);
    }

    /**
     * 获取网络类型
     *
     * @param context
     * 		上下文对象
     *
     * @return 当前的网络名字
     */
    public static String getNetTypeName(Context context){
        // Returned unchanged when there is no connectivity service, no active network, or a
        // non-WiFi network with an empty subtype name.
        String netState = "无网络";
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService
                (Context.CONNECTIVITY_SERVICE);
        if (manager != null){
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (null == info){
                return netState;
            }
            else if (info.getType() == ConnectivityManager.TYPE_WIFI){
                Log.i(">>>>>>>>", "2:" + info.getTypeName());
                netState = info.getTypeName();
            }
            else {
                // For non-WiFi networks the subtype name is used instead of the type name.
                String nettype = info.getSubtypeName();
                Log.i(">>>>>>>>", "1:" + nettype);
                if (nettype != null && nettype.length() != 0){
                    netState = nettype;
                }
            }
        }
        return netState;
    }

    /**
     * 查询网络是否是WIFI状态
     *
     * @param context
     * 		上下文对象
     *
     * @return true WIFI
     */
    public static boolean isWIFI(Context context){
        boolean flag = false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService
                (Context.CONNECTIVITY_SERVICE);
        // False when no network is active, or when the active one is not WiFi.
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI){
            flag = true;
        }
        return flag;
    }

    /**
     * 判断GPS设备是否打开
     */
    public static boolean checkGPSState(Context context){
        boolean flag = false;
        try{
            // Below API 19 only the GPS provider counts; from 19 on any location mode other than
            // off gives true, including modes that do not use GPS.
            if (Build.VERSION.SDK_INT < 19){
                LocationManager locationManager =
                    (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                flag = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }else{
                int location = Settings.Secure.getInt(context.getContentResolver(),
                        Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
                if(location != Settings.Secure.LOCATION_MODE_OFF){
                    flag = true;
                }
            }
        }catch (Exception e){
            Log.e(">>>>>>>>", "openGPS Exception:" + e.getMessage());
        }
        return flag;
    }

    /**
     * 获取版本的名字
     */
    public static String getVersion(Context context){
        // Stays null when the package manager cannot find this app's own package.
        String version = null;
        PackageManager manager = context.getPackageManager();
        try{
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        }catch (PackageManager.NameNotFoundException e) {
            Log.e(">>>>>", "SplashActivity getVersonName Exception:" + e.getMessage());
        }
        return version;
    }

    /*
        根据数值返回对应的图标资源
     */
    public static double tipsUtils(double set){
        // Returns a drawable resource id widened to double: 0.5 or 1.0 picks the first icon, 3.0
        // the second, and 5.0 or above (or NaN, which fails both tests) the third.
        if(set <= 1.0){
            return roborderIcons[0];
        }else if(set < 5.0 && set > 1.0){
            return roborderIcons[1];
        }
        return roborderIcons[2];
    }
}
