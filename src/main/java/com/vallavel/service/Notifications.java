/*
 * Posts a status-bar notification that opens HomeActivity with the push ID attached as the
 * "notification" extra. The constructor fetches the NotificationManager and creates one
 * NotificationCompat.Builder that every call to setNotificationText reuses, so the builder is
 * state shared between posts. Each call builds the PendingIntent, picks the icon and defaults,
 * then builds and posts under msgID.
 */
package com.vallavel.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.vallavel.activity.HomeActivity;
import com.vallavel.wulian.R;

public class Notifications {
	private Context context;
	private Intent msgIntent = null;
	private PendingIntent pendingIntent = null;
	private int msgNotificationID = 709;
	private Notification notification = null;
	private NotificationManager notificationManger = null;
	private NotificationCompat.Builder mBuilder;

	public Notifications(Context context) {
		this.context = context;
		mBuilder = new NotificationCompat.Builder(context);
		notificationManger = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void setNotificationText(String ticker, String title, String text,
			int pushID, int msgID) {
		msgNotificationID = msgID;
		msgIntent = new Intent();
		msgIntent.putExtra("notification", pushID);
		msgIntent.setClass(context, HomeActivity.class);
		// The pushID doubles as the request code; with FLAG_UPDATE_CURRENT, a later call with the
		// same pushID replaces the extras of the existing PendingIntent instead of making a second
		// one.
		pendingIntent = PendingIntent.getActivity(context, pushID, msgIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		SharedPreferences spPreferences = context.getSharedPreferences(
				"loginSet", Context.MODE_PRIVATE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mBuilder.setSmallIcon(R.mipmap.icon_small);
			mBuilder.setColor(this.context.getResources().getColor(R.color.text_blue));
		} else {
			mBuilder.setSmallIcon(R.mipmap.icon_launcher);
		}
		mBuilder.setTicker(ticker).setContentIntent(pendingIntent)
				.setContentText(text).setContentTitle(title).setPriority(Notification.PRIORITY_DEFAULT)
				.setAutoCancel(true);
		// A missing "soud" key counts as on. DEFAULT_ALL is sound, vibration and lights;
		// when off, only vibration is kept.
		if (spPreferences.getBoolean("soud", true)) {
			mBuilder.setDefaults(Notification.DEFAULT_ALL);
		} else {
			mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
		}
		notification = mBuilder.build();
		notification.when = System.currentTimeMillis();
		// Posting under an ID that is already showing replaces that notification, so a repeated
		// msgID updates one entry.
		notificationManger.notify(msgNotificationID, notification);
	}
}
