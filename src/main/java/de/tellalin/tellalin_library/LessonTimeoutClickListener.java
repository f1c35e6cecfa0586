package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class LessonTimeoutClickListener implements DialogInterface.OnClickListener
{
	final MemoStep6Lesson lesson;
	
	LessonTimeoutClickListener(MemoStep6Lesson lesson)
	{
		this.lesson = lesson;
	}

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // With no cards, only lastModified is reset to -1. Otherwise the answer is checked, then
        // the box is finished, saved and the result shown.
        if (lesson.cardBox.getCardCount() < 1) {
        	lesson.config.lastModified = -1;
        } else {
            lesson.checkAndAdvance(true);
            lesson.cardBox.setInReviewMode(true);
        	lesson.cardBox.finishSession();
        	lesson.showExamResult();
        }
    }    
}
