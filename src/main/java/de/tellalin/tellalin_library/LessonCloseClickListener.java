/*
 * Dialog button handler that resets the lesson's dialogOpen flag; after any click it is false, and
 * the dialog itself is not touched here.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class LessonCloseClickListener implements DialogInterface.OnClickListener 
{
	final MemoStep6Lesson lesson;
	
	LessonCloseClickListener(MemoStep6Lesson lesson)
	{
		this.lesson = lesson;
	}

    @Override
    public void onClick(DialogInterface dialog, int id) {
            if (lesson.dialogOpen)
        		lesson.dialogOpen = false;
    }
}
