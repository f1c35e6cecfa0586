/*
 * Confirms deletion of the selected lesson. It deletes by the lesson id in selection.hintStatus,
 * shows a message box on failure and then reloads the tree in every case.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class DeleteLessonYesListener implements DialogInterface.OnClickListener {
	
	final MemoStep6SelectInputMT selectActivity;
	
	DeleteLessonYesListener(MemoStep6SelectInputMT selectActivity) {
		this.selectActivity = selectActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		int cnt;
		boolean hasErr = false;
		try {
			cnt = selectActivity.database.deleteLesson(selectActivity.selection.hintStatus);
			// A returned count below 2 is treated as a failed delete, the same as any exception.
			hasErr = cnt < 2;
		} catch (Exception exc) {
			hasErr = true;
		}
		if (hasErr) {
			selectActivity.showMessage(selectActivity.context.
		    		getString(R.string.edit_errormsg_title), selectActivity.context.
					getString(R.string.edit_msg_error_delete_lesson));
		}
		selectActivity.loadTreeInBackground(false, selectActivity.selection.backText);
	}
	
}
