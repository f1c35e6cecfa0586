package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class DismissAndReloadListener implements DialogInterface.OnClickListener {
	final MemoStep6Edit editor;
	
	DismissAndReloadListener(MemoStep6Edit editor_) {
		editor = editor_;
	}
	
	/**
	 * Closes the dialog, then opens the zoom view for answerSide's image.
	 */
	public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    editor.openImageZoom(editor.answerSide);
		
	}

}
