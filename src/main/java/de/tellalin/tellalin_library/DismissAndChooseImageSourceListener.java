/*
 * Dialog button handler that dismisses its own dialog first and then hands control to the editor's
 * chooseImageSource step.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class DismissAndChooseImageSourceListener implements DialogInterface.OnClickListener {
	final MemoStep6Edit editor;
	
	DismissAndChooseImageSourceListener(MemoStep6Edit editor_) {
		editor = editor_;
	}
	
	public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    editor.chooseImageSource();
		
	}

}
