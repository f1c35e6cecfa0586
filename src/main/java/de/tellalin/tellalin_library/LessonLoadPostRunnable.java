package de.tellalin.tellalin_library;

import android.view.View;
import android.widget.LinearLayout;

class LessonLoadPostRunnable implements Runnable
{
	final LessonLoadThread loader;
	
	LessonLoadPostRunnable(LessonLoadThread loader)
	{
		this.loader = loader;
	}
	
	/**
	 * Runs on the UI thread after loading. Any exception sets loadFailed and shows the retry
	 * message instead of propagating.
	 */
	@Override
	public void run() {
		try {
			loader.lesson.scrollAll.setVisibility(LinearLayout.VISIBLE);

			loader.lesson.updateNavigationMode();

			// When examMode is false, the slideshow starts paused. Administration mode swaps the
			// button rows; otherwise the slideshow timer starts.
			if (!loader.lesson.examMode) {
				loader.lesson.slideshowPaused = true;
				loader.lesson.setSlideshowControls(false);
				loader.lesson.timerStopped = false;
				if (loader.lesson.fromAdministration) {
					loader.lesson.buttonsLayout.setVisibility(View.GONE);
					// In a two-pane layout, only the flip button shows in the exam row, and prev
					// and next are hidden.
					if (!loader.lesson.singlePane) {
						loader.lesson.examButtonsLayout.setVisibility(View.VISIBLE);
						loader.lesson.flipExamButton.setVisibility(View.VISIBLE);
						loader.lesson.prevButton.setVisibility(View.GONE);
						loader.lesson.nextButton.setVisibility(View.GONE);
					}
					loader.lesson.answerInputLayout.setVisibility(View.GONE);
				} else {
					loader.lesson.startSlideshowTimer();
				}
			} else {
				loader.lesson.stopSlideshowTimer();
				loader.lesson.setSlideshowControls(false);
			}	

			// A slideshow goes straight to advance. Otherwise the card is loaded and displayed
			// with the side answerShown gives.
			if (loader.lesson.config.selected) {
				loader.lesson.advance(false);
			} else {
				loader.lesson.loadCard(false);
				// No card after loading: show the dialog and set loadFailed.
				if (loader.lesson.currentCard == null) {
					loader.lesson.showNoCardDialog();
					loader.lesson.loadFailed = true;
				} else
					// In single-pane administration the card is displayed with its answer.
					loader.lesson.displayCard(loader.lesson.answerShown
							|| (loader.lesson.fromAdministration && loader.lesson.singlePane));
			}

		} catch (Exception e) {
			loader.lesson.loadFailed = true;
			loader.lesson.showInfoMessage(loader.lesson.appContext.getString(StringIds.edit_errormsg_title), loader.lesson.appContext.getString(StringIds.lesson_msg_error_during_lesson_try_again));
		}			
	}
}
