package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class DismissAndUpdateListener implements DialogInterface.OnClickListener {
	final MemoStep6Edit editor;
	
	DismissAndUpdateListener(MemoStep6Edit editor_) {
		editor = editor_;
	}
	
	/**
	 * Closes the dialog before asking the user for an image source.
	 */
	public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    editor.chooseImageSource();
		
	}

}
