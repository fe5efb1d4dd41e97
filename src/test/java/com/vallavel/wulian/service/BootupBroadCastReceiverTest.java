/*
 * Checks that a boot-completed broadcast starts SplashActivity only when the saved user's own
 * preferences have bootup set. boot writes the user name to loginSet and the flag to the
 * preferences named after that user. It then sends the broadcast, idles the main looper, and
 * returns the next started activity, or null.
 */
package com.vallavel.wulian.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.vallavel.wulian.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 任务18 开机自启：只有账号打开了开机自启才启动闪屏
 */
@RunWith(RobolectricTestRunner.class)
public class BootupBroadCastReceiverTest {

    private static Intent boot(boolean bootup) {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("loginSet", Context.MODE_PRIVATE).edit().putString("user", "admin").commit();
        // The flag goes into the preferences named after the user saved in loginSet, here admin,
        // not into loginSet itself.
        app.getSharedPreferences("admin", Context.MODE_PRIVATE).edit().putBoolean("bootup", bootup).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Receivers are dispatched on the main looper, so it is idled before anything is looked
        // for.
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity removes the intent it returns from Robolectric's record, and
        // gives null when nothing was started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void bootupOn_startsSplash() {
        assertEquals(SplashActivity.class.getName(), boot(true).getComponent().getClassName());
    }

    @Test
    public void bootupOff_startsNothing() {
        assertNull(boot(false));
    }
}
