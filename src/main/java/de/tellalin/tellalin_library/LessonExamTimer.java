package de.tellalin.tellalin_library;

import android.os.CountDownTimer;

/**
 * Overall exam countdown. When it ends, it marks time up, cancels and clears examTimer (itself),
 * then shows the timeout.
 */
class LessonExamTimer extends CountDownTimer
{
	final MemoStep6Lesson lesson;
	private final long totalDuration;

	LessonExamTimer(MemoStep6Lesson lesson, long millisInFuture, long countDownInterval, long totalDuration)
	{
		super(millisInFuture, countDownInterval);
		this.lesson = lesson;
		this.totalDuration = totalDuration;
	}

	@Override
	public void onFinish() {
		lesson.cardBox.setTimeUp(true);
		// examTimer holds this timer; it is cancelled and cleared once time is up.
		if (lesson.examTimer != null) {
			lesson.examTimer.cancel();
			lesson.examTimer = null;
		}
		lesson.showExamTimeout();
	}

	@Override
	public void onTick(long millisRemaining) {
		// format by duration
		lesson.cardBox.updateElapsedTime();

		// Above 3600, the form including hours is used; otherwise only minutes and seconds are
		// shown.
		if (totalDuration > 3600L) {
			lesson.examTimeText.setText(lesson.getString(StringIds.lesson_label_exam_time_left) + " " + String.format("%02d:%02d:%02d", millisRemaining / 3600000, millisRemaining / 60000 % 60, millisRemaining / 1000 % 60));
		} else {
			lesson.examTimeText.setText(lesson.getString(StringIds.lesson_label_exam_time_left) + " " +
					String.format("%02d", millisRemaining / 60000 % 60) +
					":"+ 
					String.format("%02d", millisRemaining / 1000 % 60)
					);
		}

	}
}
