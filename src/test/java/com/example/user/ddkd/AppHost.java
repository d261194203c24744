package com.example.user.ddkd;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the part of Android's system for the app under Robolectric: launches the activity that the
 * manifest's MAIN/LAUNCHER filter names, starts the activities and services that the app itself
 * starts, hands results back to the screen that asked for them, and lets time run (the main looper
 * in virtual time, network threads in real time). Used by the start command and by the tests.
 */
public class AppHost {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Activity> requesters = new ArrayList<>();
    private final java.util.Set<Activity> stopped = new java.util.HashSet<>();
    public final StubServer server = StubServer.start();
    private final java.util.Map<Class<?>, Service> services = new java.util.HashMap<>();
    private int startId;
    private String lastToast;
    /** Prints the toasts as they show (the start command). */
    public boolean printToasts;

    public AppHost() {
        ShadowApplication shadowApp = shadowOf(app);
        // The user answers every permission dialog with "allow".
        shadowApp.grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.REQUEST_INSTALL_PACKAGES,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.CALL_PHONE,
                android.Manifest.permission.CAMERA);
        // A service that hands out a binder is one instance for its binders and its start
        // requests, as on a device.
        try {
            for (android.content.pm.ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_SERVICES).services) {
                Class<? extends Service> cls = Class.forName(info.name).asSubclass(Service.class);
                Intent intent = new Intent(app, cls);
                Service service = Robolectric.buildService(cls, intent).create().get();
                android.os.IBinder binder = service.onBind(intent);
                if (binder != null) {
                    services.put(cls, service);
                    shadowApp.setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
                } else {
                    service.onDestroy();
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app as the launcher does: the activity of the MAIN/LAUNCHER filter. */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        }
        main.setComponent(new ComponentName(app, found.get(0).activityInfo.name));
        return start(main, null);
    }

    /**
     * Starts the app and logs in on the password page as a user does (through the welcome pages on
     * a fresh install); returns the main screen.
     */
    public JieDanActivity launchAndLogin(String mobile, String password) {
        launch();
        for (int t = 0; t < 50 && !(current() instanceof WelcomeNewActivity) && !(current() instanceof LoginActivity); t++) {
            run(100);
        }
        if (current() instanceof WelcomeNewActivity) {
            android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) current().findViewById(R.id.myViewPager);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            run(100);
            shown(pager, R.id.welcome_enter).performClick();
        }
        LoginActivity login = runUntil(LoginActivity.class, 3000);
        ((TextView) login.findViewById(R.id.account)).setText(mobile);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return runUntil(JieDanActivity.class, 10000);
    }

    public Activity current() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing()) {
                return a;
            }
        }
        return null;
    }

    /** Runs the app for {@code millis} of its own time, doing what Android would do meanwhile. */
    public void run(long millis) {
        for (long t = 0; t < millis; t += 100) {
            step();
        }
    }

    /**
     * Runs until the screen in front is of the given class; fails after {@code millis} of the app's
     * time and as many of real time (the app's own threads sleep in real time).
     */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T runUntil(Class<T> screen, long millis) {
        long start = System.currentTimeMillis();
        for (long t = 0; t < millis || System.currentTimeMillis() - start < millis; t += 100) {
            Activity a = current();
            if (screen.isInstance(a)) {
                return (T) a;
            }
            step();
        }
        throw new AssertionError("expected screen " + screen.getSimpleName() + ", in front: "
                + (current() == null ? "none" : current().getClass().getSimpleName()) + " " + texts(current()));
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            lastToast = toast;
            if (printToasts) {
                System.out.println("   toast: " + toast);
            }
        }
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            startService(service);
        }
        Intent next;
        Activity from = current();
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                start(next, from);
            }
        }
        closeFinished();
    }

    private Activity start(Intent intent, Activity from) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                for (ActivityController<? extends Activity> c : stack) {
                    c.get().finish();
                }
            }
            if (from != null && stopped.add(from)) {
                controllerOf(from).pause().stop();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            stack.add(controller);
            requesters.add(from);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void closeFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            Activity a = c.get();
            if (a.isFinishing() && !a.isDestroyed()) {
                Activity requester = requesters.get(i);
                stack.remove(i);
                requesters.remove(i);
                if (requester != null && !requester.isFinishing()) {
                    try {
                        shadowOf(requester).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                    } catch (RuntimeException notStartedForResult) {
                        // started with startActivity: no result goes back
                    }
                }
                if (!stopped.remove(a)) {
                    c.pause().stop();
                }
                c.destroy();
                Activity top = current();
                if (top != null && stopped.remove(top)) {
                    controllerOf(top).restart().resume();
                }
            }
        }
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get() == activity) {
                return c;
            }
        }
        throw new IllegalStateException(activity + " is not on the stack");
    }

    /** Like Android: one instance a service, created on its first start, handed each start request. */
    private void startService(Intent intent) {
        try {
            Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Service running = services.get(cls);
            if (running == null) {
                running = Robolectric.buildService(cls, intent).create().get();
                services.put(cls, running);
            }
            running.onStartCommand(intent, 0, ++startId);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Ends the run as Android would end the process: every screen and service is destroyed, and the
     * stand-in server is stopped, so that the next AppHost starts it afresh from its seed.
     */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isDestroyed()) {
                if (!stopped.contains(c.get())) {
                    c.pause().stop();
                }
                c.destroy();
            }
        }
        stack.clear();
        for (Service service : services.values()) {
            service.onDestroy();
        }
        services.clear();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        // The process ends: the singletons over the app's database go with it (the next run opens
        // its own database).
        try {
            java.lang.reflect.Field utils = com.example.user.ddkd.utils.SysMsgUtils.class.getDeclaredField("utils");
            utils.setAccessible(true);
            utils.set(null, null);
            java.lang.reflect.Field db = com.example.user.ddkd.db.LocationInfoDatabase.class.getDeclaredField("locDataBase");
            db.setAccessible(true);
            if (db.get(null) != null) {
                ((android.database.sqlite.SQLiteOpenHelper) db.get(null)).close();
                db.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The process ends: the Application's static flags go back to their start values (the build
        // runs each test class in a JVM of its own, this covers the tests within a class).
        for (java.lang.reflect.Field field : MyApplication.class.getFields()) {
            int modifiers = field.getModifiers();
            try {
                if (java.lang.reflect.Modifier.isStatic(modifiers) && !java.lang.reflect.Modifier.isFinal(modifiers)) {
                    if (field.getType() == int.class) {
                        field.setInt(null, 0);
                    } else if (field.getType() == boolean.class) {
                        field.setBoolean(null, false);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The first shown view with this id (views of the same id may repeat, say on pager pages). */
    public static View shown(View root, int id) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible texts of a screen, and of the dialog in front of it, in view order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        if (activity != null) {
            collect(activity.getWindow().getDecorView(), out);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
