/*
 * Robolectric tests for the about page and the pages it opens. The first test reaches it from the
 * home drawer once WuLian.updateVersion is set. It follows each started Intent by building the
 * target activity from that Intent and checking its labels, then rotates the about page. The other
 * two tests start StubServer and clear or seed updateVersion on com.vallavel.WuLian directly. This
 * covers the page fetching the version itself and a download that fails.
 */
package com.vallavel.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vallavel.bean.UpdateVersion;
import com.vallavel.stub.StubServer;
import com.vallavel.wulian.R;
import com.vallavel.wulian.TestUtil;
import com.vallavel.wulian.WuLian;
import com.vallavel.wulian.activity.HomeActivity;
import com.vallavel.wulian.activity.fragment.HomeTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 任务13：主页抽屉里的"关于"打开旧版关于页
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * Reads the current text of a TextView found by id in the given activity; the id must name a
     * TextView or the cast throws.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 抽屉"关于"打开关于页：显示本机版本和替身上的新版本；"检查更新"打开更新页，"意见反馈"打开反馈页 */
    @Test
    public void showsNewVersionAndOpensUpdateAndFeedback() throws Exception {
        HomeActivity home = HomeTabs.open("admin", "123456", 0);
        // Polls the main looper until the version result is stored, so the about page opened next
        // starts from a known version.
        TestUtil.waitUntil("主页取到版本信息", () -> WuLian.updateVersion != null);
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.about_app, 0);
        // getNextStartedActivity removes the recorded Intent, and the page is then built from that
        // same Intent so any extras it carries reach it.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        // The controller is kept so the same about page can be given a configuration change at the
        // end.
        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class, next).setup();
        final AboutActivity about = controller.get();
        assertEquals("V 1.0.0", text(about, R.id.version_id));
        assertEquals("有新的版本！", text(about, R.id.version_info));

        about.findViewById(R.id.check_update).performClick();
        next = shadowOf(about).getNextStartedActivity();
        assertEquals(VersionUpdate.class.getName(), next.getComponent().getClassName());
        VersionUpdate update = Robolectric.buildActivity(VersionUpdate.class, next).setup().get();
        // The update page shows the newer version's name, not the installed "V 1.0.0" seen on the
        // about page.
        assertEquals("V 9.9.9", text(update, R.id.version_id));
        Button download = update.findViewById(R.id.btn_update);
        assertEquals("下载更新", download.getText().toString());
        assertTrue(download.isEnabled());

        // Each getNextStartedActivity call consumes one Intent, and the update page's was taken
        // above, so this one belongs to the feedback click.
        about.findViewById(R.id.feedback).performClick();
        next = shadowOf(about).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), next.getComponent().getClassName());
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, next).setup().get();
        assertEquals(feedback.getString(R.string.about_feedback), text(feedback, R.id.tv_title));
        // The back label finishes the feedback page, and isFinishing is already true right after
        // the click.
        feedback.findViewById(R.id.tv_back).performClick();
        assertTrue(feedback.isFinishing());

        // 转成横屏后仍显示取到的版本信息
        Configuration land = new Configuration(about.getResources().getConfiguration());
        // Copying the current configuration and changing only the orientation makes
        // configurationChange see a rotation and nothing else.
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(land);
        assertEquals("有新的版本！", text(about, R.id.version_info));
    }

    /** 主页还没取到版本信息时打开关于页：关于页自己取到新版本 */
    @Test
    public void showsNewVersionBeforeHomeHasIt() throws Exception {
        // With updateVersion cleared, the notice can only come from a request made by the about
        // page itself, so the wait polls the view rather than the field.
        StubServer.start();
        com.vallavel.WuLian.updateVersion = null;
        final AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TestUtil.waitUntil("关于页取到版本信息", () -> "有新的版本！".equals(text(about, R.id.version_info)));
    }

    /** 新版本名段数不同（2.0 对本机 1.0.0）也可下载；安装包下载出错时提示失败，可重新下载 */
    @Test
    public void shorterVersionName_failedDownload() throws Exception {
        StubServer.start();
        // The version name "2.0" has two parts, against three in the installed "1.0.0". The url is
        // the download this test expects to fail.
        com.vallavel.WuLian.updateVersion = new Gson().fromJson("{versionCode:99,versionName:'2.0',appName:'物联',description:'',"
                + "url:'http://api.greenfield.example/download/missing.apk'}", UpdateVersion.class);
        // Storage is reported as mounted before the page is built, so that only the download
        // itself can fail.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        VersionUpdate update = Robolectric.buildActivity(VersionUpdate.class).setup().get();
        final Button download = update.findViewById(R.id.btn_update);
        assertEquals("下载更新", download.getText().toString());
        download.performClick();
        // Waits up to the 15 seconds TestUtil allows for the label to read "下载更新" again, then
        // expects version_toast4 as the latest toast.
        TestUtil.waitUntil("下载失败后恢复", () -> "下载更新".equals(download.getText().toString()));
        assertEquals(update.getString(R.string.version_toast4), ShadowToast.getTextOfLatestToast());
    }
}
