/*
 * Tests session handling in the http package against the StubServer. The first test logs in, ends
 * that session on the server with a logout carrying its cookie, and then expects the Home alert
 * list to load while the stored cookie changes. That shows a new login was made with the account
 * saved in the loginSet preferences. Another test counts live Volley NetworkDispatcher threads
 * around three requests. The last test drives CheckSession directly, once with a wrong saved
 * password and once with an unreachable address, and checks the toasts and the switch to
 * LoginActivity.
 */
package com.vallavel.wulian.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.vallavel.stub.StubServer;
import com.vallavel.wulian.R;
import com.vallavel.wulian.TestUtil;
import com.vallavel.wulian.WuLian;
import com.vallavel.wulian.activity.HomeActivity;
import com.vallavel.wulian.activity.fragment.HomeTabs;
import com.vallavel.wulian.activity.LoginActivity;
import com.vallavel.wulian.bean.UserLoginParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 任务17 会话失效：列表请求得到104，用保存的账号密码重新登录后照常取到数据
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class CheckSessionTest {

    /** 登录界面保存的账号密码 */
    private static void saved(String pwd) {
        // commit writes synchronously, so the saved account is in place before the test sends any
        // request.
        RuntimeEnvironment.getApplication().getSharedPreferences("loginSet", Context.MODE_PRIVATE).edit()
                .putString("user", "admin").putString("pwd", pwd).commit();
    }

    @Before
    public void setUp() throws Exception {
        // Started before each test, so every test has a server to log in against.
        StubServer.start();
    }

    @Test
    public void endedSession_logsInAgainAndListLoads() throws Exception {
        // The saved password matches the login below, so a later re-login with it succeeds.
        saved("123456");
        final Object[] reply = new Object[1];
        Https.login(RuntimeEnvironment.getApplication(), "admin", "123456", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = msg.obj;
            }
        }, 1);
        TestUtil.waitUntil("登录", () -> reply[0] != null);
        WuLian.setUserLoginParam(new Gson().fromJson(reply[0].toString(), UserLoginParam.class));
        // The cookie of this first session, kept for comparison at the end.
        String cookie = WuLian.getUserLoginParam().getCookie();

        // 在替身上结束这个会话
        HttpURLConnection out = (HttpURLConnection) new URL(Https.logoutURL).openConnection();
        out.setRequestMethod("POST");
        out.setRequestProperty("Cookie", cookie);
        // A 200 response confirms the logout request was accepted before Home is opened with the
        // old cookie.
        assertEquals(200, out.getResponseCode());

        HomeActivity home = HomeTabs.home(null);
        // Switches to the alert page through viewPager instead of the tab bar. Position 2 is the
        // same page that HomeTabs.open selects for alerts.
        home.viewPager.setCurrentItem(2);
        RecyclerView list = home.findViewById(R.id.lv_alert);
        // At least two rows must arrive even though the session was ended, which is possible only
        // after a successful re-login.
        TestUtil.waitUntil("告警列表", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        // The cookie must differ from the first one, so the list was not fetched with the ended
        // session.
        assertNotEquals(cookie, WuLian.getUserLoginParam().getCookie());
    }

    @Test
    public void requests_shareOneQueue() {
        // Counted first, so dispatcher threads left alive by earlier work are not charged to these
        // three requests.
        int before = dispatchers();
        for (int i = 0; i < 3; i++) {
            Https.getLastVersion(RuntimeEnvironment.getApplication(), new Handler(), 11);
        }
        // 一个请求队列开4个网络线程：请求都进同一个队列，不再每次新开
        assertTrue(dispatchers() - before <= 4);
    }

    /**
     * Counts live Volley NetworkDispatcher threads across the whole JVM. Because the count is
     * global, the test can only bound the increase, not check an exact number.
     */
    private static int dispatchers() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof NetworkDispatcher && t.isAlive()) n++;
        }
        return n;
    }

    @Test
    public void refusedLoginOrNoConnection_messages() throws Exception {
        // The wrong saved password makes the re-login refused.
        saved("bad");
        Activity screen = Robolectric.setupActivity(Activity.class);
        // JSESSIONID=ended is not one of the generated 32-character hex session ids, so the server
        // treats the request as having no session and CheckSession has to log in again.
        new CheckSession(screen, Request.Method.POST, Https.getWarningList, new Handler(), 1, null, "JSESSIONID=ended").getData();
        TestUtil.waitUntil("重新登录被拒", screen::isFinishing);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // The refused re-login must finish screen and start LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        new CheckSession(screen, Request.Method.POST, "http://127.0.0.1:1/", new Handler(), 1, null, "").getData();
        TestUtil.waitUntil("网络错误", () -> screen.getString(R.string.toast_23).equals(ShadowToast.getTextOfLatestToast()));
    }
}
