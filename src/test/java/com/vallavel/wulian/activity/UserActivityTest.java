/*
 * Checks the account screen opened from Home's navigation drawer. Its fields show the server data
 * for the logged-in user, and its boot-up toggle is stored separately for each account. drawer
 * logs in through HomeTabs.open, fires one menu item by id and returns the intent that item
 * started; LanguageActivityTest uses it too.
 */
package com.vallavel.wulian.activity;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.vallavel.wulian.R;
import com.vallavel.wulian.activity.fragment.HomeTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 任务11 账户信息：从侧滑菜单打开
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class UserActivityTest {

    /** 在Home的侧滑菜单里点一项，返回它打开的界面 */
    static Intent drawer(String user, String pwd, int item) throws Exception {
        HomeActivity home = HomeTabs.open(user, pwd, 0);
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        // getNextStartedActivity takes the recorded intent, so each drawer call returns only the
        // start caused by its own menu item.
        return shadowOf(home).getNextStartedActivity();
    }

    private static String text(UserActivity user, int id) {
        return ((TextView) user.findViewById(id)).getText().toString();
    }

    @Test
    public void showsAccountAndKeepsToggles() throws Exception {
        Intent intent = drawer("admin", "123456", R.id.setting_app);
        UserActivity user = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        assertEquals("开户账号", text(user, R.id.account_type));
        assertEquals("男", text(user, R.id.sex));
        assertEquals("张农", text(user, R.id.user_name));
        assertEquals("13800000001", text(user, R.id.phone_number));
        assertEquals("北京", text(user, R.id.city));
        assertEquals("有权限", text(user, R.id.video_Permissions));

        user.findViewById(R.id.toggle_btn_bootup).performClick();
        // The preferences file is named after the account, which keeps each user's toggles apart.
        assertTrue(user.getSharedPreferences("admin", Context.MODE_PRIVATE).getBoolean("bootup", false));
        // Building a new instance from the same intent shows that the toggle is read back from
        // storage, not held only in the old activity.
        user = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        assertTrue(((ToggleButton) user.findViewById(R.id.toggle_btn_bootup)).isChecked());

        // 另一个账号有自己的设置
        user = Robolectric.buildActivity(UserActivity.class, drawer("guest", "654321", R.id.setting_app)).setup().get();
        assertEquals("无权限", text(user, R.id.control_Permissions));
        // The guest file never had bootup written, so the toggle falls back to unchecked.
        assertEquals(false, ((ToggleButton) user.findViewById(R.id.toggle_btn_bootup)).isChecked());
    }
}
