/*
 * Static helpers that post and cancel notifications through the system NotificationManager.
 * createNotific posts a welcome notice with a custom layout, using the application's static
 * context, that opens DialogAct with action firstRegist; show posts a built notification under a
 * caller's id; cancel and cancelAll remove them.
 */
package com.norrozo.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.dorrelor.R;
import com.norrozo.activity.DialogAct;
import com.norrozo.activity.DotalkApplication;

/**
 * 消息通知管理器
 * 
 */
public class NotifiManager {

	public static final int ID_SIGNID = Integer.MAX_VALUE;
	public static final int ID_NOTICE = 12313;

	public static void createNotific() {
		NotificationManager nitifiManager = (NotificationManager) DotalkApplication.appContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent notifyIntent = new Intent(DotalkApplication.appContext,
				DialogAct.class);
		notifyIntent.setAction("firstRegist");
		// SINGLE_TOP reuses a DialogAct already at the top of the stack instead of starting
		// another.
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// With request code 0 and no flags, a matching PendingIntent that already exists is
		// returned as is.
		PendingIntent appIntent = PendingIntent.getActivity(
				DotalkApplication.appContext, 0, notifyIntent, 0);

		Notification notification = new Notification();

		notification.icon = R.drawable.icon;

		String text = DotalkApplication.appContext.getResources().getString(
				R.string.app_name);
		notification.tickerText = "欢迎使用" + text;

		if (notification.contentView == null) {
			notification.contentView = new RemoteViews(
					DotalkApplication.appContext.getPackageName(),
					R.layout.autoregist_nitification);
		}

		// The layout's tvName gets the welcome text and tvinfo a line saying registration
		// succeeded and that tapping shows the account and password.
		notification.contentView.setTextViewText(R.id.tvName, "欢迎使用" + text);
		notification.contentView.setTextViewText(R.id.tvinfo, "注册成功！点击查看你的账号和密码。");

		notification.contentIntent = appIntent;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;

		// Posted under id 0, so each call replaces the previous welcome notice and cancel with 0
		// removes it.
		nitifiManager.notify(0, notification);
	}

	/**
	 * id is both the PendingIntent request code and the notification id. A repeat id replaces the
	 * earlier notification, and a matching earlier PendingIntent takes the new extras.
	 */
	public static void show(Context context, Intent intent, String title,
			String tickerText, int id) {
		NotificationManager nitifiManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(R.drawable.icon, title,
				System.currentTimeMillis());

		PendingIntent contentIntent = PendingIntent.getActivity(context, id,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// The title serves as both ticker and content title, while tickerText becomes the content
		// text.
		notification = new Notification.Builder(context).setSmallIcon(R.drawable.icon).setTicker(title)
				.setContentTitle(title).setContentText(tickerText).setContentIntent(contentIntent).build();

		// Sound and auto-cancel are added to the built notification, so a tap dismisses it.
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		nitifiManager.notify(id, notification);
	}

	/**
	 * 取消指定通知 提供了cancel(int)和cancel(String, int)两个取消指定Notification的方法。
	 * cancel(int)是在调用notify时不制定tag时用的，cancel(String,
	 * int)是在调用notify时制定了tag的情况下用的。
	 */
	public static void cancel(Context context, int id) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(id);
	}

	/**
	 * 取消所有Notification
	 */
	public static void cancelAll(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}
}
