package de.tellalin.TellaLin_android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

/**
 * Runs the Wi-Fi sync server (MediaSyncServer) on the data folder given as extra "DataPath".
 */
public class WebServerService extends Service {

	static final int PORT = 8080;

	private MediaSyncServer server = null;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// a restart by the system has no intent; the start screen starts the service again
		if (intent != null && server == null) {
			try {
				server = new MediaSyncServer(PORT, intent.getStringExtra("DataPath"), this);
			} catch (IOException ex) {
				Log.e("de.tellalin.tellalin_android.WebServerService", "The server could not start.", ex);
			}
		}
		
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {

		if (server != null) {
			server.stop();
			server = null;
		}
		
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
