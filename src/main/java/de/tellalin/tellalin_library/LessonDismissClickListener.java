/*
 * Dialog button handler that leaves the lesson's dialogOpen flag false after the click, whether or
 * not it was set before.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class LessonDismissClickListener implements DialogInterface.OnClickListener
{
	final MemoStep6Lesson lesson;
	
	LessonDismissClickListener(MemoStep6Lesson lesson)
	{
		this.lesson = lesson;
	}

    @Override
    public void onClick(DialogInterface dialog, int id) {
    	if (lesson.dialogOpen)
    		lesson.dialogOpen = false;

    }    
}
