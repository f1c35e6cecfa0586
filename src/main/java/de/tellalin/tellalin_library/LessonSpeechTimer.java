/*
 * Delay timer whose ticks do nothing; when it finishes, the lesson speaks using the stored
 * showAnswer flag, then its mediaTimer is cancelled and set to null.
 */
package de.tellalin.tellalin_library;

import android.os.CountDownTimer;

class LessonSpeechTimer extends CountDownTimer
{
	final MemoStep6Lesson lesson;
	private final Boolean showAnswer;

	LessonSpeechTimer(MemoStep6Lesson lesson, long millisInFuture, long countDownInterval, Boolean showAnswer)
	{
		super(millisInFuture, countDownInterval);
		this.lesson = lesson;
		this.showAnswer = showAnswer;
	}

	@Override
	public void onFinish() {
		lesson.speak(showAnswer);
		// The null check covers a mediaTimer that was already cleared before this timer finished.
		if (lesson.mediaTimer != null) {
			lesson.mediaTimer.cancel();
			lesson.mediaTimer = null;
		}            

	}

	@Override
	public void onTick(long millisRemaining) {

	}

}
