/*
 * Logs in as admin, turns auto login on, picks the drawer's switch-account item and confirms the
 * dialog. It then checks that the home screen finished into LoginActivity, that auto login is off
 * and that WuLian holds no login params. The old cookie is finally sent to Https.getRegionList,
 * where a notLogin code shows the server session has ended as well.
 */
package com.vallavel.wulian.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.support.design.widget.NavigationView;

import com.vallavel.wulian.R;
import com.vallavel.wulian.TestUtil;
import com.vallavel.wulian.WuLian;
import com.vallavel.wulian.activity.fragment.HomeTabs;
import com.vallavel.wulian.http.Https;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 任务16 切换账户：结束替身上的会话，取消自动登录，回到登录界面
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class HomeLogOutTest {

    @Test
    public void switchAccount_endsSessionAndShowsLogin() throws Exception {
        HomeActivity home = HomeTabs.open("admin", "123456", 0);
        home.getSharedPreferences("loginSet", Context.MODE_PRIVATE).edit().putBoolean("isAuto", true).commit();
        // The cookie is saved before logout, because logout clears WuLian's login params.
        String cookie = WuLian.getUserLoginParam().getCookie();

        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.change_acc, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Logout finishes asynchronously, so the wait uses isFinishing as its signal.
        TestUtil.waitUntil("回到登录界面", home::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The default is true, so a missing key would also fail this assertion.
        assertFalse(home.getSharedPreferences("loginSet", Context.MODE_PRIVATE).getBoolean("isAuto", true));
        assertNull(WuLian.getUserLoginParam());

        // 用原来的Cookie再取列表：会话已结束
        HttpURLConnection c = (HttpURLConnection) new URL(Https.getRegionList).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Cookie", cookie);
        // The \A delimiter reads the whole body as one token before it is parsed as JSON.
        assertEquals(Https.notLogin, new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getInt("code"));
    }
}
