/*
 * Confirms deletion of the subject whose id is in selection.frontStatus, shows an error box on
 * failure and reloads the tree with an empty target.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class DeleteSubjectYesListener implements DialogInterface.OnClickListener {
	
	final MemoStep6SelectInputMT activity;
	
	DeleteSubjectYesListener(MemoStep6SelectInputMT activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		int cnt;
		boolean hasErr = false;
		try {
			cnt = activity.database.deleteSubject(activity.selection.frontStatus);
			// A count below 3 or an exception means failure; only a successful delete resets
			// frontStatus to -1.
			hasErr = cnt < 3;
		} catch (Exception exc) {
			hasErr = true;
		}
		if (hasErr) {
			activity.showMessage(activity.context.
		    		getString(R.string.edit_errormsg_title), activity.context.
					getString(R.string.edit_msg_error_delete_subject));
		} else {
			activity.selection.frontStatus = -1;
		}
		activity.loadTreeInBackground(false, "");
	}
	
}
