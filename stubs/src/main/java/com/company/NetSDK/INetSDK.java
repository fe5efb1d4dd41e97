/*
 * Stand-in for Dahua's NetSDK (com.company.NetSDK.INetSDK, vendor jar + native libraries, in no reachable
 * registry). Written from its callers in this project (the DaHua wrappers), with only the members they use.
 */
package com.company.NetSDK;

import android.view.SurfaceView;

import java.util.HashSet;
import java.util.Set;

/**
 * 大华网络SDK。摄像头是模拟设备，不连网络：用户名和密码都不为空时登录成功，
 * 已登录的句柄才能预览、控制云台和注销，停止预览只对有效的预览句柄应答
 */
public class INetSDK {

    public static final int NET_LOGIN_ERROR_PASSWORD = 0x80000000 | 100; //密码不正确
    public static final int NET_INVALID_HANDLE = 0x80000000 | 4; //无效句柄

    private static Set<Long> logins = new HashSet<Long>(); //已登录的句柄
    private static Set<Long> plays = new HashSet<Long>(); //正在预览的句柄
    private static long nextHandle = 1;
    private static int lastError = 0;
    /** 最近一次云台命令（测试读取） */
    public static int lastPTZCommand = -1;

    public static boolean Init() {
        return true;
    }

    public static synchronized int GetLastError() {
        return lastError;
    }

    /**
     * 登录，失败返回0
     */
    public static synchronized long LoginEx2(String pchDVRIP, int wDVRPort, String pchUserName, String pchPassword, NET_DEVICEINFO_Ex lpDeviceInfo) {
        if (pchUserName == null || pchUserName.isEmpty() || pchPassword == null || pchPassword.isEmpty()) {
            lastError = NET_LOGIN_ERROR_PASSWORD;
            return 0;
        }
        // Nothing here contacts pchDVRIP or fills lpDeviceInfo, whereas the real NetSDK connects
        // to the device and fills that structure when the login succeeds.
        logins.add(nextHandle);
        return nextHandle++;
    }

    public static synchronized boolean Logout(long lLoginID) {
        return answer(logins.remove(lLoginID));
    }

    /**
     * 在hWnd上开始预览，rType 2 主码流，3 辅码流；失败返回0
     */
    public static synchronized long RealPlayEx(long lLoginID, int nChannelID, SurfaceView hWnd, int rType) {
        if (!answer(logins.contains(lLoginID))) {
            return 0;
        }
        // Nothing is drawn on hWnd, whereas the real SDK renders the channel's video onto that
        // surface.
        plays.add(nextHandle);
        return nextHandle++;
    }

    public static synchronized boolean StopRealPlayEx(long lRealHandle) {
        return answer(plays.remove(lRealHandle));
    }

    public static synchronized boolean SDKPTZControl(long lLoginID, int nChannelID, int dwPTZCommand, byte param1, byte param2, byte param3, boolean dwStop) {
        lastPTZCommand = dwPTZCommand;
        return answer(logins.contains(lLoginID));
    }

    private static boolean answer(boolean ok) {
        if (!ok) {
            lastError = NET_INVALID_HANDLE;
        }
        return ok;
    }
}
