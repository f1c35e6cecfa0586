package de.tellalin.tellalin_library;

class LessonHtmlPostRunnable implements Runnable
{
	final LessonHtmlLoadThread loader;
	
	LessonHtmlPostRunnable(LessonHtmlLoadThread loader)
	{
		this.loader = loader;
	}
	
	/**
	 * Runs on the UI thread after loading. Any exception sets loadFailed and shows the retry
	 * message.
	 */
	@Override
	public void run() {
		try {
			loader.lesson.loadSettings();

			loader.lesson.setTitle(loader.lesson.selectedLesson.backText + " - " + loader.lesson.selectedLesson.hint);
			loader.lesson.headerText.setText(loader.lesson.selectedLesson.backText + " - " + loader.lesson.selectedLesson.hint);
			
			// Manual buttons are shown only when the lesson is not a slideshow.
			loader.lesson.setManualButtons(!loader.lesson.selectedLesson.selected);

			if (loader.lesson.selectedLesson.selected) {
				// A paused slideshow stays stopped, and its timer starts only when not paused.
				if (!loader.lesson.slideshowPaused)
					loader.lesson.startSlideshowTimer();
			} else {
				loader.lesson.updateCard(false);

				// No card after the update: show the dialog and set loadFailed.
				if (loader.lesson.currentCard == null) {
					loader.lesson.showNoCardsDialog();
					loader.lesson.loadFailed = true;
				} else
					loader.lesson.showCard(loader.lesson.solutionShown);
			}
		} catch (Exception e) {
			loader.lesson.loadFailed = true;
			loader.lesson.showDialogMessage(loader.lesson.context.getString(StringIds.edit_errormsg_title), loader.lesson.context.getString(StringIds.lesson_msg_error_during_lesson_try_again));
		}			
	}
}
