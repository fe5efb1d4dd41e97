/*
 * Robolectric tests for the home screen under zh-rCN resources: tabs and drawer, the offline bar,
 * back-key handling, taps on alarm and update notifications, and the alarm socket across network
 * loss. net() sets the reported connectivity through the ConnectivityManager shadow and sends the
 * broadcast the system would. alarm() waits for the socket, pushes a reading of 40 through
 * StubServer and returns notification 709. The @After hook restores the network, because the
 * network state carries over between tests.
 */
package com.vallavel.wulian.activity;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.github.nkzawa.socketio.client.Socket;
import com.vallavel.wulian.R;
import com.vallavel.wulian.TestUtil;
import com.vallavel.wulian.WuLian;
import com.vallavel.wulian.activity.fragment.HomeTabs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.net.URL;
import java.security.Permission;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * 任务3 主页、任务15 点通知、任务19 网络变化
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class HomeActivityTest {

    /** 改变网络，并像系统那样发出网络变化广播 */
    private static void net(boolean connected) {
        Application app = RuntimeEnvironment.getApplication();
        // A connected mobile NetworkInfo when connected is true; otherwise there is no active
        // network at all.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED) : null);
        // The shadow only changes what ConnectivityManager reports; receivers react only to the
        // broadcast.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Draining the looper delivers the broadcast before the caller checks the UI.
        ShadowLooper.idleMainLooper();
    }

    /** NetworkChange是单例，记着上次的网络状态：每个测试后恢复有网 */
    @After
    public void online() {
        net(true);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Socket socket(HomeActivity home) throws Exception {
        // mSocket is private, so it is read by reflection.
        Field socket = HomeActivity.class.getDeclaredField("mSocket");
        socket.setAccessible(true);
        return (Socket) socket.get(home);
    }

    private static void back(HomeActivity home) {
        // onKeyDown is called directly, then the looper is drained so that snackbars and posted
        // work appear before the assertions.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    /** 告警推送连上后，网关上报一个超上限（35）的空气温度，等报警通知 */
    private static Notification alarm(HomeActivity home) throws Exception {
        TestUtil.waitUntil("告警推送连接", () -> socket(home).connected());
        // A plain GET through openStream is enough for StubServer's reading endpoint; the response
        // is closed unread.
        new URL("http://api.greenfield.example/stub/reading?gateway=1001&node=11&channel=1&value=40").openStream().close();
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        TestUtil.waitUntil("报警通知", () -> shadowOf(manager).getNotification(709) != null);
        return shadowOf(manager).getNotification(709);
    }

    @Test
    public void home_tabsDrawerVersionNoNetworkAndBackToBackground() throws Exception {
        HomeActivity home = HomeTabs.open("admin", "123456", 0);
        assertEquals(View.VISIBLE, home.mToolbar.getVisibility());
        TabLayout tabs = home.findViewById(R.id.tabs);
        // The expected tab order is home_page1, 5, 2, 3, 4, so the string ids do not follow their
        // numbers.
        int[] titles = {R.string.home_page1, R.string.home_page5, R.string.home_page2, R.string.home_page3, R.string.home_page4};
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(home.getString(titles[i]), tabs.getTabAt(i).getText().toString());
        }
        View header = ((NavigationView) home.findViewById(R.id.navigation_view)).getHeaderView(0);
        assertEquals("张农", text(header, R.id.tv_realName));
        assertEquals("账号：admin", text(header, R.id.tv_accountName));
        assertEquals("V 1.0.0", text(home.getWindow().getDecorView(), R.id.version_info));

        net(false);
        View bar = home.findViewById(R.id.checkNet);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        // push默认开：按两次返回键转到后台
        back(home);
        // The first back press only shows toast_15 in a snackbar; the second moves the task to the
        // back instead of finishing it.
        assertEquals(home.getString(R.string.toast_15), text(home.getWindow().getDecorView(), R.id.snackbar_text));
        back(home);
        assertTrue(shadowOf(home).isTaskMovedToBack());
    }

    @Test
    public void back_pushOff_twiceWithinTimeExits() throws Exception {
        HomeActivity home = HomeTabs.open("admin", "123456", 0);
        // commit() writes synchronously, so the back handler sees push turned off at once.
        home.getSharedPreferences("admin", Context.MODE_PRIVATE).edit().putBoolean("push", false).commit();
        back(home);
        assertEquals(home.getString(R.string.toast_16), text(home.getWindow().getDecorView(), R.id.snackbar_text));
        // 超过1.2秒再按：只是再提示一次
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        back(home);
        assertFalse(home.isFinishing());
        // 第二次按下会结束进程：拦下System.exit
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        // The installed manager allows every permission check and turns only System.exit into an
        // exception, so the test JVM keeps running. finally removes it whatever the outcome.
        try {
            back(home);
            fail("没有退出");
        } catch (SecurityException e) {
            // Reaching the catch means exit was attempted, and isFinishing shows the activity had
            // also been finished by then.
            assertTrue(home.isFinishing());
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void notificationTaps_alertsTabAndUpdate() throws Exception {
        HomeActivity home = HomeTabs.open("admin", "123456", 0);
        // Saved credentials with isAuto set are what let the cold start below log in again through
        // the splash.
        home.getSharedPreferences("loginSet", Context.MODE_PRIVATE).edit()
                .putString("user", "admin").putString("pwd", "123456").putBoolean("isAuto", true).commit();
        // getSavedIntent unwraps the Intent held by each notification's PendingIntent;
        // notification 710 is read the same way.
        Intent alarmTap = shadowOf(alarm(home).contentIntent).getSavedIntent();
        Intent updateTap = shadowOf(shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(710).contentIntent).getSavedIntent();

        // Home开着（singleTask）：通知交给onNewIntent
        home.onNewIntent(alarmTap);
        assertEquals(2, home.viewPager.getCurrentItem());
        home.onNewIntent(updateTap);
        assertEquals(VersionUpdate.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // 冷启动：进程已结束，没有登录信息，经闪屏自动登录后打开报警页
        WuLian.setUserLoginParam(null);
        // With no login params, HomeActivity finishes during create() and starts another activity,
        // whose Intent then builds the splash.
        HomeActivity dead = Robolectric.buildActivity(HomeActivity.class, alarmTap).create().get();
        assertTrue(dead.isFinishing());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(dead).getNextStartedActivity()).setup().get();
        // peek rather than get, so that the Intent stays for HomeTabs.home to use.
        TestUtil.waitUntil("自动登录", () -> shadowOf(splash).peekNextStartedActivity() != null);
        HomeActivity cold = HomeTabs.home(shadowOf(splash).getNextStartedActivity());
        assertEquals(2, cold.viewPager.getCurrentItem());
    }

    @Test
    public void networkLostAndBack_barAndAlarmSocketReconnects() throws Exception {
        HomeActivity home = HomeTabs.open("admin", "123456", 0);
        TestUtil.waitUntil("告警推送连接", () -> socket(home).connected());
        net(false);
        assertEquals(View.VISIBLE, home.findViewById(R.id.checkNet).getVisibility());
        // Disconnecting happens asynchronously, so it is awaited after the bar is checked.
        TestUtil.waitUntil("断开", () -> !socket(home).connected());

        net(true);
        assertEquals(View.GONE, home.findViewById(R.id.checkNet).getVisibility());
        // One second of looper time covers the reconnect delay before alarm() waits for the socket
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(alarm(home).extras.getCharSequence(Notification.EXTRA_TITLE).toString().startsWith("您有 "));
    }

    @Test
    public void closedWhileReconnectWaits_noCrash() throws Exception {
        HomeActivity home = HomeTabs.open("admin", "123456", 0);
        TestUtil.waitUntil("告警推送连接", () -> socket(home).connected());
        net(false);
        net(true);
        // 一秒内关掉这个Home（再开一个），等过重连的时间
        HomeTabs.home(null);
        // The new home screen destroys the first while its reconnect is still pending. Advancing
        // past that delay must then run into a destroyed activity without throwing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(home.isDestroyed());
    }
}
