/*
 * Cancels the dialog rather than dismissing it, so any cancel listener set on that dialog also
 * runs.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

 class EditCancelListener implements DialogInterface.OnClickListener {
    final MemoStep6Edit edit;
    
    EditCancelListener(MemoStep6Edit memostep6edit){
    	this.edit = memostep6edit;
    }
        
    public void onClick(DialogInterface dialog, int id) {
    	dialog.cancel();
    }
}
