/*
 * Holds app-wide session state in static fields (city, weather, cookie, logged-in user, latest
 * version info) and exposes the running Application through getInstance. onCreate stores this
 * instance and initialises NetManager with it, so getInstance returns null until Android has
 * created the Application. Activities write these fields after network replies and read them on
 * other screens, and reSetData clears the login-related ones.
 */
package com.vallavel;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

import com.vallavel.bean.UpdateVersion;
import com.vallavel.bean.UserLoginParam;
import com.vallavel.wulian.tools.BuildTools;
import com.vallavel.wulian.tools.NetManager;
import com.vallavel.wulian.tools.video.VideoPlayer;
import com.vallavel.tools.weather.entity.TodayWeather;
import com.vallavel.tools.weather.entity.WeekWeather;

import java.util.List;

/**物联控制器
 * 
 *
 */
public class WuLian extends Application{
	
	/**全局静态变量容器类*/
	public static String cityName = "";
	public static List<WeekWeather> weekWeathers = null;
	public static TodayWeather todayWeather = null;
	public static String cookie = "";
	
	public static UserLoginParam userLoginParam = null;
	public static UpdateVersion updateVersion = null;
	
	/**视频码流类型*/
	public static int dwStreamType = 1;
	
	public static int NotificationSize = 1;
	
	/**为2时表示用户已注销，登录界面会给出提示*/
	public static int toPushFragment = 0;
	
	private final String TAG = "WuLian";

	private static WuLian wuLian;
	
	/**视频播放控制器*/
	public VideoPlayer videoPlayer = null;
	
	/**
	 * Returns the instance saved in onCreate, or null if onCreate has not run yet.
	 */
	public static WuLian getInstance() {
		return wuLian;
	}
	
	/**
	 * Clears the session fields but keeps updateVersion, dwStreamType, NotificationSize and
	 * toPushFragment as they are.
	 */
	public void reSetData() {
		cityName = "";
		weekWeathers = null;
		todayWeather = null;
		cookie = "";
		
		userLoginParam = null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		wuLian = this;
		
		
		//初始化连接工具
		NetManager.instance().init(this);
		
		Log.i(TAG, "初始化程序完成，程序版本名："+BuildTools.getAppVersion(this));
	}
	
	@Override
    public void onTerminate() 
    {
        Log.d(TAG, "onTerminate");
        super.onTerminate();
    }
    
    @Override
    public void onLowMemory() 
    {
        Log.d(TAG, "onLowMemory");
        super.onLowMemory();
    }
    
    @Override
    public void onTrimMemory(int level) 
    {
        Log.d(TAG, "onTrimMemory");
        super.onTrimMemory(level);
    }
    
    @Override
    public void onConfigurationChanged(Configuration config) 
    {
        Log.d(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(config);
    }
    
	
	
	
}
