package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class EditClearQuestionAudioClickListener implements DialogInterface.OnClickListener
{
	final MemoStep6Edit editor;
	
	EditClearQuestionAudioClickListener(MemoStep6Edit editor)
	{
		this.editor = editor;
	}

    /**
     * Requires editor.currentCard to be non-null. The question audio is cleared before the dialog closes.
     */
    @Override
    public void onClick(DialogInterface dialog, int id) {
        editor.currentCard.questionAudioFile = "";
        dialog.cancel();
    }    
}
