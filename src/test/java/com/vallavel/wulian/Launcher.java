/*
 * Starts SplashActivity the way the system launcher would, lets its delay run, builds whatever
 * activity the splash started and prints that screen's visible view tree to standard output.
 * start() needs this order: StubServer first, so network calls have somewhere to go; then the
 * splash with three seconds of main-looper time; then the next screen with one more second before
 * printing. print walks the tree depth first, adding two spaces of indent per level.
 */
package com.vallavel.wulian;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallavel.stub.StubServer;
import com.vallavel.wulian.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * 启动程序：起动替身服务器，像 Android 一样用 MAIN/LAUNCHER 启动 SplashActivity，打印闪屏之后显示的界面。
 * 运行：mvn -B test -Dtest=Launcher（README）。它不属于测试集。
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class Launcher {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.vallavel.wulian", SplashActivity.class.getName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // idleFor moves the paused main looper's clock forward, so posts delayed by up to three
        // seconds run without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("=== 闪屏之后：" + next.getComponent().getClassName() + " ===");
        Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        print(screen.getWindow().getDecorView(), "");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The class is looked up by the component's name, and a missing class becomes an
            // IllegalStateException that fails start().
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids whose package byte is 0x7f, the app's own resources, get a name. This leaves
        // out framework ids and views with no id (getId() is -1).
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f
                ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = "";
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            text = " \"" + tv.getText() + "\"" + (tv.getHint() != null ? " (" + tv.getHint() + ")" : "");
        }
        // A view with neither an app id nor text is not printed, but its children are still
        // visited at the deeper indent.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
