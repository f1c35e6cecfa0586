/*
 * Dialog button handler whose only action is to cancel its dialog; nothing on the editor changes.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class CancelOnlyListener implements DialogInterface.OnClickListener {
	final MemoStep6Edit editor;
	
	CancelOnlyListener(MemoStep6Edit editor_) {
		editor = editor_;
	}
	
	public void onClick(DialogInterface d,int id) {
		d.cancel();
	}

}
