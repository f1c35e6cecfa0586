/*
 * Countdown timer for the lesson screen: each tick advances the card state, except the first tick
 * after speedChanged was set, which only clears that flag.
 */
package de.tellalin.tellalin_library;

import android.os.CountDownTimer;

class LessonTickTimer extends CountDownTimer {
	
	final MemoStep6Lesson_html lesson;

	LessonTickTimer(MemoStep6Lesson_html lesson_ref, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		lesson = lesson_ref;
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (lesson.speedChanged)
			lesson.speedChanged = false;
		else
			lesson.advanceCardState();
	}
	
}
