/* Stand-in for the JPush push SDK (not served by any registry; there is no push service here).
 * - init keeps a registration id, made once and stored in the app's preferences
 *   ("jpush_standin"), which getRegistrationID returns ("" before the first init).
 * - stopPush / resumePush / isPushStopped keep the stopped state in the same preferences.
 * - setTags stores the tags and hands the result (the caller's sequence, the tags, error code 0)
 *   to onTagOperatorResult of the app's JPushMessageReceiver subclasses registered for
 *   "cn.jpush.android.intent.RECEIVE_MESSAGE", posted to the main looper.
 * - sendCustomMessage is the stand-in's own hook for tests and the start command: it delivers a
 *   custom message as the SDK does, as the broadcast "cn.jpush.android.intent.MESSAGE_RECEIVED"
 *   with the extras "cn.jpush.android.TITLE" and "cn.jpush.android.EXTRA" and the app's package
 *   name as category, sent to the app's own package only. */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {

    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_standin";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_STOPPED = "stopped";
    private static final String KEY_TAGS = "tags";
    private static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    private static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    private static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    private static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean debugMode;

    private JPushInterface() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getString(KEY_REGISTRATION_ID, "").length() == 0) {
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        if (debugMode) {
            Log.d(TAG, "init, registration id " + getRegistrationID(context));
        }
    }

    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, false).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(KEY_STOPPED, false);
    }

    /** Replaces the device's tags; the result reaches the app's JPushMessageReceiver. */
    public static void setTags(Context context, int sequence, Set<String> tags) {
        Set<String> kept = tags == null ? new LinkedHashSet<String>() : new LinkedHashSet<>(tags);
        prefs(context).edit().putStringSet(KEY_TAGS, new HashSet<>(kept)).apply();
        if (debugMode) {
            Log.d(TAG, "setTags " + sequence + " " + kept);
        }
        final JPushMessage result = new JPushMessage(sequence, kept, 0);
        final Context app = context.getApplicationContext();
        for (final JPushMessageReceiver receiver : resultReceivers(app)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    receiver.onTagOperatorResult(app, result);
                }
            });
        }
    }

    /**
     * The stand-in's own hook (not an SDK call): delivers a custom message with this title and
     * extra JSON to the app as the SDK's broadcast. Returns false, sending nothing, while the push
     * is stopped.
     */
    public static boolean sendCustomMessage(Context context, String title, String extra) {
        if (isPushStopped(context)) {
            return false;
        }
        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_EXTRA, extra);
        context.sendBroadcast(intent);
        return true;
    }

    /** A fresh instance of every JPushMessageReceiver subclass the app registers for results. */
    private static List<JPushMessageReceiver> resultReceivers(Context context) {
        List<JPushMessageReceiver> receivers = new ArrayList<>();
        Intent query = new Intent(ACTION_RECEIVE_MESSAGE);
        query.setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryBroadcastReceivers(query, 0);
        if (found == null) {
            return receivers;
        }
        for (ResolveInfo info : found) {
            if (info.activityInfo == null) {
                continue;
            }
            try {
                Class<?> type = Class.forName(info.activityInfo.name, true, context.getClassLoader());
                if (JPushMessageReceiver.class.isAssignableFrom(type)) {
                    receivers.add((JPushMessageReceiver) type.newInstance());
                }
            } catch (ReflectiveOperationException e) {
                Log.e(TAG, "cannot make " + info.activityInfo.name + ": " + e);
            }
        }
        if (receivers.isEmpty()) {
            Log.w(TAG, "no JPushMessageReceiver registered for " + ACTION_RECEIVE_MESSAGE);
        }
        return receivers;
    }
}
