/*
 * Dialog button handler for the HTML lesson; after a click its dialogShowing flag is false,
 * whatever its earlier value.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class LessonHtmlDismissClickListener implements DialogInterface.OnClickListener
{
	final MemoStep6Lesson_html lesson;
	
	LessonHtmlDismissClickListener(MemoStep6Lesson_html lesson)
	{
		this.lesson = lesson;
	}

    @Override
    public void onClick(DialogInterface dialog, int id) {
    	if (lesson.dialogShowing)
    		lesson.dialogShowing = false;
    }    
}
