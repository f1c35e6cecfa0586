/*
 * Negative button of the delete-lesson confirmation; its click handler is empty, so nothing is
 * deleted.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class DeleteLessonNoListener implements DialogInterface.OnClickListener {
	
	final MemoStep6SelectInputMT activity;
	
	DeleteLessonNoListener(MemoStep6SelectInputMT activityRef) {
		activity = activityRef;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}	
	
}
