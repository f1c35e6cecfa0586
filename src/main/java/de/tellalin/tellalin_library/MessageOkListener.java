/*
 * OK button handler for message boxes on the selection screen; clicking it does nothing beyond the
 * dialog's own closing.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class MessageOkListener implements DialogInterface.OnClickListener {
	
	final MemoStep6SelectInputMT activity;
	
	MessageOkListener(MemoStep6SelectInputMT activityRef) {
		activity = activityRef;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}	
	
}
