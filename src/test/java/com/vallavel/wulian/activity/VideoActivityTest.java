/*
 * Drives the video tab and VideoActivity end to end against the HCNetSDK and INetSDK classes on
 * the test classpath, which record the last PTZ command. openTab fakes an active network of a
 * given type, logs in, opens tab 3 and waits until at least three rows are bound. play clicks a
 * row and builds VideoActivity from the recorded intent, keeping the controller so a test can run
 * later lifecycle steps. waitLabel and waitDialog poll the latest loading or alert dialog, because
 * device login and preview finish asynchronously. The custom SurfaceView shadow gives the player a
 * non-null Surface.
 */
package com.vallavel.wulian.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.company.NetSDK.INetSDK;
import com.hikvision.netsdk.HCNetSDK;
import com.vallavel.wulian.R;
import com.vallavel.wulian.TestUtil;
import com.vallavel.wulian.WuLian;
import com.vallavel.wulian.activity.fragment.HomeTabs;
import com.vallavel.wulian.bean.HomeVideoMList;
import com.vallavel.wulian.tools.video.VideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 工作9 视频：视频标签列出摄像头和位置，点开后 VideoActivity 经摄像头SDK登录、播放；云台、清晰度和出错的情况
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoActivityTest.ShadowPlayerView.class)
public class VideoActivityTest {

    /**
     * Robolectric 的 SurfaceHolder.getSurface() 为 null；真机上总有一个 Surface，创建之前无效
     */
    @Implements(SurfaceView.class)
    public static class ShadowPlayerView extends ShadowSurfaceView {
        /**
         * Each shadowed view keeps one holder, so repeated getHolder calls return the same object,
         * while getSurface builds a new Surface on every call.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return new Surface();
            }
        };

        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    private HomeActivity home;
    private RecyclerView list;
    private ActivityController<VideoActivity> controller;

    /**
     * 设好网络，登录并打开主页的视频标签（第4页），等列表出来
     */
    private void openTab(String user, String pwd, int network) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The arguments are state, type, subtype 0, available and connected state; the type
        // decides Wi-Fi or mobile, which mobileDataAsksFirst depends on.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, network, 0, true, NetworkInfo.State.CONNECTED));
        home = HomeTabs.open(user, pwd, 3);
        list = (RecyclerView) home.findViewById(R.id.lv_video);
        TestUtil.waitUntil("视频列表", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A bound holder at position 2 means rows 0 to 2 exist, and the tests index all
                // three.
                return list.getAdapter() != null && list.findViewHolderForAdapterPosition(2) != null;
            }
        });
    }

    private View row(int position) {
        // This only works for a position the RecyclerView has already bound.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * 点一个摄像头，打开点击启动的 VideoActivity
     */
    private VideoActivity play(int position) {
        row(position).performClick();
        // Taking the intent here also clears it, so a later play call sees only its own start.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        // The controller is kept in a field so playsDahua can pause, stop and destroy this exact
        // instance.
        controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * 等最新的加载框显示结果
     */
    private void waitLabel(final String label) throws Exception {
        TestUtil.waitUntil(label, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This expects the newest dialog to be the loading dialog, whose label_complete
                // text changes to the result.
                TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.label_complete);
                return label.equals(text.getText().toString());
            }
        });
    }

    /**
     * 等出错对话框显示这条消息
     */
    private void waitDialog(final String message) throws Exception {
        TestUtil.waitUntil(message, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // isShowing is checked so that an older dismissed dialog with the same message
                // does not end the wait.
                return dialog != null && dialog.isShowing() && message.equals(shadowOf(dialog).getMessage().toString());
            }
        });
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void touch(View view, int action) {
        // The event has equal down and event times at point (1, 1) with no meta state, enough for
        // a press on a small button.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    @Test
    public void listsCamerasAndPlaysHikvision() throws Exception {
        openTab("admin", "123456", ConnectivityManager.TYPE_WIFI);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("1号棚球机", text(row(0), R.id.item_videoName));
        assertEquals(home.getString(R.string.video_info), text(row(0), R.id.item_videoFrom));
        assertEquals("东区 > A2", text(row(1), R.id.item_videoFrom));
        // A long press shows a dialog listing every location of the camera.
        row(0).performLongClick();
        String places = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(places, places.contains("东区 > A1") && places.contains("西区 > B1"));

        VideoActivity video = play(0);
        waitLabel("连接成功");
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_control_1).getVisibility());
        touch(video.findViewById(R.id.btn_ptz_up), MotionEvent.ACTION_DOWN);
        // Only the press is sent; the value compared is the command the HCNetSDK class recorded.
        assertEquals(21, HCNetSDK.getInstance().lastPTZCommand);
        touch(video.findViewById(R.id.btn_ptz_zoomIn), MotionEvent.ACTION_DOWN);
        assertEquals(11, HCNetSDK.getInstance().lastPTZCommand);

        // 清晰度：选高清后重新登录、重新预览
        Field player = VideoActivity.class.getDeclaredField("videoPlayer");
        player.setAccessible(true);
        int playID = ((VideoPlayer) player.get(video)).m_iPlayID;
        video.findViewById(R.id.btn_dwStreamType).performClick();
        // The quality choices are in a PopupWindow, found through the application shadow rather
        // than the activity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_HD).performClick();
        // The chosen stream type is stored globally in WuLian, with HD as 0.
        assertEquals(0, WuLian.dwStreamType);
        assertEquals(video.getString(R.string.video_hd), text(video.getWindow().getDecorView(), R.id.btn_dwStreamType));
        waitLabel("已切换");
        int newPlayID = ((VideoPlayer) player.get(video)).m_iPlayID;
        // A new non-negative play id shows that the preview was started again rather than kept.
        assertTrue(newPlayID >= 0 && newPlayID != playID);
    }

    @Test
    public void playsDahua() throws Exception {
        openTab("admin", "123456", ConnectivityManager.TYPE_WIFI);
        VideoActivity video = play(1);
        waitLabel("连接成功");
        // 音量键照常交给系统；返回关闭画面并注销设备
        assertFalse(video.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // The login handle is read before closing; after destroy, a PTZ call with it must return
        // false, which shows the device was logged out.
        long handle = ReflectionHelpers.getField(video, "mloginHandle");
        video.findViewById(R.id.btn_back).performClick();
        controller.pause().stop().destroy();
        assertFalse(INetSDK.SDKPTZControl(handle, 0, 0, (byte) 0, (byte) 8, (byte) 0, false));
    }

    @Test
    public void noVideoPermissionHidesPtz() throws Exception {
        openTab("guest", "654321", ConnectivityManager.TYPE_WIFI);
        VideoActivity video = play(0);
        waitLabel("连接成功");
        assertEquals(View.GONE, video.findViewById(R.id.video_control_1).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.video_control_2).getVisibility());

        // 大华摄像头上滑动也不转动镜头
        INetSDK.lastPTZCommand = -1;
        video = play(1);
        waitLabel("连接成功");
        View surface = video.findViewById(R.id.Sur_Player);
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(400);
        MotionEvent move = MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 20, 10, 0);
        // addBatch adds a later sample at x 200, so the drag runs from x 10 to x 200 at a constant
        // y of 10.
        move.addBatch(SystemClock.uptimeMillis(), 200, 10, 1, 1, 0);
        surface.dispatchTouchEvent(move);
        assertEquals(-1, INetSDK.lastPTZCommand);
    }

    /** 没网时打开的视频页，网络恢复后选中它时取到列表 */
    @Test
    public void tabOpenedOffline_loadsWhenShownOnline() throws Exception {
        home = HomeTabs.openOffline("admin", "123456", 3);
        list = (RecyclerView) home.findViewById(R.id.lv_video);
        TestUtil.waitUntil("视频列表", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any child row is enough here, since only list loading is tested, not specific
                // positions.
                return list.getAdapter() != null && list.getChildCount() > 0;
            }
        });
    }

    @Test
    public void missingCameraShowsError() throws Exception {
        openTab("admin", "123456", ConnectivityManager.TYPE_WIFI);
        row(0).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        HomeVideoMList camera = (HomeVideoMList) intent.getSerializableExtra("videoList");
        // The camera extra is replaced with a uuid the stub does not know, before VideoActivity
        // reads it.
        camera.setUuid("v-removed");
        intent.putExtra("videoList", camera);
        Robolectric.buildActivity(VideoActivity.class, intent).setup();
        waitDialog("视频设备连接失败。");
    }

    @Test
    public void backWhileConnecting() throws Exception {
        openTab("admin", "123456", ConnectivityManager.TYPE_WIFI);
        row(0).performClick();
        // Only create() runs, so back is pressed while the device connection is still pending.
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, shadowOf(home).getNextStartedActivity()).create().get();
        video.findViewById(R.id.btn_back).performClick();
        assertTrue(video.isFinishing());
    }

    @Test
    public void refusedLoginShowsErrorDialog() throws Exception {
        openTab("admin", "123456", ConnectivityManager.TYPE_WIFI);
        // Row 2 is the camera whose login the stub refuses.
        play(2);
        waitDialog("用户名密码错误。注册时输入的用户名或者密码错误。");
    }

    @Test
    public void mobileDataAsksFirst() throws Exception {
        openTab("admin", "123456", ConnectivityManager.TYPE_MOBILE);
        row(0).performClick();
        // On mobile data no start is recorded until the user confirms the dialog.
        assertNull(shadowOf(home).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.home_video1), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the positive button's handler, which then starts VideoActivity.
        ShadowLooper.idleMainLooper();
        assertEquals(VideoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
