/*
 * Application subclass built on the older com.vallavel.WuLian. onCreate stores the singleton,
 * loads the saved language and registers a receiver for connectivity changes. Process-wide state
 * lives in static fields (tablet flag, language, update and weather info, login user), and the
 * instance holds the video players that are handed between screens. reSetData clears login and
 * weather state after the parent's own reset.
 */
package com.vallavel.wulian;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.vallavel.wulian.bean.UpdateVersion;
import com.vallavel.wulian.bean.UserLoginParam;
import com.vallavel.wulian.bean.WeatherParam;
import com.vallavel.wulian.tools.NetworkChange;
import com.vallavel.wulian.tools.video.DaHua.LivePreviewModule;
import com.vallavel.wulian.tools.video.VideoPlayer;

/**
 * 物联控制器，继承旧版的全局容器，两者是同一个Application
 * （NotificationSize、dwStreamType、toPushFragment 沿用旧版的静态变量）
 */
public class WuLian extends com.vallavel.WuLian {

    /**是否是平板*/
    public static boolean isHub = false;
    /**语言：default 跟随系统，zh 中文，en 英文*/
    public static String language;
    public static UpdateVersion updateVersion = null;
    public static WeatherParam weatherParam = null;

    /**
     * Set in onCreate, so getInstance returns null until the application has been created.
     */
    private static WuLian wuLian;
    /**登录用户信息，未登录时为null*/
    private static UserLoginParam loginParam = null;
    /**大华视频预览，由BlockActivity交给全屏播放*/
    private LivePreviewModule previewModule = null;

    public static WuLian getInstance() {
        return wuLian;
    }

    public static UserLoginParam getUserLoginParam() {
        return loginParam;
    }

    public static void setUserLoginParam(UserLoginParam userLoginParam) {
        loginParam = userLoginParam;
    }

    public VideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    public void setVideoPlayer(VideoPlayer videoPlayer) {
        // Writes the videoPlayer field inherited from the parent class; no such field is declared
        // here.
        this.videoPlayer = videoPlayer;
    }

    public LivePreviewModule getPreviewModule() {
        return previewModule;
    }

    public void setPreviewModule(LivePreviewModule previewModule) {
        this.previewModule = previewModule;
    }

    @Override
    public void reSetData() {
        super.reSetData();
        loginParam = null;
        weatherParam = null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        wuLian = this;
        // Reads the same loginSet key that LanguageActivity writes and falls back to default when
        // nothing was saved; the connectivity receiver registered next stays registered for the
        // life of the process.
        language = getSharedPreferences("loginSet", MODE_PRIVATE).getString("language", "default");

        //监听网络变化
        registerReceiver(NetworkChange.getInstance(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
