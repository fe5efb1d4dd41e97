/*
 * Tests the login screen against the StubServer that is started before each test. Correct
 * credentials open HomeActivity and are saved for auto-login, a server refusal appears somewhere
 * in the view tree, and an empty password is rejected locally. type fills both fields and returns
 * the password field so a test can fire its IME action. shows searches the whole decor view
 * because the refusal text is in a Snackbar view with no fixed id.
 */
package com.vallavel.wulian.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.vallavel.stub.StubServer;
import com.vallavel.wulian.R;
import com.vallavel.wulian.TestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 任务2 登录
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class LoginActivityTest {
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        // The server must be up before the activity is built, in case creating the activity
        // already sends a request.
        StubServer.start();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private EditText type(String user, String pwd) {
        ((EditText) login.findViewById(R.id.account_id)).setText(user);
        EditText psw = login.findViewById(R.id.account_psw);
        psw.setText(pwd);
        return psw;
    }

    /** 界面上是否有显示这段文字的控件 */
    private static boolean shows(View view, String text) {
        // Any TextView subclass, such as a Button, matches when its text is exactly equal; partial
        // matches do not count.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // The instanceof test in the loop condition gives a plain View zero iterations; the search
        // is depth-first and stops at the first match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void rightAccount_opensHomeAndSavesLogin() throws Exception {
        // Submitting with IME_ACTION_DONE on the password field must log in the same way the
        // button does.
        type("admin", "123456").onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The reply arrives asynchronously, so the test polls with peek, which leaves the intent
        // in place for getNextStartedActivity to take next.
        TestUtil.waitUntil("进入Home", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences prefs = login.getSharedPreferences("loginSet", Context.MODE_PRIVATE);
        assertEquals("admin", prefs.getString("user", ""));
        assertEquals("123456", prefs.getString("pwd", ""));
        assertTrue(prefs.getBoolean("isAuto", false));
    }

    @Test
    public void wrongPassword_serverMessageInSnackbar() throws Exception {
        type("admin", "bad");
        login.findViewById(R.id.btn_loginUp).performClick();
        TestUtil.waitUntil("服务器的提示", () -> shows(login.getWindow().getDecorView(), "用户名或密码错误"));
        assertEquals(View.VISIBLE, login.findViewById(R.id.account_mid).getVisibility());
    }

    @Test
    public void emptyPassword_toastAndNoRequest() {
        type("admin", "");
        login.findViewById(R.id.btn_loginUp).performClick();
        // The expected toast is read from resources, so it follows the zh-rCN locale.
        assertEquals(login.getString(R.string.account_toast_text1), ShadowToast.getTextOfLatestToast());
        // 没有发出请求：等待登录的面板没有出现
        assertEquals(View.GONE, login.findViewById(R.id.account_mid_auto).getVisibility());
    }
}
