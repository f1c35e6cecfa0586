/*
 * Button handler for an editor dialog; a click cancels that dialog and makes no other change to
 * the editor.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class EditDismissClickListener implements DialogInterface.OnClickListener
{
	final MemoStep6Edit editor;
	
	EditDismissClickListener(MemoStep6Edit editor)
	{
		this.editor = editor;
	}

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }    
}
