/*
 * Runs the app's main menu: on creation it checks storage and the device clock, picks a licensing
 * path, prepares the data folder, copies the bundled database and media from assets, stores shared
 * settings, opens the database, schedules the daily alarm and starts the web server service. Every
 * tile click saves the user ids to preferences, re-opens the database when the app is unlicensed,
 * and starts the matching activity with the database name and root folder. onResume re-validates
 * the database and reloads the first user, while onPause and onDestroy close it again. Licensing
 * either compares a stored serial with the device id or checks an MD5 chain over a device
 * fingerprint stored in Licence.key. The database field is opened and closed inside single
 * methods, and DataUtils.licenseState and DataUtils.serial are shared static state.
 */
package de.tellalin.TellaLin_android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.Time;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.p;

import de.tellalin.tellalin_library.MemoStep6Base;
import de.tellalin.tellalin_library.MemoStep6Manual;
import de.tellalin.tellalin_library.MemoStep6SelectInputMT;
import de.tellalin.tellalin_library.MemoStep6SelectLessonAdministration;
import de.tellalin.tellalin_library.MemoStep6SelectLessonSingle;
import de.tellalin.tellalin_library.MemoStep6Settings;
import de.tellalin.tellalin_library.MemoStep6StatisticsValues;
import de.tellalin.tellalin_library.data.DataUtils;
import de.tellalin.tellalin_library.data.LearnDatabase;
import de.tellalin.tellalin_library.data.Settings2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.TreeMap;

public class MemoStep6Main extends MemoStep6Base implements View.OnClickListener {

	LinearLayout openLessonLayout; // öffne Lektion
	LinearLayout inputLayout; // Neueingabe; Bearbeiten; Importieren
	LinearLayout administrationLayout; // Sicherung; Verwaltung
	LinearLayout statisticsLayout; // Statistik
	private LinearLayout manualLayout; // TellaLin Anleitung
	private LinearLayout wifiIpLayout;
	private TextView userLabel;

	/**
	 * Set true only by openDatabase after validation and user loading; updateButtonStates enables
	 * the tiles only while it is true and a user name is known.
	 */
	boolean databaseLoaded = false;

	/**
	 * clampMediumCode(12) returns 0, so the store license branch in onCreate and the PublisherApp
	 * preference need this to be 14.
	 */
	private static int publisherCode = 12;
	/**
	 * clampSmallCode(3) returns 0, so the expiry branch in onCreate runs only when this is exactly
	 * 7.
	 */
	private static int publisherFlagCode = 3;
	
	/**
	 * When false, onCreate needs mounted external storage and opens the database, and onClick
	 * re-opens it before most tiles.
	 */
	private static boolean localStorage = false; // true: local data, no SD card check
	
	private int seedValue = 146793;
	private String extraText = "";
	/**
	 * Receives only the reasons above 4 that are passed to setErrorCode.
	 */
	private int errorCode = 0;

	private String databaseName = "Data_Android.db";
	private String rootDirName = "TellaLin";
	/**
	 * Stays -1 until loadUserInfo reads a user; onClick writes it to the default preferences on
	 * every click.
	 */
	private int userId = -1;
	private int userIdMaster = -1;
	/**
	 * Opened and closed within single methods, so it is null between lifecycle calls.
	 */
	private LearnDatabase database = null;
	private String userName = "";
	private byte userStatus = 0;
	private LicenseCheckerCallback licenseCallback;
	private com.android.vending.licensing.f licenseChecker;
	private Handler handler;
	private String pendingLicenseTag = "";
	/**
	 * Set true at the end of onCreate and cleared at the end of onResume. A failure in the first
	 * onResume after creation shows a message, while a failure in a later onResume relaunches the
	 * app.
	 */
	private boolean createCompleted = false;
	private MediaSyncServer webServer;

	/**
	 * isKeyWellFormed checks only its length, which is 10 characters.
	 */
	private String suffixCode = "7H7467477L";

	/**
	 * Filled by readLicenceKey from the third '#'-separated field of the marker line, or reset to
	 * empty.
	 */
	private String licenseChecksum = "";
	private String licenseKeyPart = "";
	
	/**
	 * Registered for the "ToActivity" action at the end of onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver toActivityReceiver = new StatusReceiver(this);

	/**
	 * Aktionen abhängig vom gewählten Button
	 */
	@Override
	public void onClick(View v) {

		Intent intent = new Intent();

		SharedPreferences sp;				// SharedPreferences
		SharedPreferences.Editor spedit;     

		sp = PreferenceManager.getDefaultSharedPreferences(this);
		 
		spedit = sp.edit();
		
		// Stores the current ids before any activity starts, even before the database is re-opened
		// below.
		spedit.putInt("userId", userId);
		spedit.putInt("UserIdMaster", userIdMaster);
		spedit.commit();
		
		// While unlicensed, every tile except the manual and the Wi-Fi one re-opens the database,
		// which also re-runs isLicensed. The click is dropped only when validation fails, and the
		// exit tile goes through this step as well.
		if (DataUtils.licenseState == 0 && !localStorage && v.getId() != R.id.main_manual && v.getId() != R.id.main_wifiip) {
			if (!openDatabase())
				return;
		}

		// do something for each button
		switch (v.getId()) {

		case R.id.main_open_lesson: // Lektion lernen
			try {

				// Each screen gets the database file name and root folder so it works on the same
				// data as the main menu.
				intent.setClass(this, MemoStep6SelectLessonSingle.class);
				intent.putExtra("DatabaseName", databaseName);
				intent.putExtra("DefaultRootDir", rootDirName);
				startActivity(intent);
			} catch (Exception ex) {

			}

			break;

		case R.id.main_input: // Neu importieren; Neue Themenliste anlegen
			try {

				intent.setClass(this, MemoStep6SelectInputMT.class);
				intent.putExtra("DatabaseName", databaseName);
				intent.putExtra("DefaultRootDir", rootDirName);
				startActivity(intent);
			} catch (Exception ex) {

			}
			break;

		case R.id.main_statistics: // Statistik
			try {
				intent.setClass(this, MemoStep6StatisticsValues.class);
				intent.putExtra("DatabaseName", databaseName);
				intent.putExtra("DefaultRootDir", rootDirName);
				startActivity(intent);
			} catch (Exception ex) {

			}
			break;

		case R.id.main_administration: // Verwaltung; Sicherung
			try {

				intent.setClass(this, MemoStep6SelectLessonAdministration.class);
				intent.putExtra("DatabaseName", databaseName);
				intent.putExtra("DefaultRootDir", rootDirName);
				startActivity(intent);
			} catch (Exception ex) {

			}
			break;

		case R.id.main_about: // TellaLin Info (not used anymore)
			try {

				intent.setClass(this, MemoStep6Manual.class);
				intent.putExtra("contentFile", this.getString(R.string.about_path));
				startActivity(intent);
			} catch (Exception ex) {

			}
			break;

		case R.id.main_manual: // TellaLin Anleitung
			try {

				intent.setClass(this, MemoStep6Manual.class);
				intent.putExtra("contentFile", this.getString(R.string.manual_path));
				startActivity(intent);
			} catch (Exception ex) {

			}
			break;

		case R.id.main_exit: // Beenden

			exitApp();
			break;

		case R.id.main_wifiip:

			String ip = "";
				
			try {
				// Any failure while reading the address leaves ip empty, so the user sees the
				// German notice instead.
				ip = getWifiIpAddress();
			} catch (Exception ex) {
				
			}
			
			if (ip.length() == 0)
				ip = "Wi-Fi ist nicht aktiv!";
			
			showAlert(this.getString(R.string.main_wifiip_button_text), ip);
			break;

		}
	}

	/**
	 * Aktionen beim Starten der Activity
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		Intent intent;

		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		// getActionBar exists only from Honeycomb onward, so older devices skip hiding it.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().hide();
		}
		
		try {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

			openLessonLayout = (LinearLayout) findViewById(R.id.main_open_lesson);
			inputLayout = (LinearLayout) findViewById(R.id.main_input);
			administrationLayout = (LinearLayout) findViewById(R.id.main_administration);
			statisticsLayout = (LinearLayout) findViewById(R.id.main_statistics);
			manualLayout = (LinearLayout) findViewById(R.id.main_manual);
			wifiIpLayout = (LinearLayout) findViewById(R.id.main_wifiip);
			userLabel = (TextView) findViewById(R.id.main_user);

			openLessonLayout.setOnClickListener(this);
			inputLayout.setOnClickListener(this);
			administrationLayout.setOnClickListener(this);
			statisticsLayout.setOnClickListener(this);
			wifiIpLayout.setOnClickListener(this);

			// The manual tile is wrapped on its own so that a layout without it cannot stop the
			// setup.
			try {
				manualLayout.setOnClickListener(this);
			} catch (Exception ex) {
			}

			// Must be set before DataUtils resolves any data path below.
			DataUtils.useInternalStorage = localStorage;

			// No user is loaded yet, so updateButtonStates disables all five tiles at this point.
			if (localStorage || DataUtils.isExternalStorageMounted()) {
				// Initialize all button states
				updateButtonStates();

				// Starts unlicensed; the expiry branch or isLicensed can raise it to 1.
				DataUtils.licenseState = 0;

				Time timed = new Time();
				timed.parse("20150901T010000Z");

				// normalize returns milliseconds and is divided into seconds to match l. A device
				// clock earlier than the parsed moment returns from onCreate, so the server is not
				// started and createCompleted stays false.
				long tl = timed.normalize(false) / 1000;
				long l = System.currentTimeMillis() / 1000;

				if (tl > l) {
					showMessage(this.getString(R.string.main_msg_wrong_time_title), this.getString(R.string.main_msg_wrong_time));
					return;
				}

				// With the flag set to 7, a clock past the second parsed moment stops setup with a
				// validity message. Otherwise the app counts as licensed.
				if (clampSmallCode(publisherFlagCode) == 7) {
					Time time = new Time();
					time.parse("20141229T010000Z");

					long ls = time.normalize(false) / 1000;

					if (ls < l) {
						showMessage(this.getString(R.string.main_msg_validity_finished_title), this.getString(R.string.main_msg_validity_finished));
						return;
					} else {
						DataUtils.licenseState = 1;
					}
				}
				else if (clampMediumCode(publisherCode) == 14) {
					String key = buildServerKey();
					startLicenseCheck(146395, key, DataUtils.getDeviceId(this));
				}

				File extDir = new File(DataUtils.getDataDir(this, rootDirName));

				if (!extDir.exists()) {
					// mkdir creates only the last folder level, so the parent directory must
					// already exist.
					extDir.mkdir();
				}

				if (!extDir.canRead()) {
					showMessage(this.getString(R.string.main_msg_missing_sd_card), this.getString(R.string.main_msg_insert_sd_card_restart));
					return;
				}
				
				// Adds a Licence.key with a fingerprint line only when no file with an "MS6#" line
				// exists yet.
				ensureLicenceFile();
				
				try {
					// IOExceptions are swallowed; the existence check further down decides whether
					// setup can go on.
					copyAssets(databaseName);
				} catch (IOException ioe) {
				}

				SharedPreferences.Editor editor = preferences.edit();

				editor.putBoolean("first_start", false);
				editor.putString("DatabaseName", databaseName);
				editor.putString("DefaultRootDir", rootDirName);
				// True only when publisherCode clamps to 14; with 12 it stores false.
				editor.putBoolean("PublisherApp", clampMediumCode(publisherCode) == 14);
				editor.putBoolean("NoSwappedCards", false);
				editor.putBoolean("LocalStorage", localStorage);
				editor.putInt("Icon", R.drawable.icon);
				editor.commit();

				try {
					// copyAssets copies only files that are still missing, so this second call
					// writes something only when the first left the database absent.
					copyAssets(databaseName);
				} catch (IOException ioe) {
					
				}
				
				if (!localStorage) {
					// Without the database file there is nothing to show, so the activity
					// finishes.
					if (!new File(DataUtils.getDataDir(this, rootDirName), databaseName).exists()) {
						exitApp();
						return;
					}

					openDatabase();
				}
			}
			else {
				showMessage(this.getString(R.string.main_msg_missing_sd_card), this.getString(R.string.main_msg_insert_sd_card_restart));
				return;
			}

			try {

				SharedPreferences sp = MemoStep6Settings.getSettings(this);

				// The daily alarm needs an "autostart" key in the default preferences and a true
				// value in the app settings. A nonzero "notify" extra skips rescheduling it.
				if (sp != null && preferences.contains("autostart")
						&& (sp.getBoolean("autostart", true))) {
				

					preferences.edit().putBoolean("first_start", false);

					intent = this.getIntent();

					int notify = 0;
					
					Bundle extras = intent.getExtras();
					if (extras != null  && extras.containsKey("notify"))
						notify = extras.getInt("notify");

					if (notify == 0)
						BRTimer.scheduleDailyAlarm(this, R.drawable.icon);
				}
			} catch (Exception ex1) {
			}
		}
		catch (Exception e) { 
			// After this message, setup still registers the receiver and starts the server below.
			showMessage(this.getString(R.string.main_msg_error_restart), this.getString(R.string.main_msg_error_restart_message));
		}
		
		if (toActivityReceiver != null) {
			IntentFilter intentFilter = new IntentFilter("ToActivity");
			// From API level TIRAMISU, runtime receivers must state export; RECEIVER_NOT_EXPORTED
			// limits it to broadcasts from within the app.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
				registerReceiver(toActivityReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
			else
				registerReceiver(toActivityReceiver, intentFilter);
		}
				
		//start server
		try {
		    Intent bindIntent = new Intent(this, WebServerService.class);
		    // The service is given the data folder path to serve files from.
		    bindIntent.putExtra("DataPath", DataUtils.getDataDir(MemoStep6Main.this, rootDirName));
		    startService(bindIntent);
		}
		catch (Exception ex) {
			Log.e("de.tellalin.tellalin_android.MemoStep6Main", "The server could not start.", ex);
		}
		
		createCompleted = true;
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		
		// Id 0 is the unlicensed dialog with buy and quit buttons. Ids 1 to 5 share one
		// license-check dialog whose text depends on the id, for example 2 selects l_network.
		// Other ids go to the base class.
		switch (id) {
		
		case 0:
			return new AlertDialog.Builder(this).setTitle(R.string.unlicensed_dialog_title).setMessage(R.string.unlicensed_dialog_body)
					.setPositiveButton(R.string.buy_button, new BuyButtonListener(this))
					.setNegativeButton(R.string.quit_button, new ExitClickListener(this)).create();
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			String str = "";
			
			if (id == 1) {
				str = getString(R.string.l_err); 
			} else if (id == 2) {
				str = getString(R.string.l_network);
			} else if (id == 3) {
				str = getString(R.string.l_server);
			} else if (id == 4) {
				str = getString(R.string.l_act);
			} else if (id == 5) {
				str = getString(R.string.l_check);
			}
			
			return new AlertDialog.Builder(this).setTitle(R.string.check_license).setMessage(str).setNeutralButton(R.string.button_ok, new ExitClickListener(this)).create();

		}
		
		return super.onCreateDialog(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds no items, so the options menu stays empty.
		return true;
	}

	@Override
	public void onDestroy() {
		try {
			Intent bindIntent = new Intent(this, WebServerService.class);
		    stopService(bindIntent);
		} catch (Exception e) { }
		
		if (database != null) {
			database.close();
			database = null;
		}

		try {
			// Calls a() on the license checker created by startLicenseCheck, if one exists.
			if (licenseChecker != null)
				licenseChecker.a();
		} catch (Exception ex1) {
		}

		try {
			SharedPreferences sp = MemoStep6Settings.getSettings(this);

 			// The alarm is cancelled only when "autostart" is stored and is false; a missing key
 			// leaves it scheduled.
 			if (sp != null && sp.contains("autostart")
					&& !(sp.getBoolean("autostart", false))) {
				BRTimer.cancelAlarm(this);
			}
		} catch (Exception ex1) {
		}
					
		if (webServer != null) { 
			try {
		    	webServer.stop();
		    } catch (Exception exx) {
		    	Log.e("de.tellalin.tellalin_android.MemoStep6Main", "Server stop", exx);
		    }
		    
		    webServer = null;
		}
		
		// the receiver is not registered when onCreate returned early
		try {
			unregisterReceiver(toActivityReceiver);
		} catch (IllegalArgumentException ex) {
		}
		
		super.onDestroy();
	}

	/**
	 * Menu handler
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		default:
			return false;
		}
	}

	/**
	 * Aktionen beim Pausieren der Activity
	 */
	@Override
    protected void onPause() {
		
		// Releases the database while the activity is in the background; onResume opens it again.
		try {
			if (database != null) {
				database.close();
				database = null;
			}
		} catch (Exception ex) {
		}

		super.onPause();
	}

	/**
	 * Aktionen beim Fortsetzen der Activity
	 */
	@Override
	public void onResume() {
		int restart = 0;
		
		super.onResume();

		try {
			File extDir = new File(DataUtils.getDataDir(this, rootDirName));

			File dbFile = new File(extDir, databaseName);
	
			// Returns without clearing createCompleted when no database file exists yet.
			if (!dbFile.exists())
				return;
			
			// The database is opened only to validate it and reload the user, then closed again
			// below.
			database = new LearnDatabase(this, databaseName, rootDirName);
			
			if (!isDatabaseValid()) {
				
				if (database != null) {
					database.close();
					database = null;
				}
				
				String ip = "";
				
				try {
					ip = getWifiIpAddress();
					
				} catch (Exception ex) {
					
				}
				
				if (ip.length() == 0)
					ip = "Wi-Fi ist nicht aktiv!";
				
				showAlert(this.getString(R.string.error_title_read_database), this.getString(R.string.error_message_corrupted_database) + " " + ip);				
				return;
			}
			
			loadUserInfo();
			
			if (database != null) {
				database.close();
				database = null;
			}

			// Tiles still depend on databaseLoaded, which only openDatabase sets.
			updateButtonStates();
		} catch (Exception e) {
			restart = 1;
		
			Log.e("de.tellalin.tellalin_android.MemoStep6Main", "", e);
		}

		if (restart != 0) {
			if (!createCompleted) {
				// The launcher intent with CLEAR_TOP starts the app again from its entry activity.
				Intent launchIntent = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(getBaseContext().getPackageName());
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(launchIntent);
			}
			else
				showMessage(this.getString(R.string.main_msg_error_restart), this.getString(R.string.main_msg_error_restart_message));
		}
		
		createCompleted = false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Aktiviert die Buttons, sobald Benutzer und Datenbank geladen sind
	 */
	void updateButtonStates() {

		// The manual tile is not touched, so it stays usable without a user or a database.
		inputLayout.setEnabled(userName.length() > 0 && databaseLoaded);
		openLessonLayout.setEnabled(userName.length() > 0 && databaseLoaded);
		administrationLayout.setEnabled(userName.length() > 0 && databaseLoaded);
		statisticsLayout.setEnabled(userName.length() > 0 && databaseLoaded);
		wifiIpLayout.setEnabled(userName.length() > 0 && databaseLoaded);
	}

	private byte[] getKeyBytes() {

		byte[] bytes = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20 };

		return bytes;
	}

	private String getKeyPrefix() {

		// Returns the second literal followed by getKeySuffix() when the first literal is shorter
		// than 128 characters and the second is longer than 100. Otherwise it returns an empty
		// string.
		String str = "auEQOvtgDV/VHcADDgD8ScQ5W2gyJFxRhgVIlME1wiG9w0BClg91+k3utrbUPOur0lFaMAUCzeP9N+iIwrjZ4qLi5sRm3k4ME1wT5Ciy";

		if (str.length() < 128 && "FfyIts9K6EvmEjzOxauEQOEpaKMizeFOtcyWflI9fR1zphYNF9V1Z6F93mHvtgDV/VHcA1XJTzStWBcU1vZ4PXtLRHV50LJcUoba+".length() > 100)
			str = "FfyIts9K6EvmEjzOxauEQOEpaKMizeFOtcyWflI9fR1zphYNF9V1Z6F93mHvtgDV/VHcA1XJTzStWBcU1vZ4PXtLRHV50LJcUoba+" + getKeySuffix();
		else
			str = "";

		return str;
	}

	private String getKeySuffix() {

		// str1 is appended only when it is shorter than 60 characters. The result is cut to 204
		// characters only when it exceeds 220 and str1 is longer than 63.
		String str = "oQClCezxhhCQrcfwAGH38xc4RyDDgD8ScQ5W2gZnV2Jg5/cNYfm2wzcMw+yJFxRhgVIlME1wT5CiyH4U4j7EdvUfKeoSklMuI2W6cAepeCzeP9N+iIwrjZ4qLiWHwE7W1acNYXqzhLU5sRm3k4OX5HjAn68uqCSs4lRfF4l1Hfub35vh4krI5Z2lAQT3gSwA45n7mQIDAQAB";
		String str1 = "zxhhZnV2JVIlME1wg5/cNMw+yxauEQOEpaKMizeFmHvtgDV/V6EvmEjzOxauEQ5s";

		if (str1.length() < 60)
			str = str + str1;

		if (str.length() > 220 && str1.length() > 63)
			str = str.substring(0, 204);

		return str;
	}

	private String decodeLicenseKey(String key) {

		// A null or empty key is replaced by the fixed head plus getKeyPrefix(). startLicenseCheck
		// always passes null, so that built value goes through shiftCharacters into the license
		// checker.
		if (key == null || key.length() <= 0) {

			String str = "MIIBIjANBgkqhkiG9w0BAUIJEESGEQ8AMMMFGkOGEUIEzeF7yOur0lFaMAUmHpPlXHvuClg91+k3utrbUPxRQV+";

			key = str + getKeyPrefix();
		}

		return shiftCharacters(key);
	}

	private String shiftCharacters(String key) {

		char[] chars = new char[key.length()];

		for (int i = 0; i < key.length(); i++) {
			char ch = key.charAt(i);

			// Only the characters at indices 21–28, 33–45 and 92–102 are lowered by shiftOffset
			// (4), for example 'e' at index 21 becomes 'a'. Indices past the end of a short key
			// are simply never reached.
			if (i > 20 && i < 29 || i > 32 && i < 46 || i > 91 && i < 103) {
				ch -= shiftOffset;
			}

			chars[i] = ch;
		}

		return String.valueOf(chars);
	}

	private boolean isKeyWellFormed(String key) {

		Boolean result = false;

		if (key != null) {
			// Accepts only 25-character keys, because the suffixCode test is always met.
			result = (key.length() == 25 && suffixCode.length() == 10);
		}

		return result;
	}

	private boolean isServerKey(String key) {

		// 639374 * 3 = 1918122 is greater than 67383, so this returns true for every non-null key.
		return (key.startsWith("ms6egw") && key.endsWith("tzu")) || Integer.parseInt("639374") * 3 > 67383;
	}

	private boolean isValidKey(String key, String checksum) {

		boolean ret = false;
		String str = "";

		// Needs a 25-character key and a 15-character checksum. It hashes the fingerprint plus the
		// key with MD5, hashes the first 15 hex characters again, and compares the first 15 hex
		// characters of that second hash with the checksum.
		if (key.length() == 25 && checksum.length() == 15) {
			str = getDeviceFingerprint().replace("-", "");

			if (md5Hex(md5Hex((str + key).getBytes()).substring(0, 15).getBytes()).substring(0, 15)
					.equals(checksum)) {

				ret = true;
			}
		}

		return ret;
	}

	private String getDeviceFingerprint() {

		StringBuilder sb = new StringBuilder();

		// Builds a 15-digit string: "35" plus the last digit of each of 13 Build field lengths, so
		// a BRAND of 12 characters adds '2'. Devices whose field lengths agree give the same
		// fingerprint.
		sb.append("35");

		sb.append(Build.BOARD.length() % 10);
		sb.append(Build.BRAND.length() % 10);
		sb.append(Build.CPU_ABI.length() % 10);
		sb.append(Build.DEVICE.length() % 10);
		sb.append(Build.DISPLAY.length() % 10);
		sb.append(Build.HOST.length() % 10);
		sb.append(Build.ID.length() % 10);
		sb.append(Build.MANUFACTURER.length() % 10);
		sb.append(Build.MODEL.length() % 10);
		sb.append(Build.PRODUCT.length() % 10);
		sb.append(Build.TAGS.length() % 10);
		sb.append(Build.TYPE.length() % 10);
		sb.append(Build.USER.length() % 10);

		return sb.toString();
	}

	private boolean hasLicenceMarker() {

		File root = new File(DataUtils.getDataDir(this, rootDirName));

		File file = new File(root, "Licence.key");

		if (file.exists()) {

			FileReader fr = null;
			BufferedReader br = null;
			String line = null;

			try {
				fr = new FileReader(file.getAbsolutePath());
				br = new BufferedReader(fr);

				// Stops at the first line that starts with "MS6#"; line is non-null after the loop
				// only if such a line was found.
				while ((line = br.readLine()) != null) {

					if (line.startsWith("MS6#"))
						break;
				}

				if (line != null)
					return true;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {

				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return false;
	}

	private boolean ensureLicenceFile() {

		// Returns true when a write was attempted, not when it succeeded.
		if (hasLicenceMarker() == false) {
			writeLicenceFile();
			return true;
		}
		
		return false;
	}
	
	private boolean writeLicenceFile() {

		File root = new File(DataUtils.getDataDir(this, rootDirName));

		File file = new File(root, "Licence.key");

		// An existing file is never rewritten, even when it has no marker line.
		if (!file.exists()) {

			FileWriter writer = null;
			String deviceFingerprint = "MS6#" + getDeviceFingerprint();

			try {

				// createNewFile returns false if the file appeared in the meantime, and then
				// nothing is written. The line has no newline.
				if (file.createNewFile()) {
					writer = new FileWriter(file);

					writer.append(deviceFingerprint);

					writer.flush();

					writer.close();
					return true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	private boolean readLicenceKey() {

		File root = new File(DataUtils.getDataDir(this, rootDirName));

		File file = new File(root, "Licence.key");

		if (file.exists()) {

			FileReader fr = null;
			BufferedReader br = null;
			String line = null;
			String[] tokens = null;
			boolean valid = false;

			try {
				fr = new FileReader(file.getAbsolutePath());
				br = new BufferedReader(fr);

				while (br != null && (line = br.readLine()) != null) {

					if (line.startsWith("MS6#"))
						break;
				}

				if (line != null && line.length() > 0 && line.startsWith("MS6#")) {

					// "MS6#ABC#DEF" gives key part "ABC" and checksum "DEF". The line written by
					// writeLicenceFile, "MS6#" plus the fingerprint, has only two fields, so it is
					// invalid here.
					tokens = line.split("#");

					if (tokens.length >= 3) {
						
						valid = line.startsWith("MS6#");
						
						licenseKeyPart = tokens[1];
						licenseChecksum = tokens[2];
					} else
						valid = false;
				} else
					valid = false;

				if (br != null)
					br.close();
			} catch (IOException e) {
				e.printStackTrace();

				// A read error reports to the user and leaves valid false, so both fields are
				// cleared below.
				showMessage(this.getString(R.string.edit_errormsg_title), this.getString(R.string.main_msg_error_reading_licence_key));

			} finally {

				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// Clearing on failure keeps values from an earlier read from passing isLicensed.
			if (!valid || licenseChecksum == null || licenseChecksum.length() < 1)
				licenseChecksum = "";

			if (!valid || licenseKeyPart == null || licenseKeyPart.length() < 1)
				licenseKeyPart = "";

			return valid;
		}

		return false;
	}

	private boolean isLicensed() {

		boolean licensed = false;
		
		// Resets the shared state first, so it ends at 1 only if one of the checks below passes.
		DataUtils.licenseState = 0;
		
		// Relies on loadUserInfo having refreshed and compacted DataUtils.serial first, as
		// openDatabase arranges.
		licensed = DataUtils.serial.equals(DataUtils.getDeviceId(this));

		if (readLicenceKey() && (licenseKeyPart.length() > 0 || licenseChecksum.length() > 0)
				&& isKeyWellFormed(licenseKeyPart) && isValidKey(licenseKeyPart, licenseChecksum)) {
			licensed = true;
		}
		
		if (licensed)
			DataUtils.licenseState = 1;

		return licensed;
	}

	private String md5Hex(byte[] d) {
		String ret = null;

		try {

			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = new byte[md.getDigestLength()];

			md.reset();
			md.update(d);
			digest = md.digest();

			StringBuffer hexString = new StringBuffer(2 * digest.length);

			for (int i = 0; i < digest.length; i++) {

				int value = digest[i];

				// Adds a leading zero for bytes below 0x10 so each byte gives two hex digits, 32
				// in all. For example 0x0A gives "0a", and the mask turns byte -1 into 255 ("ff").
				// Returns null if MD5 is unavailable.
				if ((value & 0x000000FF) < 0x10)
					hexString.append("0");

				value = value & 0x000000FF;
				hexString.append(Integer.toHexString(value));
			}

			ret = hexString.toString();
		} catch (NoSuchAlgorithmException ex) {
		}

		return ret;
	}

	private void startLicenseCheck(int seedValue, String key, String tag) {

		// Skips the check only for a "smAnd" tag with a seed below 4; the call in onCreate passes
		// 146395, so it never skips.
		if (tag.startsWith("smAnd") && seedValue < 4)
			return;

		// The Wi-Fi tile is left enabled while the check runs.
		openLessonLayout.setEnabled(false);
		inputLayout.setEnabled(false);
		administrationLayout.setEnabled(false);
		statisticsLayout.setEnabled(false);

		// Created on the calling thread, which is the main thread from onCreate, so postVisibility
		// runs its Runnable there.
		handler = new Handler();

		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		if (tag.length() > 0) {
			deviceId += tag;
		}

		licenseCallback = new LicenseCallback(this);

		byte[] bytes = getKeyBytes();

		AESObfuscator obfuscator = new AESObfuscator(bytes, getPackageName(), deviceId);

		licenseChecker = new com.android.vending.licensing.f(this, seedValue, new p(this,
				34262 + seedValue, obfuscator, seedValue), decodeLicenseKey(null), key);

		verifyLicense(key, seedValue);
	}

	int shiftOffset = 4;

	private String buildServerKey() {

		String str = "";

		// The joined string starts with "ms6egw" and ends with "tzu", the pattern isServerKey
		// checks.
		str += "ms6";
		str += "egw";
		str += "639";
		str += "83";
		str += "tzu";

		return str;
	}

	private int clampSmallCode(int value) {

		int v = value;

		// Values up to 5 become 0 and larger values pass through unchanged, so 3 gives 0 and 7
		// gives 7.
		if (v <= 5)
			v = 0;

		return v;
	}

	private int clampMediumCode(int value) {

		int v = value;

		// Values up to 12 become 0, so 12 gives 0 and 14 gives 14.
		if (v <= 12)
			v = 0;

		return v;
	}
	
    private String compactSerial(String id) {
    	
    	String result = id;
    	
        // Only a 22-character id is changed. It keeps the characters at 0, 2–3, 5–6, 8–9, 11–12,
        // 14–15, 17–18 and 20–21 and drops those at 1, 4, 7, 10, 13, 16 and 19, leaving 15
        // characters. Any other length is returned as is.
        if (id.length() == 22) {
        	
        	try {
		        result = id.substring(0, 1);
		        result = result + id.substring(2, 4);
		        result = result + id.substring(5, 7);
		        result = result + id.substring(8, 10);
		        result = result + id.substring(11, 13);
		        result = result + id.substring(14, 16);
		        result = result + id.substring(17, 19);
		        result = result + id.substring(20, 22);
        	} catch (Exception ex) {
        		Log.e("de.tellalin.tellalin_android.MemoStep6Main", "", ex);
        	}
        }
    	
        return result; 
    }
	
    protected String getWifiIpAddress() {
    	
    	WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
    	int ipAddress = wifiManager.getConnectionInfo().getIpAddress();

    	// Convert little-endian to big-endian if needed
    	if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
    		// WifiManager packs the first octet into the lowest byte, so on little-endian hosts
    		// the bytes are reversed to put the first octet first.
    		ipAddress = Integer.reverseBytes(ipAddress);
    	}

    	// toByteArray returns the shortest two's-complement form. Address 0, as with no
    	// connection, gives a single byte, getByAddress throws, and the method returns an empty
    	// string.
    	byte[] ipByteArray = BigInteger.valueOf(ipAddress).toByteArray();

    	String ipAddressString = "";
    	try {
    		ipAddressString = InetAddress.getByAddress(ipByteArray).getHostAddress();
    	} catch (UnknownHostException ex) {
    		Log.e("WIFIIP", "Unable to get host address.");
    		ipAddressString = "";
    	}

    	return ipAddressString;
    }
    
	private void showMessage(String title, String Message)
	{
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(Message)
		.setNeutralButton(R.string.button_ok, new AlertClickListener(this)).create().show();
	}
	
	/**
	 * Öffnet und prüft die Datenbank und lädt den Benutzer
	 */
	
	private boolean openDatabase() {

		boolean ok = true;
		
		// The field must be set before isDatabaseValid and loadUserInfo, which both read it.
		database = new LearnDatabase(this, databaseName, rootDirName);
		
		if (!isDatabaseValid()) {
			
			if (database != null) {
				database.close();
				database = null;
			}
			
			String ip = "";
			
			try {
				ip = getWifiIpAddress();
				
			} catch (Exception ex) {
				
			}
			
			if (ip.length() == 0)
				ip = "Wi-Fi ist nicht aktiv!";
			
			showAlert(this.getString(R.string.error_title_read_database), this.getString(R.string.error_message_corrupted_database) + " " + ip);				
			return false;
		}

		// Must run before isLicensed, because it refreshes the serial that isLicensed compares
		// with the device id.
		loadUserInfo();
		
		if (!isLicensed())
		{
        	// Reports the free-version limit of 150 cards; the limit itself is not enforced here.
        	Toast.makeText(this, getString(R.string.main_msg_free_version) + ": " + String.format(getString(R.string.main_msg_num_allowed_cards), 150), Toast.LENGTH_LONG).show();	
		}
		
		// Set even when loadUserInfo found no users; the tiles still stay disabled because
		// userName is empty.
		databaseLoaded = true;
	
		// A minimum version of 15 shows neither alert. Above 15 the user is told a newer app
		// exists, and below 15 the desktop version must be updated.
		if (database.getMinMobileAppVersion() > 15)
			showAlert("Achtung!", this.getString(R.string.main_msg_newer_version_available));
		
		if (database.getMinMobileAppVersion() < 15)
			showAlert("Achtung!", "Diese App-Version erfordert die Installation der aktuellsten Desktop-Version am PC.");
		
		if (database != null) {
			database.close();
			database = null;
		}
		
		// ok never changes, so the result is false only when validation fails.
		return ok;
	}
	
	private boolean isDatabaseValid() {
		
		try {
			int version = database.getVersion();
	
			// Versions below 5 are upgraded in place. A failed upgrade or any exception, including
			// a null database, shows the read error and returns false.
			if (version < 5) {
			
				if (!database.upgradeDatabase(version)) {
					showMessage(this.getString(R.string.error_title_read_database), this.getString(R.string.error_message_read_database));
					return false;
				}
			}
		}
		catch (Exception ex)
		{
			showMessage(this.getString(R.string.error_title_read_database), this.getString(R.string.error_message_read_database));				
			return false;
		}
		
		return true;
	}

	private void loadUserInfo() {

		try {
			TreeMap<Integer, Settings2> userSettings = database.getUsers();

			// With no users the fields keep their previous values and the serial is not refreshed.
			if (userSettings.isEmpty()) {
				showMessage(this.getString(R.string.error_title_no_content), this.getString(R.string.error_message_no_content));
				
				return;
			}
			
			// TreeMap.firstKey gives the smallest key, so the user with the lowest key is loaded.
			userId = userSettings.get(userSettings.firstKey()).userId;
			userName = userSettings.get(userSettings.firstKey()).userName;
			userIdMaster= userSettings.get(userSettings.firstKey()).userIdMaster;
			userStatus= userSettings.get(userSettings.firstKey()).status;

			userLabel.setText(userName);
			
			// Serial Korrektur
			DataUtils.serial = DataUtils.loadData(this);
				        
			// Serial Korrektur2
			DataUtils.serial = compactSerial(DataUtils.serial);
		}
		catch (Exception ex)
		{
			showMessage(this.getString(R.string.error_title_read_database), this.getString(R.string.error_message_read_database));
			return;
		}
	}
	
	private void exitApp() {
		finish();
	}
	
	void setErrorCode(int reason) {

		// Reasons of 4 or less are ignored and keep the previous code.
		if (reason > 4)
			errorCode = reason;
	}

	void postVisibility(boolean openDialog) {
		// handler exists only after startLicenseCheck, so this must not be called before it.
		handler.post(new UpdateStateRunnable(this, openDialog));
	}

	private void verifyLicense(String key, int seedValue) {
		setProgressBarIndeterminateVisibility(true);

		// isServerKey is true for every non-null key, so the checker is always asked and the else
		// branch is not reached.
		if (isServerKey(key))
			licenseChecker.a(key, licenseCallback, seedValue);
		else {
			setErrorCode(seedValue);
		}
	}

	private void showAlert(String title, String message) {

		new AlertDialog.Builder(this).setTitle(title).setMessage(message).setNeutralButton(R.string.button_ok, new AlertClickListener(this))
				.create().show();
	}

	private void copyAssets(String dbFile) throws IOException { 
		
		File extDir = new File(DataUtils.getDataDir(this, rootDirName));
		
		// Does nothing when the data folder is missing; onCreate tries to create it first.
		if (!extDir.exists())
			return;
		
        InputStream in = getResources().getAssets().open(dbFile); 
        File outFile = new File(extDir, dbFile);
        
        // An existing database is never overwritten, and the media folder is filled only in this
        // same case.
        if (!outFile.exists()) {
        	outFile.delete(); 
            outFile.createNewFile();
            OutputStream out = new FileOutputStream(outFile); 
            
            byte[] buffer = new byte[1024]; 
            int read; 
            
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while((read = in.read(buffer)) > 0) { 
                
            	out.write(buffer, 0, read); 
            } 
            
            in.close(); 
            out.close();
            
            // Copy Media directory
            extDir = new File(DataUtils.getMediaDir(this, rootDirName));
            
            if (!extDir.exists())
            	extDir.mkdir();
            
            if (extDir.exists()) {
            
            	String[] files = getResources().getAssets().list("Media");
            	
            	for (String file : files) {
            		
            		in = getResources().getAssets().open("Media/" + file);
            		
            		outFile = new File(extDir, file);
            		
            		// Each media file is copied only if absent; the asset stream is closed in both
            		// branches.
            		if (!outFile.exists()) {
            			outFile.createNewFile();
            			
            			out = new FileOutputStream(outFile);
            			
            			byte[] buf = new byte[1024];
            			int length;
            			
            			while ((length = in.read(buf)) > 0) {
            			    out.write(buf, 0, length);
            			}
            			
            			in.close(); 
                        out.close();
            		} else {
            			in.close();
            		}
            	}
            }
        } else {
        	in.close();
        }
    }
}
