/*
 * Answers whether the device has a connected network and whether that network is Wi-Fi, through
 * one shared ConnectivityManager. init must be called before either query, or connectivityManager
 * is still null.
 */
package com.vallavel.wulian.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接状态
 */
public class NetManager {
    private static NetManager netManager;
    private ConnectivityManager connectivityManager;

    public static NetManager instance() {
        if (netManager == null) {
            netManager = new NetManager();
        }
        return netManager;
    }

    public void init(Context context) {
        // The application context is used so the instance holds no Activity.
        connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * 是否有网络连接
     */
    public boolean isNetworkConnected() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 是否连接的是Wifi
     */
    public boolean isWifiConnected() {
        return isNetworkConnected() && connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
    }
}
