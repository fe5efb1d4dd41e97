/*
 * Reads this app's version code and name from its own PackageInfo and tells whether the screen
 * size class is large.
 */
package com.vallavel.wulian.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

/**
 * 程序版本与设备信息
 */
public class BuildTools {

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is installed, so this case is turned into an unchecked
            // exception instead of being handled.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 版本号
     */
    public static int getAppVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /**
     * 版本名
     */
    public static String getAppVersion(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * 是否是平板
     */
    public static boolean isTablet(Context context) {
        // Masks the size bits of screenLayout, so LARGE and XLARGE pass. For example, a NORMAL
        // screen (2) is below LARGE (3).
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
