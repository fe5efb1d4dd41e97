/*
 * Tests where SplashActivity goes after its delay, given the stored user, password and isAuto
 * flag, the server's answer and the network state. launch writes the three preference keys and
 * starts the splash as a launcher would. It then advances the main looper clock and polls until a
 * next activity is recorded, and returns that intent. LanguageActivityTest reuses launch to reach
 * the login screen.
 */
package com.vallavel.wulian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.vallavel.stub.StubServer;
import com.vallavel.wulian.R;
import com.vallavel.wulian.TestUtil;
import com.vallavel.wulian.WuLian;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 任务1 启动：闪屏之后登录界面或自动登录进入Home
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    /** 像桌面图标那样启动闪屏，返回它打开的下一个界面 */
    static Intent launch(String user, String pwd, boolean isAuto) throws Exception {
        // commit() writes synchronously, so the values are in place before the splash reads them
        // during setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("loginSet", Context.MODE_PRIVATE).edit()
                .putString("user", user).putString("pwd", pwd).putBoolean("isAuto", isAuto).commit();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // idleFor advances the paused main looper by 2500 ms and runs every post due in that span;
        // the splash's timer is expected to fire within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // An auto-login reply comes back asynchronously, so polling continues after the clock
        // advance until an activity start is recorded.
        TestUtil.waitUntil("下一个界面", () -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void noAutoLogin_loginScreenWithSavedFields() throws Exception {
        Intent next = launch("admin", "123456", false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals("admin", ((TextView) login.findViewById(R.id.account_id)).getText().toString());
        assertEquals("123456", ((TextView) login.findViewById(R.id.account_psw)).getText().toString());
    }

    @Test
    public void autoLogin_opensHome() throws Exception {
        assertEquals(HomeActivity.class.getName(), launch("admin", "123456", true).getComponent().getClassName());
        // After a successful auto-login, the user data from the server is readable through
        // WuLian's static login parameters.
        assertEquals("张农", WuLian.getUserLoginParam().getData().getRealName());
    }

    @Test
    public void refusedAutoLogin_serverMessageAndLoginScreen() throws Exception {
        assertEquals(LoginActivity.class.getName(), launch("admin", "bad", true).getComponent().getClassName());
        // On a refusal the server's message is shown as a toast, and the login screen is opened.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noNetwork_loginScreenWithoutRequest() throws Exception {
        // Clearing the active network info makes the device look offline to ConnectivityManager.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        // 账号密码正确，没有登录请求才会到登录界面
        assertEquals(LoginActivity.class.getName(), launch("admin", "123456", true).getComponent().getClassName());
    }
}
