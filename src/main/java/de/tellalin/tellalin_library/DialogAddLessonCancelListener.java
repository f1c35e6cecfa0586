package de.tellalin.tellalin_library;

import android.content.DialogInterface;

/*
 * Handler for cancelling the dialog for entering the name of
 * a new lesson.
 */
class DialogAddLessonCancelListener implements DialogInterface.OnClickListener {
	
	/**
	 * Cancelling has no side effect: the dialog closes and no lesson is added.
	 */
	final MemoStep6SelectInputMT activity;
	
	DialogAddLessonCancelListener(MemoStep6SelectInputMT activity_ref) {
		activity = activity_ref;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	
}
