package de.tellalin.TellaLin_android;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener
{
	final MemoStep6Main main;
	
	DismissClickListener(MemoStep6Main main)
	{
		this.main = main;
	}

	/**
	 * Only closes the message; the start screen and the sync server keep running.
	 */
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
