/*
 * Shows live video from a device logged in through NetSDK on a SurfaceView and sends pan-tilt-zoom
 * commands. The login handle and device info must be set first. startPlay stores the channel and
 * stream type so that changeSurfaceView can restart the same stream on another view, and
 * stopRealPlay ends the stream.
 */
package com.vallavel.wulian.tools.video.DaHua;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.Toast;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.vallavel.wulian.R;

/**
 * 大华设备的实时预览和云台控制
 */
public class LivePreviewModule {

    private Context mContext;
    private long mloginHandle = 0;
    private NET_DEVICEINFO_Ex mDeviceInfo;
    private long mRealHandle = 0;
    private int mChannel;
    private int mStreamType;

    public LivePreviewModule(Context context) {
        this.mContext = context;
    }

    public void setMloginHandle(long loginHandle) {
        this.mloginHandle = loginHandle;
    }

    public void setmDeviceInfo(NET_DEVICEINFO_Ex deviceInfo) {
        this.mDeviceInfo = deviceInfo;
    }

    /**
     * 换显示的 SurfaceView：正在预览时在新的 SurfaceView 上重新预览
     */
    public void changeSurfaceView(SurfaceView view) {
        if (mRealHandle != 0) {
            stopRealPlay();
            startPlay(mChannel, mStreamType, view);
        }
    }

    /**
     * 开始预览
     * @param streamType 0 主码流（高清），1 辅码流（标清）
     */
    public boolean startPlay(int channel, int streamType, SurfaceView view) {
        // Without a login, nothing starts and false is returned with no message.
        if (mloginHandle == 0 || mDeviceInfo == null) {
            return false;
        }
        mChannel = channel;
        mStreamType = streamType;
        // A streamType of 0 is passed to the SDK as 2, and any other value as 3.
        mRealHandle = INetSDK.RealPlayEx(mloginHandle, channel, view, streamType == 0 ? 2 : 3);
        if (mRealHandle == 0) {
            // This shows a Toast, so startPlay should be called on the main thread.
            Toast.makeText(mContext, mContext.getString(R.string.video_play_fail, INetSDK.GetLastError()), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void stopRealPlay() {
        if (mRealHandle != 0) {
            INetSDK.StopRealPlayEx(mRealHandle);
            // The handle is reset to 0 so that a second stop or a changeSurfaceView call does
            // nothing.
            mRealHandle = 0;
        }
    }

    /**
     * 云台命令：0上 1下 2左 3右 4放大 5缩小 32左上 33右上 34左下 35右下
     */
    public boolean ptzControl(int channel, int command, byte param1, byte param2) {
        // This needs only the login handle, not a running preview; the last two SDK arguments are
        // fixed at 0 and false.
        return INetSDK.SDKPTZControl(mloginHandle, channel, command, param1, param2, (byte) 0, false);
    }
}
