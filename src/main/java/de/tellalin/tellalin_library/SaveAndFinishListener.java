/*
 * Cancels the dialog, then asks the editor to save the card. The result is reported and the editor
 * closed only when saveCard returns true.
 */
package de.tellalin.tellalin_library;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class SaveAndFinishListener implements DialogInterface.OnClickListener {
	final MemoStep6Edit editor;
	
	SaveAndFinishListener(MemoStep6Edit editor_) {
		editor = editor_;
	}
	
	public void onClick(DialogInterface d,int id) {
		d.cancel();
		// On a false return nothing more happens, so the editor stays open with its unsaved card.
		if (editor.saveCard()){
  		editor.setResult(Activity.RESULT_OK, new Intent());
  		
  		editor.finish();		    					
		}
	}

}
