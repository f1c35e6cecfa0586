package de.tellalin.tellalin_library;

import java.util.List;

/**
 * Top entry (subject) of the subject/lesson tree.
 *
 */
class SubjectGroup {
	
	public String name;
	public String summary;
	public int subjectId;
	public byte[] icon;
	/**
	 * Gap-free index among the shown subjects; also the slot in the adapter arrays.
	 */
	public int position;
	/**
	 * Holds LessonItem entries in read order.
	 */
	public List lessons;
	
	final MemoStep6SelectInputMT selectActivity;
	
	SubjectGroup(MemoStep6SelectInputMT selectActivity_ref) {
		selectActivity = selectActivity_ref;
	}

}
