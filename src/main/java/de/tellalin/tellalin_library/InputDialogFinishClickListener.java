/*
 * Dialog button handler that finishes the held MemoStep6InputDialog; the field named dialog is
 * that screen, while dlg is the clicked dialog.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class InputDialogFinishClickListener implements DialogInterface.OnClickListener 
{
	final MemoStep6InputDialog dialog;
	
	InputDialogFinishClickListener(MemoStep6InputDialog dialog)
	{
		this.dialog = dialog;
	}

    @Override
    public void onClick(DialogInterface dlg, int id) {
    	dialog.finish();
    }
}
