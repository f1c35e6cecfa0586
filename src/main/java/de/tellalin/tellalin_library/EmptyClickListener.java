/*
 * Dialog button handler with an empty onClick; the handler itself touches neither the dialog nor
 * the editor.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
	final MemoStep6Edit editor;
	
	EmptyClickListener(MemoStep6Edit editor_) {
		editor = editor_;
	}
	
	public void onClick(DialogInterface dialog,int id) {
	}

}
