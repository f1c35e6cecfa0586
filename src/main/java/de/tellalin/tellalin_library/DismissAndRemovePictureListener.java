/*
 * Dialog button handler that dismisses its own dialog first and then lets the editor remove the
 * picture.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class DismissAndRemovePictureListener implements DialogInterface.OnClickListener {
	final MemoStep6Edit editor;
	
	DismissAndRemovePictureListener(MemoStep6Edit editor_) {
		editor = editor_;
	}
	
	public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    editor.removePicture();
		
	}

}
