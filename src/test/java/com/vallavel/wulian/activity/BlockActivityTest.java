/*
 * Robolectric tests for the block screen, each opened by open(): StubServer starts, LoginActivity
 * logs in, and BlockActivity is built from an Intent carrying a block name and uuid. The helpers
 * wait for asynchronous results through waitUntil. list() waits for a RecyclerView with a given
 * count and a laid-out first row, pictures() for the image pager's adapter, and connected() for
 * the block's socket. post() calls StubServer directly, to inject sensor readings or read back
 * device state with the session cookie. Every helper reads the block field, so open() must run
 * first.
 */
package com.vallavel.wulian.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavel.stub.StubServer;
import com.vallavel.wulian.R;
import com.vallavel.wulian.WuLian;
import com.vallavel.wulian.adapter.Block_DeviceAdapter;
import com.vallavel.wulian.bean.BlockVideo;
import com.vallavel.wulian.tools.video.VideoPlayer;
import com.vallavel.wulian.view.DashboardView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static com.vallavel.wulian.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 区块界面（作业6）：传感器仪表、设备开关、区块内的监控
 */
@RunWith(RobolectricTestRunner.class)
public class BlockActivityTest {

    private BlockActivity block;

    /**
     * 登录后用 Home_AreaAdapter 的 Intent 打开区块
     */
    private void open(String account, String pwd, String name, String uuid) throws Exception {
        StubServer.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // loginUp is asynchronous; login is treated as done once WuLian holds login params.
        login.loginUp(account, pwd);
        waitUntil("登录", new Callable<Boolean>() {
            public Boolean call() {
                return WuLian.getUserLoginParam() != null;
            }
        });
        // Drops the Intent the login screen started, so later checks of started activities are not
        // confused by it.
        shadowOf(login).clearNextStartedActivities();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlockActivity.class);
        // The extra keys are looked up by these exact strings, including the spelling "fromCild";
        // the name is what block_name shows.
        intent.putExtra("fromCild", name);
        intent.putExtra("blockUuid", uuid);
        block = Robolectric.buildActivity(BlockActivity.class, intent).setup().get();
    }

    private RecyclerView list(int id, final int count) throws Exception {
        final RecyclerView list = (RecyclerView) block.findViewById(id);
        waitUntil("列表", new Callable<Boolean>() {
            public Boolean call() {
                // Requiring a view holder at position 0 means the first row has been laid out, so
                // row(list, 0) finds it. For an expected count of 0 the count alone is enough.
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count
                        && (count == 0 || list.findViewHolderForAdapterPosition(0) != null);
            }
        });
        return list;
    }

    /**
     * 等区块图片返回，返回图片页数
     */
    private int pictures() throws Exception {
        final ViewPager pager = (ViewPager) block.findViewById(R.id.viewpager_picSwitch);
        waitUntil("图片", new Callable<Boolean>() {
            public Boolean call() {
                return pager.getAdapter() != null;
            }
        });
        // Zero is a valid result: a block with no pictures still gets an adapter, as the
        // empty-block test shows.
        return pager.getAdapter().getCount();
    }

    private static View row(RecyclerView list, int position) {
        // Only rows that are currently laid out have a view holder; the one-row case below relies
        // on row 1 having none.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void connected() throws Exception {
        waitUntil("Socket", new Callable<Boolean>() {
            public Boolean call() {
                return block.getmSocket().isConnect();
            }
        });
    }

    private static String post(String url, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Cookie", cookie);
        // The \A delimiter makes Scanner return the whole response body as a single token.
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void blockShowsSensorsDevicesAndCameras() throws Exception {
        open("admin", "123456", "A1", "b-1");
        assertEquals("A1", text(block.getWindow().getDecorView(), R.id.block_name));

        // 区块图片：一页，图片从替身加载出来
        assertEquals(1, pictures());
        final ViewPager pager = (ViewPager) block.findViewById(R.id.viewpager_picSwitch);
        waitUntil("图片加载", new Callable<Boolean>() {
            public Boolean call() {
                // One page with a loaded drawable shows that the image request finished, not just
                // that the adapter was set.
                return pager.getChildCount() == 1 && ((ImageView) pager.getChildAt(0)).getDrawable() != null;
            }
        });

        // 传感器仪表：数值、单位、量程；替身收到一个读数后仪表跟着变
        final RecyclerView sensors = list(R.id.recylerView_sensor, 3);
        connected();
        // 小数点是逗号的语言下读数照样显示
        Locale locale = Locale.getDefault();
        // The default locale is saved so that it can be put back once the reading has arrived,
        // before the gauge texts are compared.
        Locale.setDefault(Locale.GERMANY);
        // Injects value 30.5 for gateway 1001, node 11, channel 1; the wait below expects row 0's
        // gauge to take it, compared as the exact float 30.5f.
        post("http://api.greenfield.example/stub/reading?gateway=1001&node=11&channel=1&value=30.5", "");
        waitUntil("读数", new Callable<Boolean>() {
            public Boolean call() {
                // Advancing the looper 600 ms on each poll lets timed work, such as an animation
                // of realTimeValue, run through to its final value.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
                return ((DashboardView) row(sensors, 0).findViewById(R.id.dashboard)).getRealTimeValue() == 30.5f;
            }
        });
        Locale.setDefault(locale);
        DashboardView gauge = (DashboardView) row(sensors, 0).findViewById(R.id.dashboard);
        final List<String> texts = new ArrayList<String>();
        // The Canvas subclass records each drawText string instead of drawing. The list comes out
        // in onDraw's order: value, header, low, upp. Here the header is the unit and the range is
        // 10 to 35.
        gauge.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        assertEquals(Arrays.asList("30.5", "单位:℃", "10", "35"), texts);
        assertEquals("空气温度", text(row(sensors, 0), R.id.state_title));

        // 设备：开关一路，行翻转，替身里的设备也切换了
        ((TabLayout) block.findViewById(R.id.tabs)).getTabAt(1).select();
        final RecyclerView devices = list(R.id.recylerView_device, 2);
        connected();
        final String before = text(row(devices, 0), R.id.eq_state);
        row(devices, 0).findViewById(R.id.eq_ref).performClick();
        waitUntil("开关", new Callable<Boolean>() {
            public Boolean call() {
                return !before.equals(text(row(devices, 0), R.id.eq_state));
            }
        });
        // Reads the device state straight from StubServer with the logged-in cookie, independent
        // of what the list shows.
        JSONObject accuse = new JSONObject(post("http://api.greenfield.example/webapi/accuse/getByBlockId?blockId=b-1",
                WuLian.getUserLoginParam().getCookie()));
        // Maps the label seen before the click to the state StubServer must now hold: btn_shutdown
        // text before means equipmentState 1, anything else means 0.
        assertEquals(before.equals(block.getString(R.string.btn_shutdown)) ? 1 : 0, accuse.getJSONArray("data").getJSONObject(0).getInt("equipmentState"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // 列表只放得下一行时，别处关掉第二路（风机1），结果推来时那一行没有排版
        View pages = block.findViewById(R.id.frame_video);
        // Setting frame_video to one row's height leaves room for only the first device row, which
        // the next assertion confirms through the missing holder for row 1.
        pages.getLayoutParams().height = row(devices, 0).getHeight();
        pages.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(devices.findViewHolderForAdapterPosition(1));
        // Sends an off command for controller 2, device 2 on gateway 1001 through the block's own
        // socket client. The wait then reads the adapter's data, since row 1 has no view to read.
        block.getmSocket().getSocketClient().emit("controlCmd", new JSONObject().put("gatewaySN", 1001).put("ctlSN", 2)
                .put("devNO", 2).put("cmd", "off").put("identity", 0).put("state", 1));
        waitUntil("第二路关闭", new Callable<Boolean>() {
            public Boolean call() {
                return ((Block_DeviceAdapter) devices.getAdapter()).getList().get(1).getEquipmentState() == 0;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // 监控：点选播放，全屏把同一个播放器交给 VideoActivity
        RecyclerView cameras = list(R.id.recylerView, 1);
        row(cameras, 0).performClick();
        waitUntil("播放", new Callable<Boolean>() {
            public Boolean call() {
                // Fullscreen is retried on every poll until an activity start is recorded. peek
                // leaves that Intent in place for getNextStartedActivity below.
                block.findViewById(R.id.fullscreen).performClick();
                return shadowOf(block).peekNextStartedActivity() != null;
            }
        });
        Intent full = shadowOf(block).getNextStartedActivity();
        assertEquals(0, full.getIntExtra("mode", 1));
        assertEquals("1号棚球机", ((BlockVideo.DataBean) full.getSerializableExtra("videoBean")).getVideoName());
        VideoPlayer player = WuLian.getInstance().getVideoPlayer();
        // assertSame checks identity: the private field, the player WuLian hands out and, below,
        // VideoActivity's field must all be one object.
        assertSame(ReflectionHelpers.getField(block, "videoPlayer"), player);
        assertTrue(player.m_iPlayID >= 0);
        // Only create() runs, so VideoActivity's field is read after onCreate alone.
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, full).create().get();
        assertSame(player, ReflectionHelpers.getField(video, "videoPlayer"));
    }

    @Test
    public void noControlPermission() throws Exception {
        // The guest account is used to reach the no-permission path. The switch click only shows a
        // dialog with adapter_text8, which is closed again after two seconds.
        open("guest", "654321", "A1", "b-1");
        ((TabLayout) block.findViewById(R.id.tabs)).getTabAt(1).select();
        RecyclerView devices = list(R.id.recylerView_device, 2);
        row(devices, 0).findViewById(R.id.eq_ref).performClick();
        assertEquals(block.getString(R.string.adapter_text8),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.label_complete));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emptyBlockAndCameraLoginFailure() throws Exception {
        // Block b-3 has no pictures and no sensors and one camera, whose login fails.
        open("admin", "123456", "A3", "b-3");
        assertEquals(0, pictures());
        list(R.id.recylerView_sensor, 0);
        assertEquals(View.VISIBLE, block.findViewById(R.id.empty_sensor).getVisibility());
        assertEquals(View.GONE, block.findViewById(R.id.empty_device).getVisibility());
        // 育苗室的密码为空：登录失败，提示并收起画面，不能全屏
        row(list(R.id.recylerView, 1), 0).performClick();
        waitUntil("提示", new Callable<Boolean>() {
            public Boolean call() {
                return block.getString(R.string.toast_20).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After the failed camera login, video_layout is expected to be INVISIBLE rather than
        // GONE, and fullscreen starts nothing.
        assertEquals(View.INVISIBLE, block.findViewById(R.id.video_layout).getVisibility());
        block.findViewById(R.id.fullscreen).performClick();
        assertNull(shadowOf(block).getNextStartedActivity());
    }
}
