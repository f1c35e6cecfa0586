/*
 * Dismisses the dialog, then plays audio for whichever side the editor's answerSide field selects
 * at the moment of the click.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class DismissAndPlayAudioListener implements DialogInterface.OnClickListener {
	final MemoStep6Edit editor;
	
	DismissAndPlayAudioListener(MemoStep6Edit editor_) {
		editor = editor_;
	}
	
	public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    editor.playAudio(editor.answerSide);
		
	}

}
