/*
 * Dialog button handler that does nothing except cancel the dialog it is attached to.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class DismissCancelListener implements DialogInterface.OnClickListener {
	final MemoStep6Edit editor;
	
	DismissCancelListener(MemoStep6Edit editor) {
		this.editor = editor;
	}
	
	public void onClick(DialogInterface d,int id) {
		d.cancel();
	}

}
