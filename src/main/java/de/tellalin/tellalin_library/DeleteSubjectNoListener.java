/*
 * Negative button of the delete-subject confirmation; its click handler is empty, so nothing is
 * deleted or changed.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class DeleteSubjectNoListener implements DialogInterface.OnClickListener {
	
	final MemoStep6SelectInputMT activity;
	
	DeleteSubjectNoListener(MemoStep6SelectInputMT activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	
}
