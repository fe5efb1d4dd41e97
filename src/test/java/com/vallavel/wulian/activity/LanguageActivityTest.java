/*
 * Checks that picking a language in LanguageActivity is stored and takes effect after the app
 * restarts from the splash screen. choose runs one pick end to end: it clicks a radio button and
 * checks that a task-clearing SplashActivity start was requested. It then replays the splash
 * itself and returns the login button's label, which shows the locale the resources now use. The
 * zh-rCN qualifier acts as the system language that the default choice falls back to.
 */
package com.vallavel.wulian.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.RadioButton;

import com.vallavel.wulian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 任务12 语言设置
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class LanguageActivityTest {

    /** 选一种语言，从重新打开的闪屏进入登录界面，返回登录按钮的文字 */
    private static String choose(Intent intent, int choice) throws Exception {
        // setup() runs create, start and resume, so the radio buttons and their listeners exist
        // before performClick.
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, intent).setup().get();
        language.findViewById(choice).performClick();
        Intent splash = shadowOf(language).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The flags are masked because other bits may be set; only this bit shows that activities
        // built under the old locale are dropped.
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The requested splash start is only recorded, not run, so launch replays it; isAuto false
        // sends the splash to LoginActivity instead of logging in.
        Intent login = SplashActivityTest.launch("", "", false);
        return ((Button) Robolectric.buildActivity(LoginActivity.class, login).setup().get()
                .findViewById(R.id.btn_loginUp)).getText().toString();
    }

    @Test
    public void english_savedAndShownFromSplash() throws Exception {
        Intent intent = UserActivityTest.drawer("admin", "123456", R.id.language_app);
        assertEquals("Log in", choose(intent, R.id.language_en));
        assertEquals("en", RuntimeEnvironment.getApplication()
                .getSharedPreferences("loginSet", Context.MODE_PRIVATE).getString("language", ""));

        // 英文下再选跟随系统，回到系统的中文
        LanguageActivity again = Robolectric.buildActivity(LanguageActivity.class, intent).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.language_en)).isChecked());
        assertEquals("登录", choose(intent, R.id.language_default));
    }
}
