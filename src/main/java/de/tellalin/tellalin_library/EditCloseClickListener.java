/*
 * Dialog button handler that closes its dialog by cancelling it, leaving the editor's state
 * exactly as it was.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class EditCloseClickListener implements DialogInterface.OnClickListener 
{
	final MemoStep6Edit editor;
	
	EditCloseClickListener(MemoStep6Edit editor)
	{
		this.editor = editor;
	}

    @Override
    public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
    }
}
