package de.tellalin.tellalin_library;

import android.os.CountDownTimer;

/**
 * Slideshow clock. Each counted tick removes 1000 ms from stepRemainingMs, so a one-second tick
 * interval is assumed. The card advances when the value reaches zero.
 */
class LessonCountdownTimer extends CountDownTimer
{
	final MemoStep6Lesson lesson;

	LessonCountdownTimer(MemoStep6Lesson lesson, long millisInFuture, long countDownInterval)
	{
		super(millisInFuture, countDownInterval);
		this.lesson = lesson;
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onTick(long millisRemaining) {          	    	
		if (!lesson.timerStopped) {
			// While text is spoken during an exam, the whole tick is skipped, so elapsed time and
			// the countdown both pause.
			if (lesson.autoPlayText && lesson.waitingForSpeech && lesson.tts.isSpeaking()) {
				// nothing
			} else {
				lesson.cardBox.updateElapsedTime();

				if (lesson.config.selected && !lesson.slideshowPaused) {
					// The first tick after a speed change is used up without counting down.
					if (lesson.speedChanged) {
						lesson.speedChanged = false;
					} else {
						if (lesson.stepRemainingMs > 0)
							lesson.stepRemainingMs = lesson.stepRemainingMs - 1000;
						// Near the end, with speech still running, the advance is held back.
						// waitingForSpeech makes later ticks skip until speech ends.
						if (lesson.stepRemainingMs <= 1000 && lesson.autoPlayText && lesson.tts != null && lesson.tts.isSpeaking()) {
							// wait until speech output is finished
							lesson.waitingForSpeech = true;
						} else {
							// Reset to slideshowDelay before advancing. For example, a 5000 ms
							// delay gives five ticks per card.
							if ( lesson.stepRemainingMs <= 0) {
								lesson.waitingForSpeech = false;
								lesson.stepRemainingMs = lesson.slideshowDelay;
								lesson.advance(false);
							}
							// Delays over 3600000 ms (one hour) include hours in the display.
							if (lesson.slideshowDelay > 3600000L) {
								lesson.examTimeText.setText(lesson.getString(StringIds.lesson_label_exam_time_left) + " " + String.format("%02d:%02d:%02d", lesson.stepRemainingMs / 3600000, lesson.stepRemainingMs / 60000 % 60, lesson.stepRemainingMs / 1000 % 60));
							} else {
								lesson.examTimeText.setText(lesson.getString(StringIds.lesson_label_exam_time_left) + " " + String.format("%02d", lesson.stepRemainingMs / 60000 % 60) +
										":" + 
										String.format("%02d", lesson.stepRemainingMs / 1000 % 60)
									);
							}
						}
					}
				}
			}
		}
	}
}
