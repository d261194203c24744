/*
 * Runs the app's start-up through AppHost in two scenarios. A fresh install goes splash, welcome
 * pager, login; a second launch then shows the downloaded image and "2 s" before login. A launch
 * while logged in goes on to JieDanActivity with no splash image. Each test must assign host,
 * since close() shuts it after every test.
 */
package com.example.user.ddkd;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.example.user.ddkd.utils.FileUtils;
import com.example.user.ddkd.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
public class StartUpTest {

    private AppHost host;

    @After
    public void close() {
        host.close();
    }

    @Test
    public void freshInstallWelcomesThenLaterStartShowsTheDownloadedImageAndGoesToLogin() {
        host = new AppHost();
        assertTrue(host.launch() instanceof SplashNewActivity);

        WelcomeNewActivity welcome = host.runUntil(WelcomeNewActivity.class, 5000);
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.myViewPager);
        assertTrue(pager.getAdapter().getCount() > 1);
        // The enter button is looked for among shown views only after paging to the last page.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        host.run(200);
        AppHost.shown(pager, R.id.welcome_enter).performClick();
        LoginActivity firstLogin = host.runUntil(LoginActivity.class, 3000);

        // FunctionService fetched the welcome-page image that the server names.
        assertTrue(new File(FileUtils.SDPath + "ksphoto/splash.png").length() > 0);

        SplashNewActivity splash = (SplashNewActivity) host.launch();
        // At 1700 ms the splash must still be the current screen, with its image set.
        host.run(1700);
        assertEquals(splash, host.current());
        ImageView image = (ImageView) splash.findViewById(R.id.splash2);
        assertNotNull(image.getDrawable());
        assertTrue(AppHost.texts(splash).toString(), AppHost.texts(splash).contains("2 s"));
        LoginActivity login = host.runUntil(LoginActivity.class, 4000);
        // A different LoginActivity instance shows this launch reached login on its own.
        assertNotSame(firstLogin, login);
    }

    @Test
    public void aStartWhileLoggedInGoesStraightOnAndTheClosedSplashShowsNoImage() {
        host = new AppHost();
        JieDanActivity main = host.launchAndLogin("13800000001", "123456");
        // Waits for the image download flag, so the later empty drawable is due to being logged
        // in, not to a missing file.
        MyOrdersTest.waitFor(host, () -> (boolean) SharedPreferencesUtils.getParam(main, "splashImgDownloadState", false));
        // Back twice closes every screen; the app is started again while still logged in.
        main.onBackPressed();
        main.onBackPressed();
        host.run(100);
        SplashNewActivity splash = (SplashNewActivity) host.launch();
        host.run(3000);
        // Within 3000 ms the splash must already be finished and the main screen current.
        assertTrue(splash.isDestroyed() && host.current() instanceof JieDanActivity);
        assertNull(((ImageView) splash.findViewById(R.id.splash2)).getDrawable());
    }
}
