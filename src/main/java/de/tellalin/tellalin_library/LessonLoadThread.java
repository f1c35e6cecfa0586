package de.tellalin.tellalin_library;

class LessonLoadThread extends Thread
{
	final MemoStep6Lesson lesson;
	
	LessonLoadThread(MemoStep6Lesson lesson)
	{
		this.lesson = lesson;
	}

	/**
	 * Loads cards off the UI thread. On failure loadFailed is set, so the UI follow-up is never
	 * posted.
	 */
	@Override
	public void run() {
		try {
			lesson.suppressFlip = true;
			lesson.cardBox.loadCards(lesson.fromAdministration);
		}	catch (Exception e) {
			lesson.loadFailed = true;
			lesson.showInfoMessage(lesson.appContext.getString(StringIds.edit_errormsg_title), lesson.appContext.getString(StringIds.lesson_msg_error_during_lesson_try_again));
		}			
		// Posts only after a successful load. The progress dialog is removed on both paths.
		if (!lesson.loadFailed) 
			lesson.uiHandler.post(new LessonLoadPostRunnable(this));
		
		// progress dialog
		lesson.removeDialog(20);
	}
}
