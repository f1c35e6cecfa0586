/*
 * View click handler that opens the zoomed image for the side named by the editor's answerSide
 * field.
 */
package de.tellalin.tellalin_library;

import android.view.View;

class ImageClickListener implements View.OnClickListener {
	final MemoStep6Edit editor;
	
	ImageClickListener(MemoStep6Edit editor) {
		this.editor = editor;
	}
	
	public void onClick(View view) {
    
    editor.openImageZoom(editor.answerSide);
			
	}
}
