/*
 * Dialog handler that finishes the MemoStep6Main it was built with, whichever button is pressed.
 */
package de.tellalin.TellaLin_android;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener
{
	final MemoStep6Main main;
	
	ExitClickListener(MemoStep6Main main)
	{
		this.main = main;
	}

	/**
	 * Ends the start screen.
	 */
	@Override
	public void onClick(DialogInterface dialog, int id) {
		main.finish();
	}
}
