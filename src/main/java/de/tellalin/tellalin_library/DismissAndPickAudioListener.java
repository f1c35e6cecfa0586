/*
 * Dialog button handler that dismisses its own dialog first and then starts the editor's pickAudio
 * step.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class DismissAndPickAudioListener implements DialogInterface.OnClickListener {
	final MemoStep6Edit editor;
	
	DismissAndPickAudioListener(MemoStep6Edit editor_) {
		editor = editor_;
	}
	
	public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    editor.pickAudio();
		
	}

}
