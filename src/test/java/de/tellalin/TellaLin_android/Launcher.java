/*
 * Runs as a Robolectric test. It sets up the start screen, then prints the user text, the enabled
 * state of six buttons and any shown alert dialogs. It then starts the service from the intent the
 * activity requested and pumps the main looper, printing new toasts, until the time ends. Finally
 * it tears down the activity and the service.
 */
package de.tellalin.TellaLin_android;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric as a device would: mounted storage, MemoStep6Main, its sync
 * server. Prints what the start screen shows and keeps the server up for the given seconds
 * (-Dseconds=N), reachable on http://127.0.0.1:PORT/.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		// Set before setup so the activity sees mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<MemoStep6Main> controller = Robolectric.buildActivity(MemoStep6Main.class).setup();
		MemoStep6Main main = controller.get();

		System.out.println("User: " + ((TextView) main.findViewById(R.id.main_user)).getText());
		// names and ids are parallel arrays, and index i pairs a label with its view.
		String[] names = { "main_open_lesson", "main_input", "main_statistics", "main_administration", "main_manual", "main_wifiip" };
		int[] ids = { R.id.main_open_lesson, R.id.main_input, R.id.main_statistics, R.id.main_administration, R.id.main_manual, R.id.main_wifiip };
		for (int i = 0; i < ids.length; i++)
			System.out.println(names[i] + ": " + (main.findViewById(ids[i]).isEnabled() ? "enabled" : "disabled"));
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof AlertDialog)
				System.out.println("Dialog: " + shadowOf((AlertDialog) dialog).getTitle() + ": " + shadowOf((AlertDialog) dialog).getMessage());

		// The intent the start screen passed to startService, so its DataPath extra reaches the
		// service.
		Intent intent = shadowOf(main).getNextStartedService();
		// Flags 0 and startId 1. onStartCommand builds the sync server on PORT.
		ServiceController<WebServerService> service = Robolectric.buildService(WebServerService.class, intent).create().startCommand(0, 1);
		System.out.println("Sync server: http://127.0.0.1:" + WebServerService.PORT + "/ on " + intent.getStringExtra("DataPath"));

		int toasts = 0;
		// For example, -Dseconds=30 puts end 30000 ms ahead, giving about 300 passes of 100 ms.
		// With the default 0 the do-while still idles once.
		long end = System.currentTimeMillis() + 1000L * Integer.parseInt(System.getProperty("seconds", "0"));
		do {
			shadowOf(Looper.getMainLooper()).idle();
			// shownToastCount counts every toast so far. Comparing it with the last seen count
			// prints only new ones, but only the latest text if several arrive in one pass.
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			}
			Thread.sleep(100);
		} while (System.currentTimeMillis() < end);

		controller.pause().stop().destroy();
		// Destroying the service stops the server and frees the port.
		service.destroy();
	}
}
