package com.example.user.ddkd;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The start command (see README): runs the app under Robolectric with the stand-in server, from the
 * launcher activity on, for -Dstart.seconds of the app's time, and prints each screen reached with
 * its visible texts. It plays a user who swipes through paged screens one page a second and then taps
 * the views named in -Dstart.clicks (view id names, comma-separated; by default the welcome pages'
 * "立即体验"). {@link #screenshots} does the same with Robolectric's native graphics and saves each
 * screen as a PNG under target/screens (x86 machines only: the native graphics library has no Arm
 * build).
 */
@RunWith(HostRunner.class)
public class AppStart {

    @Test
    public void start() {
        run(null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshots() {
        run(new File("target/screens"));
    }

    private void run(File pngs) {
        long seconds = Long.getLong("start.seconds", 15);
        Set<String> clicks = new HashSet<>(Arrays.asList(System.getProperty("start.clicks", "welcome_enter").split(",")));
        AppHost host = new AppHost();
        host.printToasts = true;
        host.launch();
        Activity shown = null;
        List<String> shownTexts = null;
        for (long t = 0; t < seconds * 1000; t += 1000) {
            host.run(1000);
            Activity now = host.current();
            List<String> texts = AppHost.texts(now);
            if (now != shown || !texts.equals(shownTexts)) {
                if (now != shown) {
                    System.out.println("== " + (now == null ? "(no screen)" : now.getClass().getName()));
                    if (pngs != null && now != null) {
                        save(now, new File(pngs, (t / 1000) + "-" + now.getClass().getSimpleName() + ".png"));
                    }
                }
                System.out.println("   " + texts);
                shown = now;
                shownTexts = texts;
            } else if (now != null) {
                actAsUser(now.getWindow().getDecorView(), clicks);
            }
        }
    }

    private static void save(Activity activity, File file) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("   (saved " + file + ")");
    }

    /** Swipes a pager on to its next page, or, when none is left, taps the first named view. */
    private static boolean actAsUser(View view, Set<String> clicks) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            if (pager.getAdapter() != null && pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                return true;
            }
        }
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000
                && clicks.contains(view.getResources().getResourceEntryName(view.getId())) && view.isClickable()) {
            System.out.println("   (taps " + view.getResources().getResourceEntryName(view.getId()) + ")");
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (actAsUser(group.getChildAt(i), clicks)) {
                    return true;
                }
            }
        }
        return false;
    }
}
