package de.tellalin.tellalin_library;

import android.os.CountDownTimer;

/**
 * One-shot delay with empty ticks. On finish it plays the audio, then cancels and clears
 * mediaTimer.
 */
class LessonAnswerTimer extends CountDownTimer 
{
	final MemoStep6Lesson lesson;
	private final Boolean saveOnFinish;

	LessonAnswerTimer(MemoStep6Lesson lesson, long millisInFuture, long countDownInterval, Boolean saveOnFinish)
	{
		super(millisInFuture, countDownInterval);
		this.lesson = lesson;
		this.saveOnFinish = saveOnFinish;
	}

	@Override
	public void onFinish() {
		lesson.playAudio(saveOnFinish);
		if (lesson.mediaTimer != null) {
			lesson.mediaTimer.cancel();
			lesson.mediaTimer = null;
		}            
	}

	@Override 
	public void onTick(long millisRemaining) {

	}
}
