/*
 * Base for the app's screens: it makes the status bar translucent on creation and logs orientation
 * changes. Subclasses call super.onConfigurationChanged and then reload their own layouts.
 */
package com.vallavel.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.vallavel.wulian.tools.system_UI.Statusbar_Tools;

/**
 * 基类Activity
 */
public class BaseActivity extends AppCompatActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//设置状态栏透明
		Statusbar_Tools.setTranslucentStatus(getWindow());

	}

	
	/**
	 * 监听屏幕方向切换
	 * 
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		// Android calls this instead of recreating the activity only for the changes the activity
		// declares it handles, so subclasses must rebuild their views here.
		super.onConfigurationChanged(newConfig);
		// 检测屏幕的方向：纵向或横向
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 当前为横屏
			Log.i("切换", "-横屏");
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 当前为竖屏
			Log.i("切换", "-竖屏");
		}
		
	}

}
