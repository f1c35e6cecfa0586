/*
 * Positive-button handler for the new-lesson dialog: it trims the typed name and passes any
 * non-blank result to the activity's addLesson.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;
import android.widget.EditText;

class AddLessonOkListener implements DialogInterface.OnClickListener {
	
	final MemoStep6SelectInputMT activity;
	private final EditText input;
	
	AddLessonOkListener(MemoStep6SelectInputMT activity,  EditText text) {
		this.activity = activity;
		input = text;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		/*
		 * Read user's entry
		 */
		String lessonName = input.getText().toString().trim();
		/*
		 * Evaluate provided name
		 */
		if (lessonName.length() > 0) {
			// Input of only spaces trims to length 0 and is dropped; "  Verbs " is passed on as
			// "Verbs".
			activity.addLesson(lessonName);
		} //if Lesson name provided
	} //onClick	
	
}
