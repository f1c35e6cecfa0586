package de.tellalin.tellalin_library;

import android.view.View;
import android.widget.ExpandableListView;

 class SingleGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final MemoStep6SelectLessonSingle single;
    
    SingleGroupClickListener(MemoStep6SelectLessonSingle memostep6selectlessonsingle) {
        this.single = memostep6selectlessonsingle;
    }

    /**
     * Leaves selectedGroup to the chosen lesson, whose selectedChild it must match. Returning false
     * leaves expanding and collapsing to the list view.
     */
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id){
        if (groupPosition >= 0) {
            SubjectItem subjectItem = (SubjectItem) single.lessonAdapter.getGroup(groupPosition);
        }
        return false;
    }
}
