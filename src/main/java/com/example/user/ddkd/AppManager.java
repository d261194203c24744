/*
 * Tracks live activities in a synchronized stack so that any code can close one screen, every
 * screen of one class, or all screens. BaseActivity adds each activity when it is created and
 * removes it when it is destroyed. finishActivity also removes the activity before it calls
 * finish. finish() always runs on the main thread; a call made from another thread is posted
 * through a main-looper Handler. Bulk closes loop over a copy taken under the lock, so removals
 * made during finishing do not disturb the loop.
 */
package com.example.user.ddkd;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Keeps the live activities (BaseActivity adds and removes itself) so that screens can be closed
 * one by one, by class, or all at once.
 */
public class AppManager {

    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();
    /**
     * This Handler is bound to the main looper and moves finish() calls made on worker threads
     * onto the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AppManager() {
    }

    public static AppManager getInstance() {
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                }
            }
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        // Null is ignored, and so are duplicates, so adding the same activity twice still leaves
        // one entry.
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(final Activity activity) {
        if (activity == null) {
            return;
        }
        // The activity is removed first, so the stack no longer lists it even if the posted finish
        // runs later.
        removeActivity(activity);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The isFinishing check stops a second close request, such as a back tap followed by
            // finishAll, from calling finish() again.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            });
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public void finishActivity(Class<?> cls) {
        // Only an exact class match counts, so an instance of a subclass of cls stays open.
        for (Activity activity : snapshot()) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        for (Activity activity : snapshot()) {
            finishActivity(activity);
        }
    }

    /**
     * The copy is made under the same lock as add and remove, so it never sees a half-done change.
     */
    private synchronized List<Activity> snapshot() {
        return new ArrayList<>(activityStack);
    }
}
