/*
 * Dialog button handler that closes the lesson screen by calling finish on it when the button is
 * clicked.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class LessonFinishListener implements DialogInterface.OnClickListener {
	
	final MemoStep6Lesson_html lesson;
	
	LessonFinishListener(MemoStep6Lesson_html lesson_ref) {
		lesson = lesson_ref;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		lesson.finish();
	}	
	
}
