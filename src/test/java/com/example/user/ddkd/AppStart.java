package com.example.user.ddkd;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The start command (see README): runs the app under Robolectric with the stand-in server, from the
 * launcher activity on, for -Dstart.seconds of the app's time, and prints each screen reached with
 * its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        long seconds = Long.getLong("start.seconds", 10);
        AppHost host = new AppHost();
        host.printToasts = true;
        host.launch();
        Activity shown = null;
        List<String> shownTexts = null;
        for (long t = 0; t < seconds * 1000; t += 500) {
            host.run(500);
            Activity now = host.current();
            List<String> texts = AppHost.texts(now);
            if (now != shown || !texts.equals(shownTexts)) {
                if (now != shown) {
                    System.out.println("== " + (now == null ? "(no screen)" : now.getClass().getName()));
                }
                System.out.println("   " + texts);
                shown = now;
                shownTexts = texts;
            }
        }
    }
}
