package com.vallavel.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.widget.Button;
import android.widget.TextView;

import com.vallavel.WuLian;
import com.vallavel.stub.StubServer;
import com.vallavel.wulian.R;
import com.vallavel.wulian.TestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 任务13：抽屉里的"关于"打开旧版关于页（和抽屉一样直接启动 AboutActivity）
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        WuLian.updateVersion = null;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 显示本机版本和替身上的新版本；"检查更新"打开更新页，"意见反馈"打开反馈页 */
    @Test
    public void showsNewVersionAndOpensUpdateAndFeedback() throws Exception {
        final AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("V 1.0.0", text(about, R.id.version_id));
        TestUtil.waitUntil("新版本提示", () -> "有新的版本！".equals(text(about, R.id.version_info)));

        about.findViewById(R.id.check_update).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(VersionUpdate.class.getName(), next.getComponent().getClassName());
        VersionUpdate update = Robolectric.buildActivity(VersionUpdate.class, next).setup().get();
        assertEquals("V 9.9.9", text(update, R.id.version_id));
        Button download = update.findViewById(R.id.btn_update);
        assertEquals("下载更新", download.getText().toString());
        assertTrue(download.isEnabled());

        about.findViewById(R.id.feedback).performClick();
        next = shadowOf(about).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), next.getComponent().getClassName());
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, next).setup().get();
        assertEquals("意见反馈", text(feedback, R.id.tv_title));
        feedback.findViewById(R.id.tv_back).performClick();
        assertTrue(feedback.isFinishing());
    }

    /** 打开时还没有版本信息也不出错；转成横屏后用已取到的版本信息显示 */
    @Test
    public void rotationShowsKnownVersion() throws Exception {
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        final AboutActivity about = controller.get();
        TestUtil.waitUntil("版本信息", () -> WuLian.updateVersion != null);
        Configuration land = new Configuration(about.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(land);
        assertEquals("有新的版本！", text(about, R.id.version_info));
        assertEquals("V 1.0.0", text(about, R.id.version_id));
    }
}
