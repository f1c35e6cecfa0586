/*
 * Robolectric tests of the daily reminder and of settings after a start. Each test writes the
 * autostart preference, builds MemoStep6Main and inspects the app's alarm manager shadow and
 * posted notifications. The app and alarms are shared by all methods and set up fresh before each
 * test.
 */
package de.tellalin.TellaLin_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import de.tellalin.TestData;
import de.tellalin.tellalin_library.MemoStep6Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReminderSettingsTest {

	private Application app;
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		// Every test checks schedules through this shadow of the application's alarm manager.
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private void setAutostart(boolean on) {
		// commit writes synchronously, so an activity built right after reads the new value.
		MemoStep6Settings.getSettings(app).edit().putBoolean("autostart", on).commit();
	}

	@Test
	public void autostartOnSchedulesTheDailyAlarmAndOffCancelsIt() {
		setAutostart(true);
		ActivityController<MemoStep6Main> main = Robolectric.buildActivity(MemoStep6Main.class).setup();

		// With autostart on, exactly one alarm is scheduled. It repeats every INTERVAL_DAY and
		// targets BRTimer.
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		assertEquals(BRTimer.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// Autostart is turned off before teardown, and the test expects destroy to leave no
		// scheduled alarm.
		setAutostart(false);
		main.pause().stop().destroy();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void settingsOpenedAfterTheStartEnableBothOneViewOptions() {
		MemoStep6Settings.setRestrictedMode(false); // a fresh start: a lesson in an earlier test leaves it set
		Robolectric.buildActivity(MemoStep6Main.class).setup();
		MemoStep6Settings settings = Robolectric.buildActivity(MemoStep6Settings.class).setup().get();
		// After a normal start, both one-view preferences must be enabled.
		assertTrue(settings.findPreference("edit_one_view_per_site").isEnabled());
		assertTrue(settings.findPreference("lesson_one_view_per_site").isEnabled());
	}

	@Test
	public void alarmNotificationOpensTheStartScreenWithNotify() throws Exception {
		TestData.sample(app); // one due card at each level 0..6
		setAutostart(true);
		Robolectric.buildActivity(MemoStep6Main.class).setup();

		// Firing delivers the broadcast to BRTimer, and idling the main looper lets onReceive post
		// the notification.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		// The small icon must be R.drawable.icon, whether it came from the extra or from the
		// fallback.
		assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());
		// levels 1..5 count as due for review
		assertEquals(String.format(app.getString(R.string.lesson_msg_num_due_cards), 5),
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The content intent wraps the startIntent built in onReceive.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MemoStep6Main.class.getName(), open.getComponent().getClassName());
		// Any nonzero notify value marks the start as coming from the notification.
		assertTrue(open.getIntExtra("notify", 0) != 0);

		// opened from the notification, the start screen does not schedule the alarm again
		BRTimer.cancelAlarm(app);
		// cancelAlarm emptied the list first, so an empty list after this setup shows no new alarm
		// was scheduled.
		Robolectric.buildActivity(MemoStep6Main.class, open).setup();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
