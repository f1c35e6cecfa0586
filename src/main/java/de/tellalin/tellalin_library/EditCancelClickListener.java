/*
 * Dialog button handler whose click only cancels the dialog that reported it and changes nothing
 * on the editor.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class EditCancelClickListener implements DialogInterface.OnClickListener
{
	final MemoStep6Edit editor;
	
	EditCancelClickListener(MemoStep6Edit editor)
	{
		this.editor = editor;
	}

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
 	   }    
}
