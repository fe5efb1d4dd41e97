/*
 * Turns the translucent status bar flag on or off for a window; below Android 4.4 (KITKAT) both
 * calls do nothing.
 */
package com.vallavel.wulian.tools.system_UI;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏
 */
public class Statusbar_Tools {

    /**
     * 设置状态栏是否透明（4.4以上）
     */
    public static void setTranslucentStatus(Activity activity, boolean on) {
        // Turning the flag on goes through the Window overload, which holds the version check.
        if (on) {
            setTranslucentStatus(activity.getWindow());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 设置状态栏透明（4.4以上）
     */
    public static void setTranslucentStatus(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
