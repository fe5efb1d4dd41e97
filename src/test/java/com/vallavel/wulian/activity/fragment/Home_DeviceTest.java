/*
 * Tests the Home device tab (index 4). devices waits for the device list and checks its five rows.
 * refused taps the first row's switch and waits for a shown dialog with a given message. toggle
 * flips the first device, waits for the toast and the new state text, then asks the server through
 * Https.getOverAllList whether the stored state changed too. The other tests check that the device
 * socket connects after an offline start and disconnects when Home is closed, and that a guest
 * account or a lost network gets a refusal dialog.
 */
package com.vallavel.wulian.activity.fragment;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.vallavel.wulian.R;
import com.vallavel.wulian.TestUtil;
import com.vallavel.wulian.activity.HomeActivity;
import com.vallavel.wulian.http.Https;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.vallavel.wulian.activity.fragment.HomeTabs.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class Home_DeviceTest {

    /**
     * Shared precondition for every test here: the list is laid out and holds five devices with
     * 水泵1 first, so row 0 can be read and tapped.
     */
    private RecyclerView devices(HomeActivity home) throws Exception {
        RecyclerView list = home.findViewById(R.id.lv_control);
        TestUtil.waitUntil("设备列表", () -> list.getAdapter() != null && list.getChildCount() > 1);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("水泵1", text(list, 0, R.id.ct_name));
        return list;
    }

    /** 点第一行的开关，等提示框显示message */
    private void refused(HomeActivity home, String message) throws Exception {
        // Calls devices first, so child 0 exists before its ct_ref switch is clicked.
        devices(home).getChildAt(0).findViewById(R.id.ct_ref).performClick();
        TestUtil.waitUntil(message, () -> {
            // Scans every dialog shown so far, not only the latest. contentEquals compares the
            // message as a CharSequence, so styled text still matches.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView m = d.findViewById(android.R.id.message);
                // A dialog without the standard message view gives null here and is skipped.
                if (m != null && message.contentEquals(m.getText())) return true;
            }
            return false;
        });
    }

    @Test
    public void toggle() throws Exception {
        HomeActivity home = HomeTabs.open("admin", "123456", 4);
        RecyclerView list = devices(home);
        // The sensor socket of mainTab_device must be connected before the click, because the new
        // state is waited for as a change of the ct_state text.
        TestUtil.waitUntil("设备推送连接", () -> home.mainTab_device.getMSocket_sensor().connected());
        // after is the opposite of the current text: 开 becomes 关, and any other text becomes 开.
        String after = text(list, 0, R.id.ct_state).equals("开") ? "关" : "开";
        list.getChildAt(0).findViewById(R.id.ct_ref).performClick();
        // The toast confirms the command was accepted. The state text changes later, so it has its
        // own wait.
        TestUtil.waitUntil("应答", () -> ShadowToast.showedToast("命令已经发送"));
        TestUtil.waitUntil("结果", () -> text(list, 0, R.id.ct_state).equals(after));

        // 替身里的设备也切换了
        final JSONObject[] reply = new JSONObject[1];
        Https.getOverAllList(home, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = (JSONObject) msg.obj;
            }
        }, 1);
        TestUtil.waitUntil("设备状态", () -> reply[0] != null);
        // Server-side check: equipmentState of the first item in data must be 1 when the switch
        // ended on 开, and 0 when it ended on 关.
        assertEquals(after.equals("开") ? 1 : 0, reply[0].getJSONArray("data").getJSONObject(0).getInt("equipmentState"));
    }

    @Test
    public void openedOffline_loadsWhenShownOnline_socketEndsWithHome() throws Exception {
        HomeActivity home = HomeTabs.openOffline("admin", "123456", 4);
        devices(home);
        // The fragment is kept before Home is replaced, so its socket can still be checked after
        // that Home is destroyed.
        Home_Device tab = home.mainTab_device;
        TestUtil.waitUntil("设备推送连接", () -> tab.getMSocket_sensor().connected());
        // home(null) destroys the Home opened above before it builds a new one. That destroy is
        // what must disconnect the device socket.
        HomeTabs.home(null);
        TestUtil.waitUntil("关闭Home后断开设备推送", () -> !tab.getMSocket_sensor().connected());
    }

    @Test
    public void noPermission() throws Exception {
        // guest logs in but is expected to lack control rights, so the click must show the 没有控制权限
        // dialog instead of sending a command.
        refused(HomeTabs.open("guest", "654321", 4), "没有控制权限");
    }

    @Test
    public void offline() throws Exception {
        HomeActivity home = HomeTabs.open("admin", "123456", 4);
        devices(home);
        // The network is cleared only after the list loaded, so the click is the only step that
        // finds no connection.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        refused(home, "没有网络连接");
    }
}
