/*
 * Builds and posts a status-bar notification that opens HomeActivity with the event type in the
 * "notification" extra. The constructor sets up one builder and the notification manager, which
 * every setNotificationText call reuses and reconfigures. Each call picks sound-and-vibrate or
 * vibrate-only from the logged-in account's "soud" preference, then posts under the given ID,
 * replacing any notification already shown with that ID.
 */
package com.vallavel.wulian.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.vallavel.wulian.R;
import com.vallavel.wulian.WuLian;
import com.vallavel.wulian.activity.HomeActivity;

public class Notifications {
	private Intent msgIntent = null;
	private PendingIntent pendingIntent = null;
	private Context context;
	/**
	 * Default value only; every setNotificationText call overwrites it before it is used.
	 */
	private int msgNotificationID = 709;
	private Notification notification = null;
	private android.support.v4.app.NotificationCompat.Builder mBuilder;
	private NotificationManager notificationManger = null;

	public Notifications(Context context) {
		this.context = context;
		mBuilder = new NotificationCompat.Builder(context);
		notificationManger = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void setNotificationText(String tickText, String title,
			String message, int eventType, int notificationID) {
		msgNotificationID = notificationID;
		msgIntent = new Intent();
		msgIntent.putExtra("notification", eventType);
		msgIntent.setClass(context, HomeActivity.class);
		// The event type is the request code, so each event type gets its own pending intent;
		// FLAG_CANCEL_CURRENT drops an earlier one with the same code so the new extra is
		// delivered.
		pendingIntent = PendingIntent.getActivity(context, eventType, msgIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		// Per-account preferences file, named by the current login's account name.
		SharedPreferences pre = context.getSharedPreferences(WuLian
				.getUserLoginParam().getData().getAccountName(),
				Context.MODE_PRIVATE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mBuilder.setSmallIcon(R.mipmap.icon_small);
			mBuilder.setColor(context.getResources().getColor(R.color.text_blue));
		} else {
			mBuilder.setSmallIcon(R.mipmap.icon_launcher);
		}

		mBuilder.setTicker(tickText).setContentIntent(pendingIntent)
				.setContentText(message).setContentTitle(title).setPriority(NotificationCompat.PRIORITY_DEFAULT)
				.setAutoCancel(true);
		// Sound stays on when the account has never set this preference.
		if (pre.getBoolean("soud", true)) {
			mBuilder.setDefaults(Notification.DEFAULT_ALL);
		} else {
			mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);// 仅震动
		}
		notification = mBuilder.build();
		notification.when = System.currentTimeMillis();
		notificationManger.notify(msgNotificationID, notification);
	}

}
