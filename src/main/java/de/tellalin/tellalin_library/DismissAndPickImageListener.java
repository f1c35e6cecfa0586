/*
 * Dialog button handler that dismisses its own dialog first and then calls the editor's
 * launchImagePicker.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class DismissAndPickImageListener implements DialogInterface.OnClickListener {
	final MemoStep6Edit editor;
	
	DismissAndPickImageListener(MemoStep6Edit editor_) {
		editor = editor_;
	}
	
	public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    editor.launchImagePicker();				
		
	}

}
