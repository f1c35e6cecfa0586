/*
 * Schedules and cancels the reminder alarm and builds the notification when it fires.
 * scheduleDailyAlarm and cancelAlarm both get their PendingIntent from alarmIntent, with request
 * code 0 and the same component, so a cancel matches the scheduled alarm. The icon passed at
 * scheduling travels as an extra to onReceive. onReceive reads the database settings from the
 * default preferences and counts review cards.
 */
package de.tellalin.TellaLin_android;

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
import android.preference.PreferenceManager;

import de.tellalin.tellalin_library.data.LearnDatabase;

/**
 * Daily reminder: the alarm comes here a day after each start of the app and then daily; it shows
 * a notification with the number of due cards that opens the start screen.
 */
public class BRTimer extends BroadcastReceiver {

	/**
	 * Channel id; the channel is created on API 26 and above before the builder uses it.
	 */
	private static final String CHANNEL = "reminder";

	/**
	 * The first alarm fires one INTERVAL_DAY from now and then repeats. Inexact repeating lets the
	 * system shift it, and RTC does not wake the device.
	 */
	static void scheduleDailyAlarm(Context context, int icon) {
		Intent intent = new Intent(context, BRTimer.class);
		intent.putExtra("icon", icon);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
				AlarmManager.INTERVAL_DAY, alarmIntent(context, intent));
	}

	/**
	 * The new intent has no icon extra but still matches, because PendingIntent matching ignores
	 * extras.
	 */
	static void cancelAlarm(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(alarmIntent(context, new Intent(context, BRTimer.class)));
	}

	/**
	 * FLAG_UPDATE_CURRENT puts the newest extras, such as the icon, into an existing matching
	 * PendingIntent.
	 */
	private static PendingIntent alarmIntent(Context context, Intent intent) {
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// If opening or counting fails, count stays 0 and the notification still shows zero due
		// cards.
		int count = 0;

		try {
			LearnDatabase database = new LearnDatabase(context, preferences.getString("DatabaseName", "Data_Android.db"),
					preferences.getString("DefaultRootDir", "TellaLin"));
			count = database.countReviewCards();
			database.close();
		} catch (Exception ex) {
		}

		// the start screen does not schedule the alarm again when it is opened from here
		Intent startIntent = new Intent(context, MemoStep6Main.class);
		startIntent.putExtra("notify", 1);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;

		// Channels exist only from Android O, and older builders take no channel id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.app_name),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}

		// Uses R.drawable.icon when the alarm intent carries no icon extra.
		builder.setSmallIcon(intent.getIntExtra("icon", R.drawable.icon))
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(String.format(context.getString(R.string.lesson_msg_num_due_cards), count))
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, startIntent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

		// Fixed id 1, so each alarm replaces the previous reminder instead of adding one.
		// Auto-cancel removes it when tapped.
		notificationManager.notify(1, builder.build());
	}
}
