/*
 * Requests runtime permissions for one Activity, asking only for those not yet granted. Each
 * public GET_ method names its permission set and a request code. The private request method
 * filters out granted permissions before calling ActivityCompat.requestPermissions. The Activity
 * receives the answers in its own onRequestPermissionsResult, matched by that code.
 */
package com.example.user.ddkd.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请: asks for the permissions a screen needs when they are not held yet. The results are
 * not awaited.
 */
public class PerMissionUtils {

    private static final int REQUEST_FILESYSTEMS = 201;
    private static final int REQUEST_STORAGE = 202;
    private static final int REQUEST_BLUETOOCH = 203;

    private Activity activity;

    private PerMissionUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns a new instance on every call, bound to the given Activity; nothing is shared between
     * calls.
     */
    public static PerMissionUtils getInstance(Activity activity) {
        return new PerMissionUtils(activity);
    }

    /**
     * 通知是否已开启
     */
    public boolean isNotificationEnable(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 文件读写权限
     */
    public void GET_FILESYSTEMS() {
        request(REQUEST_FILESYSTEMS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 存储读取权限
     */
    public void GET_STORAGE() {
        request(REQUEST_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * 蓝牙搜索与连接所需权限
     */
    public void GET_BLUETOOCH() {
        // API 31 (Android 12) added the runtime BLUETOOTH_SCAN and BLUETOOTH_CONNECT permissions,
        // so they are requested only from that level up; below it only the two location
        // permissions are asked for.
        if (Build.VERSION.SDK_INT >= 31) {
            request(REQUEST_BLUETOOCH, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        } else {
            request(REQUEST_BLUETOOCH, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }

    private void request(int requestCode, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // For example, with fine location granted and coarse not, only coarse is requested; when
        // all are granted no dialog appears.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }
}
