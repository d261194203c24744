/* Stand-in for the permissions4m library (not served by any registry): runtime permission
 * requests for activities.
 * - get(activity).requestSync() finds the checked-in "<activity class>$$PermissionsProxy" by name
 *   and runs its startSyncRequestPermissionsMethod; the proxy then asks for one permission at a
 *   time through requestPermission(activity, permission, code).
 * - requestPermission reports "granted" at once when the permission is already held
 *   (ContextCompat.checkSelfPermission), otherwise asks Android (ActivityCompat.requestPermissions)
 *   and hands the answer, which the activity forwards to onRequestPermissionsResult, to the
 *   proxy's granted/denied.
 * - get(activity).requestForce(..).requestPageType(..).requestPermissions(..).requestCodes(..)
 *   .requestListener(..).request() asks for the given permissions in turn and answers the
 *   listener instead of a proxy. */
package com.joker.api;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.joker.api.wrapper.AnnotationWrapper;
import com.joker.api.wrapper.ListenerWrapper;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class Permissions4M {

    private static final String TAG = "Permissions4M";
    private static final String PROXY_SUFFIX = "$$PermissionsProxy";

    /** The proxy of each activity, found once by name. */
    private static final Map<Activity, AnnotationWrapper.PermissionsProxy<Activity>> PROXIES =
            new WeakHashMap<>();
    /** Requests put to Android and not yet answered: activity -> request code -> who hears it. */
    private static final Map<Activity, Map<Integer, Answer>> PENDING = new WeakHashMap<>();

    private final Activity activity;
    private boolean force;
    private int pageType;
    private String[] permissions = new String[0];
    private int[] codes = new int[0];
    private ListenerWrapper.PermissionRequestListener listener;

    private Permissions4M(Activity activity) {
        this.activity = activity;
    }

    public static Permissions4M get(Activity activity) {
        return new Permissions4M(activity);
    }

    /** Starts the chain that the activity's $$PermissionsProxy describes. */
    public void requestSync() {
        AnnotationWrapper.PermissionsProxy<Activity> proxy = proxyOf(activity);
        if (proxy == null) {
            Log.e(TAG, "no " + activity.getClass().getName() + PROXY_SUFFIX);
            return;
        }
        proxy.startSyncRequestPermissionsMethod(activity);
    }

    /** Asks for one permission for the activity's proxy (called by the proxies). */
    public static void requestPermission(Activity activity, String permission, int requestCode) {
        AnnotationWrapper.PermissionsProxy<Activity> proxy = proxyOf(activity);
        if (proxy == null) {
            Log.e(TAG, "no " + activity.getClass().getName() + PROXY_SUFFIX);
            return;
        }
        ask(activity, permission, requestCode, new ProxyAnswer(activity, proxy));
    }

    /** To be called from the activity's onRequestPermissionsResult with Android's answer. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        Answer answer = null;
        Map<Integer, Answer> pending = PENDING.get(activity);
        if (pending != null) {
            answer = pending.remove(requestCode);
        }
        if (answer == null) {
            // Not asked through this class: the activity's proxy, if it has one, hears it.
            AnnotationWrapper.PermissionsProxy<Activity> proxy = proxyOf(activity);
            if (proxy == null) {
                return;
            }
            answer = new ProxyAnswer(activity, proxy);
        }
        if (allGranted(grantResults)) {
            answer.granted(requestCode);
        } else {
            answer.denied(requestCode);
        }
    }

    /** Whether a permission the user refused before is asked again after permissionRationale. */
    public Permissions4M requestForce(boolean force) {
        this.force = force;
        return this;
    }

    /** The kind of settings page for a refused permission; this stand-in opens no settings page. */
    public Permissions4M requestPageType(int pageType) {
        this.pageType = pageType;
        return this;
    }

    public Permissions4M requestPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /** One code per permission, paired by position. */
    public Permissions4M requestCodes(int... codes) {
        this.codes = codes;
        return this;
    }

    public Permissions4M requestListener(ListenerWrapper.PermissionRequestListener listener) {
        this.listener = listener;
        return this;
    }

    /** Asks for the permissions one after another, each answer going to the listener. */
    public void request() {
        int count = Math.min(permissions.length, codes.length);
        if (listener == null || count == 0) {
            Log.e(TAG, "request() needs permissions, codes and a listener (pageType " + pageType + ")");
            return;
        }
        new ListenerAnswer(activity, permissions, codes, count, force, listener).next();
    }

    private static boolean allGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static void ask(Activity activity, String permission, int requestCode, Answer answer) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            answer.granted(requestCode);
            return;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                && !answer.rationale(requestCode)) {
            return;
        }
        Map<Integer, Answer> pending = PENDING.get(activity);
        if (pending == null) {
            pending = new HashMap<>();
            PENDING.put(activity, pending);
        }
        pending.put(requestCode, answer);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    @SuppressWarnings("unchecked")
    private static AnnotationWrapper.PermissionsProxy<Activity> proxyOf(Activity activity) {
        AnnotationWrapper.PermissionsProxy<Activity> proxy = PROXIES.get(activity);
        if (proxy != null) {
            return proxy;
        }
        String name = activity.getClass().getName() + PROXY_SUFFIX;
        try {
            Class<?> type = Class.forName(name, true, activity.getClass().getClassLoader());
            proxy = (AnnotationWrapper.PermissionsProxy<Activity>) type.newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (InstantiationException | IllegalAccessException | ClassCastException e) {
            Log.e(TAG, "cannot use " + name + ": " + e);
            return null;
        }
        PROXIES.put(activity, proxy);
        return proxy;
    }

    /** Who hears the answer to one request. */
    private interface Answer {
        void granted(int requestCode);

        void denied(int requestCode);

        /** Returns whether the permission is to be asked for anyway. */
        boolean rationale(int requestCode);
    }

    private static final class ProxyAnswer implements Answer {
        private final Activity activity;
        private final AnnotationWrapper.PermissionsProxy<Activity> proxy;

        ProxyAnswer(Activity activity, AnnotationWrapper.PermissionsProxy<Activity> proxy) {
            this.activity = activity;
            this.proxy = proxy;
        }

        @Override
        public void granted(int requestCode) {
            proxy.granted(activity, requestCode);
        }

        @Override
        public void denied(int requestCode) {
            proxy.denied(activity, requestCode);
        }

        @Override
        public boolean rationale(int requestCode) {
            if (proxy.customRationale(activity, requestCode)) {
                return false;
            }
            proxy.rationale(activity, requestCode);
            return true;
        }
    }

    private static final class ListenerAnswer implements Answer {
        private final Activity activity;
        private final String[] permissions;
        private final int[] codes;
        private final int count;
        private final boolean force;
        private final ListenerWrapper.PermissionRequestListener listener;
        private int index;

        ListenerAnswer(Activity activity, String[] permissions, int[] codes, int count, boolean force,
                       ListenerWrapper.PermissionRequestListener listener) {
            this.activity = activity;
            this.permissions = permissions;
            this.codes = codes;
            this.count = count;
            this.force = force;
            this.listener = listener;
        }

        void next() {
            if (index < count) {
                int i = index++;
                ask(activity, permissions[i], codes[i], this);
            }
        }

        @Override
        public void granted(int requestCode) {
            listener.permissionGranted(requestCode);
            next();
        }

        @Override
        public void denied(int requestCode) {
            listener.permissionDenied(requestCode);
            next();
        }

        @Override
        public boolean rationale(int requestCode) {
            listener.permissionRationale(requestCode);
            if (!force) {
                next();
            }
            return force;
        }
    }
}
