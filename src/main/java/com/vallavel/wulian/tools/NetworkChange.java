/*
 * A shared broadcast receiver that keeps the last known network type (Wi-Fi, mobile or none). On
 * each broadcast it re-reads the type from NetManager and tells every listener only when the type
 * has changed.
 */
package com.vallavel.wulian.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络变化监听，由WuLian注册接收网络变化广播，在主线程通知各个监听者
 */
public class NetworkChange extends BroadcastReceiver {
    private static final int NONE = 0;
    private static final int MOBILE = 1;
    private static final int WIFI = 2;

    private static NetworkChange networkChange;
    private List<OnNetWorkChange> listeners = new ArrayList<>();
    /**
     * This is read when the instance is built, so NetManager.init must already have run.
     */
    private int status = getStatus();

    public static NetworkChange getInstance() {
        if (networkChange == null) {
            networkChange = new NetworkChange();
        }
        return networkChange;
    }

    public void setOnNetWorkChange(OnNetWorkChange onNetWorkChange) {
        // A listener added twice is called twice per change; delOnNetWorkChange removes one copy.
        listeners.add(onNetWorkChange);
    }

    public void delOnNetWorkChange(OnNetWorkChange onNetWorkChange) {
        listeners.remove(onNetWorkChange);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int newStatus = getStatus();
        if (newStatus != status) {
            int oldStatus = status;
            status = newStatus;
            // Iterating over a copy lets a listener add or remove listeners inside onChange.
            for (OnNetWorkChange onNetWorkChange : new ArrayList<>(listeners)) {
                // The three constants are passed each time so a listener can compare oldStatus and
                // newStatus with them. For example, losing Wi-Fi with no other network gives
                // onChange(2, 1, 0, 2, 0).
                onNetWorkChange.onChange(WIFI, MOBILE, NONE, oldStatus, newStatus);
            }
        }
    }

    /**
     * 当前网络：2 Wifi，1 移动网络，0 无网络
     */
    private int getStatus() {
        if (NetManager.instance().isWifiConnected()) {
            return WIFI;
        }
        return NetManager.instance().isNetworkConnected() ? MOBILE : NONE;
    }

    public interface OnNetWorkChange {
        void onChange(int wifi, int mobile, int none, int oldStatus, int newStatus);
    }
}
