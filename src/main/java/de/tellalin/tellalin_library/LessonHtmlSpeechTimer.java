package de.tellalin.tellalin_library;

import android.os.CountDownTimer;

/**
 * One-shot delay with empty ticks. On finish it speaks the text, then cancels and clears
 * autoAdvanceTimer.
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
		if (lesson.autoAdvanceTimer != null) {
			lesson.autoAdvanceTimer.cancel();
			lesson.autoAdvanceTimer = null;
		}            

	}

	@Override
	public void onTick(long millisRemaining) {

	}

}
