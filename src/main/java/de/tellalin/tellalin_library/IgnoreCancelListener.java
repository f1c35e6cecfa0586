/*
 * Dialog button handler that just cancels its dialog, so the editor's state stays unchanged.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class IgnoreCancelListener implements DialogInterface.OnClickListener {
	final MemoStep6Edit editor;
	
	IgnoreCancelListener(MemoStep6Edit editor_) {
		editor = editor_;
	}
	
	public void onClick(DialogInterface d,int id) {
		d.cancel();
	}

}
