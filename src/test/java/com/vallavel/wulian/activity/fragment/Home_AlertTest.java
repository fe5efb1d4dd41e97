/*
 * Tests the Home alert tab (index 2). The first test waits for the list and for HomeActivity's
 * private mSocket to connect. It then has the StubServer record a reading above the limit and
 * checks that one new alert is added at the top with its fields, and that a notification is
 * posted. The second test opens Home offline and expects the list to load once the tab is shown
 * with the network back.
 */
package com.vallavel.wulian.activity.fragment;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.github.nkzawa.socketio.client.Socket;
import com.vallavel.wulian.R;
import com.vallavel.wulian.TestUtil;
import com.vallavel.wulian.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.net.URL;

import static com.vallavel.wulian.activity.fragment.HomeTabs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class Home_AlertTest {

    @Test
    public void listAndPushedAlarm() throws Exception {
        HomeActivity home = HomeTabs.open("admin", "123456", 2);
        RecyclerView list = home.findViewById(R.id.lv_alert);
        TestUtil.waitUntil("告警列表", () -> list.getAdapter() != null && list.getChildCount() > 1);
        // n is read after layout, so the later comparison with n + 1 counts exactly the one pushed
        // alarm.
        int n = list.getAdapter().getItemCount();
        assertTrue(n >= 2);
        // mSocket is private and is read through reflection. The test waits for it to connect
        // before the reading is reported, so the alarm is pushed to a connected client.
        Field socket = HomeActivity.class.getDeclaredField("mSocket");
        socket.setAccessible(true);
        TestUtil.waitUntil("告警推送连接", () -> ((Socket) socket.get(home)).connected());

        // 网关上报一个超上限（35）的空气温度
        new URL("http://api.greenfield.example/stub/reading?gateway=1001&node=11&channel=1&value=40").openStream().close();
        // Exactly one row more than n means the alarm is added to the loaded list, not reloaded in
        // place of it.
        TestUtil.waitUntil("告警置顶", () -> list.getAdapter().getItemCount() == n + 1);
        // Once laid out, row 0 shows the reading written with two decimals (40 becomes 40.00),
        // while the limit below is shown as 35 without decimals.
        TestUtil.waitUntil("重新布局", () -> text(list, 0, R.id.item_alertVal).equals("40.00"));
        assertEquals("空气温度 : ", text(list, 0, R.id.item_alertName));
        assertEquals("东区 > A1", text(list, 0, R.id.item_alertFrom));
        assertEquals("报警值：35", text(list, 0, R.id.tv_alertState));
        assertEquals("异常", text(list, 0, R.id.item_alertInfo));

        // Only the title pattern is checked, with \d+ for the count, so the assertion does not
        // depend on how many alerts were new.
        Notification notification = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(709);
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString().matches("您有 \\d+ 条新的告警信息"));
    }

    @Test
    public void openedOffline_loadsWhenShownOnline() throws Exception {
        HomeActivity home = HomeTabs.openOffline("admin", "123456", 2);
        RecyclerView list = home.findViewById(R.id.lv_alert);
        // Passes only if showing the tab with the network restored starts the load that found no
        // connection during setup.
        TestUtil.waitUntil("告警列表", () -> list.getAdapter() != null && list.getChildCount() > 1);
    }
}
