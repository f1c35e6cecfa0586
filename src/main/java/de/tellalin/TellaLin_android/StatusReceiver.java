package de.tellalin.TellaLin_android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

class StatusReceiver extends BroadcastReceiver
{
	final MemoStep6Main main;
	
	StatusReceiver(MemoStep6Main main)
	{
		this.main = main;
	}

	/**
	 * Shows the status text of the sync server on the start screen.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String status = intent.getStringExtra("status");
		
		if (status != null)
			Toast.makeText(main, status, Toast.LENGTH_SHORT).show();
	}
}
