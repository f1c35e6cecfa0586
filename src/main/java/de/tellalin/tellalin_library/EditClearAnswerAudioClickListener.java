package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class EditClearAnswerAudioClickListener implements DialogInterface.OnClickListener
{
	final MemoStep6Edit editor;
	
	EditClearAnswerAudioClickListener(MemoStep6Edit editor)
	{
		this.editor = editor;
	}

    /**
     * Requires editor.currentCard to be non-null. The answer audio is cleared before the dialog closes.
     */
    @Override
    public void onClick(DialogInterface dialog, int id) {
        editor.currentCard.answerAudioFile = "";
        dialog.cancel();
    }    
}
