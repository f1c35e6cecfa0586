package de.tellalin.TellaLin_android;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class BuyButtonListener implements DialogInterface.OnClickListener
{
	final MemoStep6Main main;
	
	BuyButtonListener(MemoStep6Main main)
	{
		this.main = main;
	}

	/**
	 * Opens the app's page in the store and ends the start screen.
	 */
	@Override
	public void onClick(DialogInterface dialog, int id) {
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + main.getPackageName()));
		
		try {
			main.startActivity(marketIntent);
		} catch (Exception ex) {
		}
		
		main.finish();
	}
}
