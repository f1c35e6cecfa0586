/*
 * Dialog button handler whose click runs no code, so neither the editor nor the dialog is changed
 * by it.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class EditNoOpClickListener implements DialogInterface.OnClickListener
{
	final MemoStep6Edit editor;
	
	EditNoOpClickListener(MemoStep6Edit editor)
	{
		this.editor = editor;
	}

    @Override
    public void onClick(DialogInterface dialog, int id) {
      // do nothing
 	   }    
}
