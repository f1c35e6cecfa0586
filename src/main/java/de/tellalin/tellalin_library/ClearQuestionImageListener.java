/*
 * Clears the question side by emptying the card's front field, resets the question view to the
 * add-image placeholder, then cancels the dialog.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class ClearQuestionImageListener implements DialogInterface.OnClickListener {
	final MemoStep6Edit editor;
	
	ClearQuestionImageListener(MemoStep6Edit editor) {
		this.editor = editor;
	}
	
	public void onClick(DialogInterface d,int id) {
    editor.currentCard.front = "";
    editor.questionImage.setImageResource(R.drawable.image_add);
    d.cancel();
	}

}
