/*
 * Turns a NotificationContext into an exact wake-up alarm and, when that alarm fires, into a
 * notification that opens an activity when tapped. scheduleNotification packs the reminder's texts
 * and target activity into a broadcast Intent for this receiver, moves the due time into the
 * allowed hours with deliveryTime, and records the id in shared preferences. onReceive later
 * unpacks the same extras to build the notification. cancelAllNotifications reads the recorded ids
 * back, so it cancels only reminders scheduled through this class.
 */
package com.minevex.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * Schedules reminders with the AlarmManager. When an alarm goes off this receiver, declared in the
 * manifest, shows the reminder as a notification; tapping it opens the named activity.
 */
public class NotificationScheduler extends BroadcastReceiver {
	static final String PREFS = "notification_scheduler";
	static final String PREF_IDS = "scheduled_ids";
	static final String CHANNEL_ID = "reminders";
	/** Extra that the opened activity gets with the reminder's extra data. */
	public static final String EXTRA_DATA = "notification_extra_data";

	/**
	 * Holds one reminder's settings. id is both the alarm's request code and the notification id,
	 * so scheduling again with the same id replaces the earlier reminder.
	 */
	public static class NotificationContext {
		Context context;
		int id;
		String activityClassName;
		int delayInMinutes;
		String tickerText;
		String contentTitle;
		String contentText;
		int fromHour;
		int toHour;
		String extraData;

		public NotificationContext(Context context, int id, String activityClassName, int delayInMinutes,
				String tickerText, String contentTitle, String contentText, int fromHour, int toHour,
				String extraData) {
			this.context = context;
			this.id = id;
			this.activityClassName = activityClassName;
			this.delayInMinutes = delayInMinutes;
			this.tickerText = tickerText;
			this.contentTitle = contentTitle;
			this.contentText = contentText;
			this.fromHour = fromHour;
			this.toHour = toHour;
			this.extraData = extraData;
		}
	}

	public static void scheduleNotification(NotificationContext nc) {
		Context context = nc.context.getApplicationContext();
		Intent intent = new Intent(context, NotificationScheduler.class)
				.putExtra("id", nc.id)
				.putExtra("activity", nc.activityClassName)
				.putExtra("ticker", nc.tickerText)
				.putExtra("title", nc.contentTitle)
				.putExtra("text", nc.contentText)
				.putExtra(EXTRA_DATA, nc.extraData);
		// The request code nc.id keeps reminders apart. With the same id, FLAG_UPDATE_CURRENT
		// gives the existing PendingIntent the new extras, and AlarmManager.set then replaces its
		// earlier alarm.
		PendingIntent pi = PendingIntent.getBroadcast(context, nc.id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// The long literal keeps the product from overflowing int: 30 days is 43200 minutes, and
		// 43200 * 60000 = 2,592,000,000, which is above Integer.MAX_VALUE.
		long when = deliveryTime(System.currentTimeMillis() + nc.delayInMinutes * 60000L, nc.fromHour, nc.toHour);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, when, pi);

		SharedPreferences prefs = context.getSharedPreferences(PREFS, 0);
		// The set that getStringSet returns must not be changed, so it is copied before the id is
		// added.
		Set<String> ids = new HashSet<String>(prefs.getStringSet(PREF_IDS, new HashSet<String>()));
		ids.add(Integer.toString(nc.id));
		prefs.edit().putStringSet(PREF_IDS, ids).commit();
	}

	/**
	 * Moves a time that falls outside fromHour to toHour to the window's next start: later the same
	 * day when it is too early, the next day when it is too late.
	 */
	static long deliveryTime(long time, int fromHour, int toHour) {
		// With hours 9 to 21, 14:30 comes back unchanged, 06:15 becomes 09:00 the same day, and
		// 23:40 becomes 09:00 the next day.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		if (hour >= fromHour && hour < toHour)
			return time;
		if (hour >= toHour)
			c.add(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, fromHour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	public static void cancelAllNotifications(Context ctx) {
		Context context = ctx.getApplicationContext();
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		SharedPreferences prefs = context.getSharedPreferences(PREFS, 0);
		// PendingIntent matching ignores extras, so an Intent with the same class and request code
		// finds the scheduled one. FLAG_NO_CREATE returns null for an id that has no live
		// PendingIntent instead of making a new one.
		for (String id : prefs.getStringSet(PREF_IDS, new HashSet<String>())) {
			PendingIntent pi = PendingIntent.getBroadcast(context, Integer.parseInt(id),
					new Intent(context, NotificationScheduler.class),
					PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
			if (pi != null) {
				am.cancel(pi);
				pi.cancel();
			}
		}
		// Clearing the list means later calls don't try these ids again. cancelAll also removes
		// reminders already on screen.
		prefs.edit().remove(PREF_IDS).commit();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The id falls back to 0 when the extra is missing. It is also the tap intent's request
		// code, so each reminder keeps its own extra data.
		int id = intent.getIntExtra("id", 0);
		Intent open = new Intent().setClassName(context, intent.getStringExtra("activity"))
				.putExtra(EXTRA_DATA, intent.getStringExtra(EXTRA_DATA))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(context, id, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From API 26 a notification needs a channel; creating it again with the same id adds no
		// second channel.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Reminders",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setTicker(intent.getStringExtra("ticker"))
				.setContentTitle(intent.getStringExtra("title"))
				.setContentText(intent.getStringExtra("text"))
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		nm.notify(id, builder.build());
	}
}
