/*
 * On a tap on a subject row, it makes that subject the current selection and clears any lesson
 * part of it, leaving expansion to the list view.
 */
package de.tellalin.tellalin_library;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {
	
	final MemoStep6SelectInputMT selectActivity;
	
	GroupClickListener(MemoStep6SelectInputMT selectActivity) {
		this.selectActivity = selectActivity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		SubjectGroup selectedSubjectGroup = null;
		if (groupPosition >= 0) {
			/*
			 * Handle selection of a group
			 */
			selectedSubjectGroup = (SubjectGroup) selectActivity.subjectAdapter.getGroup(groupPosition);
			// A child index of -1 and a hintStatus of -1 mean that no lesson is selected.
			selectActivity.selectedChild = -1;
			selectActivity.selection.hint = "";
			selectActivity.selection.hintStatus = -1;
			selectActivity.selectedGroup = groupPosition;
			selectActivity.selection.backText = selectedSubjectGroup.name;
			selectActivity.selection.frontStatus = selectedSubjectGroup.subjectId;
			selectActivity.pendingLessonName = "";
		}
		// Returning false lets the list view run its default expand/collapse handling.
		return false;
	} //onGroupClick

}
