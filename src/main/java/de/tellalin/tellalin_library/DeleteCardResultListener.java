package de.tellalin.tellalin_library;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class DeleteCardResultListener implements DialogInterface.OnClickListener {
	final MemoStep6Edit editor;
	
	DeleteCardResultListener(MemoStep6Edit editor_) {
		editor = editor_;
	}
	
	public void onClick(DialogInterface dialog,int which) {
		
		// The card is looked up by its id. Only a return of exactly 1 counts as success.
		// Any other value or an exception shows the error dialog and keeps the editor open.
		boolean error = true;
		try{
		  int result = editor.cardStore.deleteCard(editor.currentCard.cardId);
		  if (result==1)
		    error = false;
		}catch (Exception e){}

		if (error){
	      editor.showDialogWithOk(editor.context.getString(R.string.edit_errormsg_title), editor.context.getString(R.string.edit_msg_error_delete_card));				  
		}else {
		  editor.setResult(Activity.RESULT_OK, new Intent());
		  editor.finish();				  
		}
		
	}

}
