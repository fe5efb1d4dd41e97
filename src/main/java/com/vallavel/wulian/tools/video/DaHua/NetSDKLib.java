/*
 * Keeps one eagerly created instance whose init starts the NetSDK library. A failed Init leaves
 * mInit false, so the next call tries again.
 */
package com.vallavel.wulian.tools.video.DaHua;

import com.company.NetSDK.INetSDK;

/**
 * 大华网络SDK的全局初始化，只初始化一次
 */
public class NetSDKLib {

    private static NetSDKLib instance = new NetSDKLib();
    private boolean mInit = false;

    public static NetSDKLib getInstance() {
        return instance;
    }

    /**
     * The method is synchronized so two threads cannot both run Init.
     */
    public synchronized void init() {
        if (!mInit) {
            mInit = INetSDK.Init();
        }
    }
}
