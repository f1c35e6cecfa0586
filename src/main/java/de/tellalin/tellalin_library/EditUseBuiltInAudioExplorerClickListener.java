/*
 * Dialog button handler that closes its dialog, turns off the editor's useSystemAudioPicker flag
 * and then asks the editor to choose an audio file.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class EditUseBuiltInAudioExplorerClickListener implements DialogInterface.OnClickListener
{
	final MemoStep6Edit editor;
	
	EditUseBuiltInAudioExplorerClickListener(MemoStep6Edit editor)
	{
		this.editor = editor;
	}

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        // The flag must be cleared before chooseAudioFile runs, so that call sees the built-in
        // choice.
        editor.useSystemAudioPicker = false;
        editor.chooseAudioFile();
    }    
}
