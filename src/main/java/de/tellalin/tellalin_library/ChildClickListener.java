/*
 * Handles a tap on a lesson row. It copies the lesson and its subject into the activity's
 * selection, saves that selection and opens the edit screen. The delete handlers later read the
 * same selection fields it fills here.
 */
package de.tellalin.tellalin_library;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

class ChildClickListener implements ExpandableListView.OnChildClickListener {
	
	final MemoStep6SelectInputMT activity;
	
	ChildClickListener(MemoStep6SelectInputMT activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		LessonItem selectedLesson;
		boolean result = false;
		if (groupPosition >= 0) {
			if (childPosition >= 0) { //Item selected
				selectedLesson = (LessonItem) activity.subjectAdapter.getChild(groupPosition, childPosition);
				activity.selectedGroup = groupPosition;
				activity.selectedChild = childPosition;
				// hint and hintStatus carry the lesson name and id; backText and frontStatus carry
				// the subject name and id.
				activity.selection.hint = selectedLesson.name;
				activity.selection.hintStatus = selectedLesson.lessonId;
				activity.selection.backText = selectedLesson.subjectName;
				activity.selection.frontStatus = selectedLesson.subjectId;
				activity.saveSelection();
				Intent newIntent = new Intent();
				newIntent.setClass(activity.context, MemoStep6Edit.class);
				try {
					// Request code 4; a failure to start the activity is swallowed, and the click
					// still counts as handled.
					activity.startActivityForResult(newIntent, 4);
				} catch (Exception exc) {
				}
				result = true;
			}
		}
		return result;
	} //onChildClick

}
