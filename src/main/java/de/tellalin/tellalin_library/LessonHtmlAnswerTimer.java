package de.tellalin.tellalin_library;

import android.os.CountDownTimer;

/**
 * One-shot delay with empty ticks. On finish it plays the audio, then cancels and clears
 * autoAdvanceTimer.
 */
class LessonHtmlAnswerTimer extends CountDownTimer
{
	final MemoStep6Lesson_html lesson;
	private final Boolean saveOnFinish;

	LessonHtmlAnswerTimer(MemoStep6Lesson_html lesson, long millisInFuture, long countDownInterval, Boolean saveOnFinish)
	{
		super(millisInFuture, countDownInterval);
		this.lesson = lesson;
		this.saveOnFinish = saveOnFinish;
	}

	@Override
	public void onFinish() {
		lesson.playAudio(saveOnFinish);
		if (lesson.autoAdvanceTimer != null) {
			lesson.autoAdvanceTimer.cancel();
			lesson.autoAdvanceTimer = null;
		}            
	}

	@Override 
	public void onTick(long millisRemaining) {

	}
}
