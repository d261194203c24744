/*
 * Singleton over a private SharedPreferences file named by FILE_NAME, storing and reading string
 * values by key, plus a static MD5 hex helper. Values are written with apply, so the disk write
 * happens in the background while later reads in the same process see the new value at once.
 */
package com.example.user.ddkd.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Small persistent key/value store (e.g. per user: the time of the last message check), kept
 * apart from "config" so that it outlives logouts; plus the MD5 used to sign socket messages.
 */
public class JsonMemoryUtils {

    private static final String FILE_NAME = "jsonmemory";
    private static JsonMemoryUtils jsonMemoryUtils;
    private Context context;

    private JsonMemoryUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    private SharedPreferences sp() {
        // Looked up on every call from the application context rather than cached.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static JsonMemoryUtils getInstance(Context context) {
        if (jsonMemoryUtils == null) {
            synchronized (JsonMemoryUtils.class) {
                if (jsonMemoryUtils == null) {
                    jsonMemoryUtils = new JsonMemoryUtils(context);
                }
            }
        } else {
            jsonMemoryUtils.context = context.getApplicationContext();
        }
        return jsonMemoryUtils;
    }

    /**
     * 是否已保存该key的值
     */
    public boolean SaveState(String key) {
        // getInfo returns "" both for a missing key and for an empty stored value; this check
        // tells the two apart.
        return sp().contains(key);
    }

    public void setInfo(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public String getInfo(String key) {
        return sp().getString(key, "");
    }

    /**
     * MD5, 32 lowercase hex digits of the UTF-8 bytes
     */
    public static String md5Utils(String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // A null content throws NullPointerException here, outside the catch.
            byte[] bytes = digest.digest(content.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking turns the signed byte into 0 to 255; e.g. byte -1 becomes "ff", and byte
                // 10 gives "a", padded to "0a".
                String hex = Integer.toHexString(b & 0xff);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // MD5 and UTF-8 are both required on every Java platform, so these checked exceptions
            // are only rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
}
