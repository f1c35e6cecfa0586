/*
 * Dialog button handler for the lesson screen; on click, it resets the screen's dialogShowing flag
 * to false if the flag is set.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class LessonDismissFlagListener implements DialogInterface.OnClickListener {

	final MemoStep6Lesson_html lesson;
	
	LessonDismissFlagListener(MemoStep6Lesson_html lesson_ref) {
		lesson = lesson_ref;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (lesson.dialogShowing)
			lesson.dialogShowing = false; // Alle Dialoge quittiert
	}
	
}
