/*
 * Plain data holder for one lesson row. SubjectLessonTreeAdapter fills the names, ids, summaries
 * and position, while note, state and kind start as empty and zero.
 */
package de.tellalin.tellalin_library;

/**
 * Child entry (lesson) of the subject/lesson tree.
 *
 */
class LessonItem {
	
	public String name;
	public String summary;
	public int lessonId;
	public int subjectId;
	
	public String subjectName;
	public String subjectSummary;
	
	public int state;
	public int kind;
	
	public String note;
	
	public int position;
	
	final MemoStep6SelectInputMT selectActivity;
	
	LessonItem(MemoStep6SelectInputMT selectActivity_ref) {
		selectActivity = selectActivity_ref;
		note = "";
		state = 0;
		kind = 0;
	}

}
