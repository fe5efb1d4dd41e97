/*
 * Logs into a device through the NetSDK library by address and port. It keeps the handle and
 * device info, whose types match the setters of LivePreviewModule.
 */
package com.vallavel.wulian.tools.video.DaHua;

import android.util.Log;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;

/**
 * 大华设备用IP和端口登录（在子线程调用）
 */
public class IPLoginModule {

    private final String TAG = "IPLoginModule";
    private long mLoginHandle = 0;
    private NET_DEVICEINFO_Ex mDeviceInfo = new NET_DEVICEINFO_Ex();

    public boolean login(String ip, int port, String user, String pwd) {
        // A new login overwrites the earlier handle, and 0 means failure; mDeviceInfo is handed to
        // the SDK to receive the device details.
        mLoginHandle = INetSDK.LoginEx2(ip, port, user, pwd, mDeviceInfo);
        if (mLoginHandle == 0) {
            Log.e(TAG, "登录失败，错误代码：" + INetSDK.GetLastError());
            return false;
        }
        return true;
    }

    public long getLoginHandle() {
        return mLoginHandle;
    }

    public NET_DEVICEINFO_Ex getDeviceInfo() {
        return mDeviceInfo;
    }
}
