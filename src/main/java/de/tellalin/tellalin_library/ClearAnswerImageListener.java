/*
 * Clears the answer image by emptying the card's answerImageFile, shows the add-image placeholder
 * in the answer view, then cancels the dialog.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class ClearAnswerImageListener implements DialogInterface.OnClickListener {
	final MemoStep6Edit editor;
	
	ClearAnswerImageListener(MemoStep6Edit editor) {
		this.editor = editor;
	}
	
	public void onClick(DialogInterface d,int id) {
    editor.currentCard.answerImageFile = "";
    editor.answerImage.setImageResource(R.drawable.image_add);
    d.cancel();
	}

}
