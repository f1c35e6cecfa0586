/*
 * Drives the start activity MemoStep6Main under Robolectric with external storage mounted, and
 * checks what its starts do to the data folder and to the screen. setUp resolves the database path
 * before each test so every test can inspect that file, and start() builds a fresh, fully set-up
 * activity each time it is called. The tests cover copying the shipped database on the first start
 * and keeping it on later starts, the free-version toast and license state, and the Wi-Fi address
 * dialog. They also cover the manual screen with its mail links, and the alert shown when the
 * stored database cannot be read, while the sync service is still started.
 */
package de.tellalin.TellaLin_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.Cursor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import de.tellalin.tellalin_library.MemoStep6Manual;
import de.tellalin.tellalin_library.data.DataUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Application app;
	/**
	 * Location the start activity copies the database to; the first test asserts it is absent
	 * before any start, so this path must match the app's own choice of folder and file name.
	 */
	private File dbFile;

	@Before
	public void setUp() {
		// Set before getDataDir and before any activity is built, so both resolve the data folder
		// with storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		dbFile = new File(DataUtils.getDataDir(app, "TellaLin"), "Data_Android.db");
	}

	private MemoStep6Main start() {
		// setup() runs create, start, postCreate, resume and visible, so the start-up checks and
		// click listeners are in place when this returns.
		return Robolectric.buildActivity(MemoStep6Main.class).setup().get();
	}

	/**
	 * Reads the alphabetically first user name straight from the copied file, opened read-only, so
	 * the check does not go through the app's own data classes; it relies on tabUser holding at
	 * least one row.
	 */
	private static String shippedUserName(File db) {
		SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = d.rawQuery("SELECT Name FROM tabUser ORDER BY Name", null);
		c.moveToFirst();
		String name = c.getString(0);
		c.close();
		d.close();
		return name;
	}

	@Test
	public void firstStartCopiesDatabaseShowsUserAndFreeVersion() throws Exception {
		// A fresh test has no database yet, so the file must be created by start() itself.
		assertFalse(dbFile.exists());

		MemoStep6Main main = start();

		assertTrue(dbFile.exists());
		String name = shippedUserName(dbFile);
		assertFalse(name.isEmpty());
		assertEquals(name, ((TextView) main.findViewById(R.id.main_user)).getText().toString());
		// All five feature buttons, the Wi-Fi one included, are enabled once the shipped database
		// has been read.
		for (int id : new int[] { R.id.main_open_lesson, R.id.main_input, R.id.main_statistics, R.id.main_administration, R.id.main_wifiip })
			assertTrue(main.findViewById(id).isEnabled());
		// The free-version toast names the card limit 150, licenseState 0 goes with it, and a
		// Licence.key file is written next to the database.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("150"));
		assertEquals(0, DataUtils.licenseState);
		assertTrue(new File(dbFile.getParent(), "Licence.key").exists());
		// nothing else to warn about with the shipped database
		assertTrue(ShadowAlertDialog.getShownDialogs().isEmpty());

		// a second start keeps the copied file
		assertTrue(dbFile.setLastModified(1000000000000L));
		// The modification time was pinned just before; if the second start copied the asset
		// again, that time would change and the last assertion would fail. The exit button has to
		// finish the first activity first.
		main.findViewById(R.id.main_exit).performClick();
		assertTrue(main.isFinishing());
		start();
		assertEquals(1000000000000L, dbFile.lastModified());
	}

	@Test
	public void wifiButtonShowsAddressOrNotActive() throws Exception {
		MemoStep6Main main = start();

		// Before any connection info is set, the click yields the plain "not active" message.
		main.findViewById(R.id.main_wifiip).performClick();
		assertEquals("Wi-Fi ist nicht aktiv!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// A shadow WifiInfo with a fixed address becomes the WifiManager's connection info; the
		// next click then shows that address as the message under the button's own label as title.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("192.168.178.23"));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		main.findViewById(R.id.main_wifiip).performClick();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(app.getString(R.string.main_wifiip_button_text), dialog.getTitle().toString());
		assertEquals("192.168.178.23", dialog.getMessage().toString());
	}

	@Test
	public void manualLoadsItsAssetAndMailLinksOpenAChooser() throws Exception {
		MemoStep6Main main = start();

		main.findViewById(R.id.main_manual).performClick();
		// The manual button starts MemoStep6Manual with the asset name in the contentFile extra;
		// the test reads that asset itself to find the mail links in it.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MemoStep6Manual.class.getName(), intent.getComponent().getClassName());
		String asset = intent.getStringExtra("contentFile");
		String page = new String(app.getAssets().open(asset).readAllBytes(), "UTF-8");

		// The manual activity is built from the same intent and must load the asset into its
		// WebView through the android_asset file URL.
		MemoStep6Manual manual = Robolectric.buildActivity(MemoStep6Manual.class, intent).setup().get();
		WebView webView = (WebView) manual.findViewById(R.id.webview_manual);
		assertEquals("file:///android_asset/" + asset, shadowOf(webView).getLastLoadedUrl());

		// the page's mail links, as a tap hands them to its client
		Matcher link = Pattern.compile("href=\"(mailto:[^\"]*)\"").matcher(page);
		// Each mailto link is handed to the WebView client as a tap would; each must start a
		// chooser wrapping a mail intent. Subjects are joined with ';' in page order, so the page
		// has to hold exactly two mail links: Feedback first, then Problemmeldung.
		String subjects = "";
		while (link.find()) {
			shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1));
			Intent chooser = shadowOf(manual).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			subjects += mail.getStringExtra(Intent.EXTRA_SUBJECT) + ";";
		}
		assertEquals("Feedback;Problemmeldung;", subjects);

		// The about button also starts an activity with a contentFile extra; opening the named
		// asset throws if it does not exist, so open plus close proves it is there.
		main.findViewById(R.id.main_about).performClick();
		app.getAssets().open(shadowOf(main).getNextStartedActivity().getStringExtra("contentFile")).close();
	}

	@Test
	public void unreadableDatabaseShowsAlertWithAddressAndKeepsTheServer() throws Exception {
		// Bytes that are not SQLite are written where the database belongs, so start() finds an
		// existing file instead of copying the asset.
		dbFile.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(dbFile);
		out.write("kein SQLite".getBytes());
		out.close();

		MemoStep6Main main = start();

		// The read-error alert carries the Wi-Fi state at the end of its message, here "not
		// active".
		assertEquals(app.getString(R.string.error_title_read_database), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("Wi-Fi ist nicht aktiv!"));
		assertFalse(main.findViewById(R.id.main_open_lesson).isEnabled());
		// Even with the unreadable database, the start activity still starts the sync service.
		assertNotNull(shadowOf(main).getNextStartedService());
	}
}
