package de.tellalin.tellalin_library;

import android.app.Activity;

/**
 * Child row (lesson) of the subject/lesson trees of MemoStep6SelectLessonSingle and
 * MemoStep6SelectLessonAdministration. examDuration is the allowed exam seconds.
 */
class LessonChildItem {
	public int index;
	public String name;
	public int lessonId;
	public int cardCount;
	public String infoText;
	public String dueText;
	public String lessonInfo;
	public int examDuration;
	public int subjectId;
	public String subjectName;
	public String subjectInfoText;
	final Activity activity;

	LessonChildItem(Activity activity) {
		this.activity = activity;
	}
}
