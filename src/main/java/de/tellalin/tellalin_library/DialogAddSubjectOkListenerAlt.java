/*
 * Click handler bound to an EditText and the selection activity; its onClick converts the field's
 * text to a String, keeps it in a local and returns.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;
import android.widget.EditText;

class DialogAddSubjectOkListenerAlt implements DialogInterface.OnClickListener {
	
	final MemoStep6SelectInputMT activity;
	private final EditText input;
	
	DialogAddSubjectOkListenerAlt(MemoStep6SelectInputMT activity_ref, EditText text) {
		activity = activity_ref;
		input = text;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		/*
		 * Read user's entry
		 */
		String name = input.getText().toString();
		
	}
	
}
