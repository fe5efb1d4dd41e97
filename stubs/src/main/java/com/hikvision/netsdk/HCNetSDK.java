/*
 * Stand-in for Hikvision's HCNetSDK (vendor jar + native libraries, in no reachable registry). Written from
 * its callers in this project (VideoPlayer and both trees' VideoActivity), with only the members they use.
 */
package com.hikvision.netsdk;

import java.util.HashSet;
import java.util.Set;

/**
 * 海康网络SDK。摄像头是模拟设备，不连网络：用户名和密码都不为空时登录成功，
 * 已登录的ID才能预览，云台、注销和停止预览只对有效的句柄应答
 */
public class HCNetSDK {

    public static final int NET_DVR_PASSWORD_ERROR = 1; //用户名密码错误
    public static final int NET_DVR_NETWORK_FAIL_CONNECT = 7; //连接设备失败
    public static final int NET_DVR_PARAMETER_ERROR = 17; //参数错误
    public static final int NET_DVR_USERNOTEXIST = 47; //用户不存在（未登录的ID）
    public static final int NET_DVR_SYSHEAD = 1; //系统头数据
    public static final int NET_DVR_STREAMDATA = 2; //视频流数据

    private static HCNetSDK instance = new HCNetSDK();
    private Set<Integer> users = new HashSet<Integer>(); //已登录的ID
    private Set<Integer> plays = new HashSet<Integer>(); //正在预览的句柄
    private int nextHandle = 0;
    private int lastError = 0;
    /** 最近一次云台命令（测试读取） */
    public int lastPTZCommand = -1;

    public static HCNetSDK getInstance() {
        return instance;
    }

    public boolean NET_DVR_Init() {
        return true;
    }

    public boolean NET_DVR_Cleanup() {
        return true;
    }

    public synchronized int NET_DVR_GetLastError() {
        return lastError;
    }

    /**
     * 通过解析服务器取设备的IP和端口
     */
    public synchronized boolean NET_DVR_GetDVRIPByResolveSvr_EX(String sServerIP, int wServerPort, String sDVRName, byte[] sGetIP, INT_PTR dwPort) {
        if (sDVRName == null || sDVRName.isEmpty()) {
            lastError = NET_DVR_PARAMETER_ERROR;
            return false;
        }
        // The resolve server's own address and port are copied back as the device's without any
        // query, whereas the real call asks that server for the IP and port registered under
        // sDVRName.
        byte[] ip = sServerIP.getBytes();
        System.arraycopy(ip, 0, sGetIP, 0, Math.min(ip.length, sGetIP.length));
        dwPort.iValue = wServerPort;
        return true;
    }

    public synchronized int NET_DVR_Login_V30(String sDVRIP, int wDVRPort, String sUserName, String sPassword) {
        if (sUserName == null || sUserName.isEmpty() || sPassword == null || sPassword.isEmpty()) {
            lastError = NET_DVR_PASSWORD_ERROR;
            return -1;
        }
        users.add(nextHandle);
        return nextHandle++;
    }

    public synchronized boolean NET_DVR_Logout_V30(int lUserID) {
        return answer(users.remove(lUserID), NET_DVR_USERNOTEXIST);
    }

    /**
     * 开始预览，先把系统头交给回调
     */
    public synchronized int NET_DVR_RealPlay_V30(int lUserID, NET_DVR_CLIENTINFO lpClientInfo, RealPlayCallBack fRealDataCallBack_V30, boolean bBlocked) {
        if (!answer(users.contains(lUserID), NET_DVR_USERNOTEXIST)) {
            return -1;
        }
        int handle = nextHandle++;
        plays.add(handle);
        // Only this one 40-byte header ever reaches the callback, and no NET_DVR_STREAMDATA
        // follows it. The real SDK keeps feeding stream data for as long as the preview runs.
        // lpClientInfo and bBlocked are ignored here.
        fRealDataCallBack_V30.fRealDataCallBack(handle, NET_DVR_SYSHEAD, new byte[40], 40);
        return handle;
    }

    public synchronized boolean NET_DVR_StopRealPlay(int lRealHandle) {
        return answer(plays.remove(lRealHandle), NET_DVR_PARAMETER_ERROR);
    }

    public synchronized boolean NET_DVR_PTZControl_Other(int lUserID, int lChannel, int dwPTZCommand, int dwStop) {
        if (!answer(users.contains(lUserID), NET_DVR_USERNOTEXIST)) {
            return false;
        }
        lastPTZCommand = dwPTZCommand;
        return true;
    }

    public boolean NET_DVR_PTZControlWithSpeed_Other(int lUserID, int lChannel, int dwPTZCommand, int dwStop, int dwSpeed) {
        return NET_DVR_PTZControl_Other(lUserID, lChannel, dwPTZCommand, dwStop);
    }

    private boolean answer(boolean ok, int error) {
        if (!ok) {
            lastError = error;
        }
        return ok;
    }
}
