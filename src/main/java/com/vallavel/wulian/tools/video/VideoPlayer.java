/*
 * Logs into a device through HCNetSDK, starts a live preview and decodes the stream onto a
 * SurfaceView with the PlayM4 Player. The usual order is setSurfaceView, loginDevice, play, then
 * stop and Logout, with Cleanup to release the SDK. play hands realPlayCallBack to the SDK: the
 * first system header opens a player port, and later stream data is fed into that port. m_iLogID,
 * m_iPlayID and m_iPort are the shared state, and the stop and logout methods reset them to -1.
 */
package com.vallavel.wulian.tools.video;

import android.util.Log;
import android.view.SurfaceView;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.INT_PTR;
import com.hikvision.netsdk.NET_DVR_CLIENTINFO;
import com.hikvision.netsdk.RealPlayCallBack;

import org.MediaPlayer.PlayM4.Player;

/**
 * 海康视频播放器：HCNetSDK 登录和预览，PlayM4 在 SurfaceView 上解码显示
 * 新界面用 loginDevice/play/stop，旧界面用 Login/startPreview/stopPreview
 */
public class VideoPlayer {

    private final String TAG = "VideoPlayer";
    /** 登录句柄（<0 未登录） */
    public int m_iLogID = -1;
    /** 预览句柄（<0 未预览） */
    public int m_iPlayID = -1;
    /** 播放库端口（-1 无） */
    public int m_iPort = -1;
    private SurfaceView m_osurfaceView;

    public void setSurfaceView(SurfaceView surfaceView) {
        this.m_osurfaceView = surfaceView;
    }

    /**
     * 用IP和端口登录（在子线程调用）
     * @return 1 成功；0 用户名密码错误；7 设备不在线或连接超时；10 其他连接失败
     */
    public int loginDevice(String ip, int port, String user, String pwd) {
        HCNetSDK sdk = HCNetSDK.getInstance();
        // Init runs on every login; a failed init is reported as 10, like any other connection
        // failure.
        if (!sdk.NET_DVR_Init()) {
            return 10;
        }
        m_iLogID = sdk.NET_DVR_Login_V30(ip, port, user, pwd);
        if (m_iLogID >= 0) {
            return 1;
        }
        Log.e(TAG, "登录失败，错误代码：" + sdk.NET_DVR_GetLastError());
        // The error code is read again here. A password error maps to 0, a failed connection to 7,
        // and anything else to 10.
        switch (sdk.NET_DVR_GetLastError()) {
            case HCNetSDK.NET_DVR_PASSWORD_ERROR:
                return 0;
            case HCNetSDK.NET_DVR_NETWORK_FAIL_CONNECT:
                return 7;
            default:
                return 10;
        }
    }

    /**
     * 先通过解析服务器（ip:port）用设备标识 szDeviceInfo 取得设备地址，再登录，返回值同上
     */
    public int loginDevice(String ip, String szDeviceInfo, int port, String user, String pwd) {
        // The 16 bytes hold a dotted IPv4 address, and unused bytes stay 0.
        byte[] devIP = new byte[16];
        INT_PTR devPort = new INT_PTR();
        if (!HCNetSDK.getInstance().NET_DVR_GetDVRIPByResolveSvr_EX(ip, port, szDeviceInfo, devIP, devPort)) {
            Log.e(TAG, "解析设备地址失败，错误代码：" + HCNetSDK.getInstance().NET_DVR_GetLastError());
            return 10;
        }
        return loginDevice(new String(devIP).trim(), devPort.iValue, user, pwd);
    }

    public boolean Login(String ip, int port, String user, String pwd) {
        // Any code other than 1 becomes false, so the reason is not passed on.
        return loginDevice(ip, port, user, pwd) == 1;
    }

    /**
     * 开始预览
     * @param streamType 0 主码流（高清），1 子码流（标清）
     * @return 预览句柄，-1 失败（错误见 NET_DVR_GetLastError）
     */
    public int play(int channel, int streamType) {
        NET_DVR_CLIENTINFO clientInfo = new NET_DVR_CLIENTINFO();
        clientInfo.lChannel = channel;
        // The stream type goes into the top bit: 0 gives 0, and 1 gives 0x80000000, which is
        // negative as an int. Only the lowest bit of streamType survives, so 2 gives 0.
        clientInfo.lLinkMode = streamType << 31;
        // This needs a successful login in m_iLogID and a SurfaceView set beforehand, because the
        // callback draws on that view once the header arrives.
        m_iPlayID = HCNetSDK.getInstance().NET_DVR_RealPlay_V30(m_iLogID, clientInfo, realPlayCallBack, true);
        return m_iPlayID;
    }

    public int startPreview(int channel, int streamType) {
        return play(channel, streamType);
    }

    /**
     * 停止该通道的预览
     */
    public boolean stopSinglePreview(int channel) {
        // Unlike stop, this leaves the player port open.
        if (m_iPlayID < 0 || !HCNetSDK.getInstance().NET_DVR_StopRealPlay(m_iPlayID)) {
            Log.e(TAG, "停止通道" + channel + "的预览失败");
            return false;
        }
        m_iPlayID = -1;
        return true;
    }

    /**
     * 停止预览并释放播放库端口
     */
    public void stop() {
        // The port is freed even if stopping the preview fails.
        if (m_iPlayID >= 0 && HCNetSDK.getInstance().NET_DVR_StopRealPlay(m_iPlayID)) {
            m_iPlayID = -1;
        }
        freePort();
    }

    /**
     * @return 停止后剩下的预览句柄，-1 表示已停止
     */
    public int stopPreview() {
        stop();
        // Returns -1 after a successful stop, or the old handle if the SDK refused to stop.
        return m_iPlayID;
    }

    public boolean Logout() {
        // A failed logout keeps m_iLogID, so the logout can be tried again.
        if (m_iLogID < 0 || !HCNetSDK.getInstance().NET_DVR_Logout_V30(m_iLogID)) {
            return false;
        }
        m_iLogID = -1;
        return true;
    }

    public void Cleanup() {
        // After Cleanup, the next loginDevice runs NET_DVR_Init again.
        HCNetSDK.getInstance().NET_DVR_Cleanup();
    }

    private void freePort() {
        // -1 means no port is open, so repeated calls return here.
        if (m_iPort == -1) {
            return;
        }
        Player player = Player.getInstance();
        // Stop playing, close the stream, then return the port, and finally mark it free.
        player.stop(m_iPort);
        player.closeStream(m_iPort);
        player.freePort(m_iPort);
        m_iPort = -1;
    }

    /**
     * 预览数据：系统头打开播放库并显示到 SurfaceView，之后的码流送入播放库
     */
    private RealPlayCallBack realPlayCallBack = new RealPlayCallBack() {
        @Override
        public void fRealDataCallBack(int iRealHandle, int iDataType, byte[] pDataBuffer, int iDataSize) {
            Player player = Player.getInstance();
            if (iDataType == HCNetSDK.NET_DVR_SYSHEAD) {
                // Any port from an earlier header is freed first, so a restarted stream does not
                // keep two ports.
                freePort();
                m_iPort = player.getPort();
                // 2 * 1024 * 1024 gives a 2097152-byte stream buffer. If opening or starting play
                // fails, the port is freed at once.
                if (!player.openStream(m_iPort, pDataBuffer, iDataSize, 2 * 1024 * 1024)
                        || !player.play(m_iPort, m_osurfaceView.getHolder())) {
                    Log.e(TAG, "播放库打开失败");
                    freePort();
                }
            } else if (iDataType == HCNetSDK.NET_DVR_STREAMDATA && m_iPort != -1) {
                // Reached only after a port is open; stream data that arrives before a header has
                // opened a port is dropped.
                player.inputData(m_iPort, pDataBuffer, iDataSize);
            }
        }
    };
}
