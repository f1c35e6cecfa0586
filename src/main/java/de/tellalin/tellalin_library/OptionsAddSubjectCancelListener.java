package de.tellalin.tellalin_library;

import android.content.DialogInterface;

/*
 * Handler for cancelling the dialog for entering the name of
 * a new subject.
 */
class OptionsAddSubjectCancelListener implements DialogInterface.OnClickListener {
	
	/**
	 * Cancelling has no side effect: the dialog closes and no subject is added.
	 */
	final MemoStep6SelectInputMT activity;
	
	OptionsAddSubjectCancelListener(MemoStep6SelectInputMT activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	
}
