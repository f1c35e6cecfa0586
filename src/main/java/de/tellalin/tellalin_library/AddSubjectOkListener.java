package de.tellalin.tellalin_library;

import android.content.DialogInterface;
import android.widget.EditText;

class AddSubjectOkListener implements DialogInterface.OnClickListener {
	
	final MemoStep6SelectInputMT activity;
	private final EditText input;
	
	AddSubjectOkListener(MemoStep6SelectInputMT activity, EditText text) {
		this.activity = activity;
		input = text;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		/*
		 * Read user's entry
		 */
		String subjectName = input.getText().toString().trim();
		/*
		 * Evaluate provided name
		 */
		if (subjectName.length() > 0) {
			// A name that is empty after trimming is ignored. addMode is set only when addSubject
			// reports an insert.
			if (activity.addSubject(subjectName)) {
				/* 
				 * New subject was inserted
				 */
				activity.addMode = true;
			} //addSubject
		} //if Subject name provided
	} //onClick	
	
}
