package de.tellalin.tellalin_library;

import android.os.CountDownTimer;

/**
 * One-shot delay with empty ticks. On finish it plays the audio, then cancels and clears
 * mediaTimer.
 */
class LessonHtmlAudioTimer extends CountDownTimer
{
	final MemoStep6Lesson_html lesson;
	private final Boolean showAnswer;

	LessonHtmlAudioTimer(MemoStep6Lesson_html lesson, long millisInFuture, long countDownInterval, Boolean showAnswer)
	{
		super(millisInFuture, countDownInterval);
		this.lesson = lesson;
		this.showAnswer = showAnswer;
	}

	@Override
	public void onFinish() {
		lesson.playAudio(showAnswer);
		if (lesson.mediaTimer != null) {
			lesson.mediaTimer.cancel();
			lesson.mediaTimer = null;
		}            
	}

	@Override 
	public void onTick(long millisRemaining) {

	}
}
