/*
 * Dialog button handler that leaves the lesson by calling finish on the MemoStep6Lesson it was
 * given.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class LessonLeaveClickListener implements DialogInterface.OnClickListener
{
	final MemoStep6Lesson lesson;
	
	LessonLeaveClickListener(MemoStep6Lesson lesson)
	{
		this.lesson = lesson;
	}

    @Override
    public void onClick(DialogInterface dialog, int id) {
        lesson.finish();
    }    
}
