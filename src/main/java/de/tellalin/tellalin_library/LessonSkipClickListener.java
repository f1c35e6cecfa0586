/*
 * Dialog button handler that sets the card box priority to -1 and then fires the lesson's next
 * button as if it were tapped.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class LessonSkipClickListener implements DialogInterface.OnClickListener
{
	final MemoStep6Lesson lesson;
	
	LessonSkipClickListener(MemoStep6Lesson lesson)
	{
		this.lesson = lesson;
	}

    @Override
    public void onClick(DialogInterface dialog, int id) {
    	lesson.cardBox.setPriority(-1);
    	// Runs after the priority change, so the next-button handler sees the new value.
    	lesson.nextButton.performClick();
    }    
}
