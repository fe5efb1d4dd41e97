/*
 * Tests the update flow. Home learns of a newer version from StubServer, then posts a notification
 * and a dialog; accepting the dialog opens VersionUpdate. That screen downloads the package into
 * WuLian/Download under external storage, shows progress, and offers installation through a
 * package-archive VIEW intent. Two tests skip Home by setting the static WuLian.updateVersion from
 * JSON and building VersionUpdate without an intent. The button then depends on the version data
 * and on whether a matching file already exists: versionCode 1 gives a disabled latest-version
 * state, and 99 offers a download.
 */
package com.vallavel.wulian.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vallavel.stub.StubServer;
import com.vallavel.wulian.R;
import com.vallavel.wulian.TestUtil;
import com.vallavel.wulian.WuLian;
import com.vallavel.wulian.activity.fragment.HomeTabs;
import com.vallavel.wulian.bean.UpdateVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * 任务14 版本更新：提示、下载、安装
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class VersionUpdateTest {

    private static String text(VersionUpdate update, int id) {
        return ((TextView) update.findViewById(id)).getText().toString();
    }

    /** 安装界面发出的Intent */
    private static void assertInstall(VersionUpdate update) {
        // This takes the next recorded start; the 32 KiB length matches both the stubbed download
        // and the file written by hand in the last test.
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data path is opened as a local File, so the intent must point at the package on
        // disk.
        assertEquals(32 * 1024, new File(install.getData().getPath()).length());
    }

    @Test
    public void newVersion_notifyShowDownloadInstall() throws Exception {
        HomeActivity home = HomeTabs.open("admin", "123456", 0);
        // The version check runs asynchronously, so the test polls until a dialog exists.
        TestUtil.waitUntil("新版本对话框", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The notification is looked up under the id 710 that the app posts it with.
        Notification notification = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(710);
        assertEquals(home.getString(R.string.toast_4), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.toast_5), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog button's handling is queued on the main looper, so idling is needed before
        // the started activity is recorded.
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(VersionUpdate.class.getName(), next.getComponent().getClassName());

        // External storage is reported as mounted before the screen is built, so the package can
        // be written under its directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        VersionUpdate update = Robolectric.buildActivity(VersionUpdate.class, next).setup().get();
        assertEquals("物联", text(update, R.id.app_name));
        assertEquals("V 9.9.9", text(update, R.id.version_id));
        assertEquals("V 9.9.9:\n\n1. 新增气肥管理\n2. 修复已知问题", text(update, R.id.text_versionNote));

        update.findViewById(R.id.btn_update).performClick();
        // Each poll advances the clock 300 ms so progress updates and the completion dialog can
        // run; a newest dialog other than the first signals that the download finished.
        TestUtil.waitUntil("下载完成", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return ShadowAlertDialog.getLatestAlertDialog() != dialog;
        });
        assertEquals(100, ((ProgressBar) update.findViewById(R.id.progressBar)).getProgress());
        assertEquals("下载完成！", text(update, R.id.tvbar));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling again lets the install click run before the intent is checked.
        ShadowLooper.idleMainLooper();
        assertInstall(update);
    }

    @Test
    public void cancelledDownload_notOfferedForInstall() throws Exception {
        StubServer.start();
        // Gson.fromJson parses leniently, which accepts the unquoted names and single-quoted
        // strings here.
        WuLian.updateVersion = new Gson().fromJson("{data:{versionCode:99,versionName:'9.9.9',appName:'物联',description:'',"
                + "url:'http://api.greenfield.example/download/wulian.apk'}}", UpdateVersion.class);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        VersionUpdate update = Robolectric.buildActivity(VersionUpdate.class).setup().get();
        update.findViewById(R.id.btn_update).performClick();
        // The second click on the same button is the one expected to cancel the download started
        // by the first.
        update.findViewById(R.id.btn_update).performClick();
        File dir = new File(Environment.getExternalStorageDirectory(), "WuLian/Download");
        // Once a partial file exists, a fresh screen must still offer a download, so a file left
        // by a cancelled run is not taken as complete.
        TestUtil.waitUntil("开始写文件", () -> dir.list() != null && dir.list().length > 0);
        VersionUpdate again = Robolectric.buildActivity(VersionUpdate.class).setup().get();
        assertEquals("下载更新", text(again, R.id.btn_update));
    }

    @Test
    public void latestOrAlreadyDownloaded_buttonState() throws Exception {
        Gson gson = new Gson();
        // This JSON has no url, so this part of the test needs no download.
        WuLian.updateVersion = gson.fromJson("{data:{versionCode:1,versionName:'1.0.0',appName:'物联',description:''}}", UpdateVersion.class);
        VersionUpdate latest = Robolectric.buildActivity(VersionUpdate.class).setup().get();
        assertEquals("最新版本", text(latest, R.id.btn_update));
        assertFalse(latest.findViewById(R.id.btn_update).isEnabled());

        // 安装包已下载过：直接显示完成，点按钮就安装
        WuLian.updateVersion = gson.fromJson("{data:{versionCode:99,versionName:'9.9.9',appName:'物联',description:''}}", UpdateVersion.class);
        File dir = new File(Environment.getExternalStorageDirectory(), "WuLian/Download");
        dir.mkdirs();
        // The file is named wulian_ plus versionName plus .apk; its 32 KiB of zeros match the size
        // assertInstall expects.
        Files.write(new File(dir, "wulian_9.9.9.apk").toPath(), new byte[32 * 1024]);
        VersionUpdate downloaded = Robolectric.buildActivity(VersionUpdate.class).setup().get();
        // A file already on disk shows the progress frame at 100 with an install button, without
        // any request.
        assertEquals(View.VISIBLE, downloaded.findViewById(R.id.progress_Frame).getVisibility());
        assertEquals(100, ((ProgressBar) downloaded.findViewById(R.id.progressBar)).getProgress());
        assertEquals("立即安装", text(downloaded, R.id.btn_update));
        downloaded.findViewById(R.id.btn_update).performClick();
        assertInstall(downloaded);
    }
}
