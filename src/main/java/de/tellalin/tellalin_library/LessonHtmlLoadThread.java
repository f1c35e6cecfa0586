package de.tellalin.tellalin_library;

class LessonHtmlLoadThread extends Thread
{
	final MemoStep6Lesson_html lesson;
	
	LessonHtmlLoadThread(MemoStep6Lesson_html lesson)
	{
		this.lesson = lesson;
	}
	
	/**
	 * Loads cards in the background. On failure loadFailed is set, so the UI step is skipped.
	 */
	@Override
	public void run() {
		
		try {
			lesson.cardStore.loadCards(false);
		}	catch (Exception e) {
			lesson.loadFailed = true;
			lesson.showDialogMessage(lesson.context.getString(StringIds.edit_errormsg_title), lesson.context.getString(StringIds.lesson_msg_error_during_lesson_try_again));
		}
		
		// Posts only on success. The progress dialog is removed on both paths.
		if (!lesson.loadFailed) {
			lesson.uiHandler.post(new LessonHtmlPostRunnable(this));
		}
		
		// progress dialog
		lesson.removeDialog(20);
	}
}
