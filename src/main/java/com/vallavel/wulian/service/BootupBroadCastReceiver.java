/*
 * On the boot-completed broadcast, reads the last user name from the "loginSet" preferences, then
 * opens that user's own preferences file, and starts SplashActivity only when its "bootup" flag is
 * true; any other action, or no stored user, does nothing.
 */
package com.vallavel.wulian.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vallavel.wulian.activity.SplashActivity;

/**
 * 开机广播接收器
 *
 */
public class BootupBroadCastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ((intent.getAction()).equals(Intent.ACTION_BOOT_COMPLETED)) {
			SharedPreferences loginSet = context.getSharedPreferences(
					"loginSet", Context.MODE_PRIVATE);
			String userName = loginSet.getString("user", "");
			// With no stored user name there is no per-user file to read, so nothing is started.
			if (!TextUtils.isEmpty(userName)) {
				SharedPreferences preferences = context.getSharedPreferences(
						userName, Context.MODE_PRIVATE);
				boolean autoStart = preferences.getBoolean("bootup", false);
				if (autoStart) {
					// 开机自启动应用
					Intent bootStartIntent = new Intent(context,
							SplashActivity.class);
					// A receiver's context is not an activity, so starting an activity from it
					// needs a new task.
					bootStartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(bootStartIntent);
				}
			}
		}
	}
}
