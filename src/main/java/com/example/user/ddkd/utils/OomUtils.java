/*
 * Keeps one process-wide registry of BitmapDrawables by string key, in two maps. One map holds
 * weak references, which the collector clears once nothing else holds the bitmap; the other holds
 * soft references, which it clears only under memory pressure. Every method synchronizes on the
 * single instance.
 */
package com.example.user.ddkd.utils;

import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片引用缓存: remembers the large bitmaps a screen has set (weakly or softly held) so that the
 * screen can find and release them when it closes.
 */
public class OomUtils {

    private static OomUtils oomUtils;
    private final Map<String, WeakReference<BitmapDrawable>> weakCache = new HashMap<>();
    private final Map<String, SoftReference<BitmapDrawable>> softCache = new HashMap<>();

    private OomUtils() {
    }

    public static OomUtils getInstance() {
        if (oomUtils == null) {
            synchronized (OomUtils.class) {
                if (oomUtils == null) {
                    oomUtils = new OomUtils();
                }
            }
        }
        return oomUtils;
    }

    public synchronized void addBitmapToWeakCache(String key, BitmapDrawable drawable) {
        weakCache.put(key, new WeakReference<>(drawable));
    }

    public synchronized BitmapDrawable getBitmapToWeakCache(String key) {
        WeakReference<BitmapDrawable> reference = weakCache.get(key);
        // Null both when the key was never added and when the bitmap has already been collected.
        return reference == null ? null : reference.get();
    }

    public synchronized void addBitmapToSoftCache(String key, BitmapDrawable drawable) {
        softCache.put(key, new SoftReference<>(drawable));
    }

    public synchronized BitmapDrawable getBitmapToSoftCache(String key) {
        SoftReference<BitmapDrawable> reference = softCache.get(key);
        return reference == null ? null : reference.get();
    }

    /**
     * Counts map entries, including those whose bitmap is already collected.
     */
    public synchronized int getWeakCaCheSize() {
        return weakCache.size();
    }

    /**
     * 清空缓存
     */
    public synchronized void cancel() {
        weakCache.clear();
        softCache.clear();
    }
}
