/*
 * Dialog button handler that cancels the dialog whose button was pressed and leaves the editor's
 * card as it is.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final MemoStep6Edit editor;
	
	CancelDialogListener(MemoStep6Edit editor) {
		this.editor = editor;
	}
	
	public void onClick(DialogInterface d,int id) {
    d.cancel();
	}

}
