package de.tellalin.tellalin_library;

import android.os.CountDownTimer;

/**
 * One-shot delay with empty ticks. On finish it speaks the text, then cancels and clears
 * mediaTimer.
 */
class LessonHtmlSpeechTimer extends CountDownTimer
{
	final MemoStep6Lesson_html lesson;
	private final Boolean showAnswer;

	LessonHtmlSpeechTimer(MemoStep6Lesson_html lesson, long millisInFuture, long countDownInterval, Boolean showAnswer)
	{
		super(millisInFuture, countDownInterval);
		this.lesson = lesson;
		this.showAnswer = showAnswer;
	}

	@Override
	public void onFinish() {
		lesson.speakText(showAnswer);
		if (lesson.mediaTimer != null) {
			lesson.mediaTimer.cancel();
			lesson.mediaTimer = null;
		}            

	}

	@Override
	public void onTick(long millisRemaining) {

	}

}
