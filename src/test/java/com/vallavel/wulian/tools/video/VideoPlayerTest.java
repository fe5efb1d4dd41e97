/*
 * Tests two video player wrappers through their return codes. The first test drives VideoPlayer:
 * loginDevice overloads returning 0, 10 or 1, play before any preview, Login, then startPreview
 * and stopPreview, which set and reset m_iPort. The second logs in with IPLoginModule and starts a
 * LivePreviewModule preview. The preview fails until the module gets the login handle and the
 * device info, and ptzControl is called afterwards.
 */
package com.vallavel.wulian.tools.video;

import android.view.SurfaceView;

import com.vallavel.wulian.tools.video.DaHua.IPLoginModule;
import com.vallavel.wulian.tools.video.DaHua.LivePreviewModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 播放器的约定：登录返回码（1 成功，0 用户名密码错误，10 其他失败），两套界面的预览和停止
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    @Test
    public void hikvisionLoginCodesAndPreview() {
        VideoPlayer player = new VideoPlayer();
        player.setSurfaceView(new SurfaceView(RuntimeEnvironment.getApplication()));
        // An empty password must give 0. The five-argument overload with an empty second argument
        // must give 10.
        assertEquals(0, player.loginDevice("127.0.0.1", 8000, "admin", ""));
        assertEquals(10, player.loginDevice("127.0.0.1", "", 7071, "admin", "pwd"));
        // play is called before any Login, so -1 is expected.
        assertEquals(-1, player.play(1, 1));
        assertTrue(player.Login("127.0.0.1", 8000, "admin", "pwd"));
        // A started preview gives a non-negative result and leaves a port in m_iPort. stopPreview
        // then returns -1 and sets m_iPort back to -1.
        assertTrue(player.startPreview(1, 0) >= 0);
        assertTrue(player.m_iPort >= 0);
        assertEquals(-1, player.stopPreview());
        assertEquals(-1, player.m_iPort);
        assertTrue(player.Logout());
        // After Logout, the five-argument overload with a non-empty second argument must succeed
        // with 1.
        assertEquals(1, player.loginDevice("127.0.0.1", "cam-1", 7071, "admin", "pwd"));
    }

    @Test
    public void dahuaLoginAndPreview() {
        SurfaceView view = new SurfaceView(RuntimeEnvironment.getApplication());
        IPLoginModule login = new IPLoginModule();
        assertFalse(login.login("127.0.0.1", 37777, "admin", ""));
        assertTrue(login.login("127.0.0.1", 37777, "admin", "pwd"));
        LivePreviewModule preview = new LivePreviewModule(RuntimeEnvironment.getApplication());
        // startPlay must fail before setMloginHandle and setmDeviceInfo, so the preview depends on
        // both values from the login module.
        assertFalse(preview.startPlay(0, 1, view));
        preview.setMloginHandle(login.getLoginHandle());
        preview.setmDeviceInfo(login.getDeviceInfo());
        assertTrue(preview.startPlay(0, 1, view));
        assertTrue(preview.ptzControl(0, 32, (byte) 8, (byte) 8));
    }
}
