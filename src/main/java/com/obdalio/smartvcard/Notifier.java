/*
 * Builds and posts one notification that opens the given intent when tapped. On API 26 and later
 * it first registers a channel with the same id, named by title and described by subText, because
 * a notification without a registered channel is not shown there. Earlier versions post the
 * notification directly. Posting again with the same notifid replaces the earlier one.
 */
package com.obdalio.smartvcard;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;

import obdalio.extra.PLog;

public class Notifier  {
	static StatusBarNotification []notif;

	public static void createNotificationSimple(Context mContext,Intent intent,int icon,boolean onGoing,String id,String title,String subText,int notifid){
		// Uses request code 0 and no flags for the pending intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext,0,intent,0);
		Notification notification = new NotificationCompat.Builder(mContext,id)
				.setSmallIcon(icon)
				.setOngoing(onGoing)
				.setContentIntent(pendingIntent)
				.setContentText(title)
				.setSubText(subText)
				.build();

		NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			NotificationChannel channel = new NotificationChannel(id,title, NotificationManager.IMPORTANCE_DEFAULT);

			channel.setDescription(subText);
			notificationManager.createNotificationChannel(channel);
			notificationManager.notify(notifid,notification);
		} else {
			PLog.print("Android is Lower");
			notificationManager.notify(notifid,notification);
		}



	}

	
}
