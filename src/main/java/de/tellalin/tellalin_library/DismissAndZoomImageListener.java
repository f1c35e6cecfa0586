/*
 * Dismisses the dialog, then opens the zoomed image for whichever side the editor's answerSide
 * field currently selects.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class DismissAndZoomImageListener implements DialogInterface.OnClickListener {
	final MemoStep6Edit editor;
	
	DismissAndZoomImageListener(MemoStep6Edit editor_) {
		editor = editor_;
	}
	
	public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    editor.openImageZoom(editor.answerSide);
		
	}

}
