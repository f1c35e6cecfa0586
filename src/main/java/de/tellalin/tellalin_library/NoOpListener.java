/*
 * Dialog button handler whose onClick is empty, so the handler changes nothing in the editor.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class NoOpListener implements DialogInterface.OnClickListener {
	final MemoStep6Edit editor;
	
	NoOpListener(MemoStep6Edit editor_) {
		editor = editor_;
	}
	
	public void onClick(DialogInterface dialog,int which) {
		
	}

}
