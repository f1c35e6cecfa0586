package de.tellalin.tellalin_library;

import android.view.View;
import android.widget.ExpandableListView;

 class SingleChildClickListener implements ExpandableListView.OnChildClickListener {
    final MemoStep6SelectLessonSingle single;
    
    SingleChildClickListener(MemoStep6SelectLessonSingle memostep6selectlessonsingle) {
        this.single = memostep6selectlessonsingle;
    }

    /**
     * Child taps go to selectLesson, whose result decides whether the list treats the tap as
     * handled.
     */
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        return single.selectLesson(groupPosition, childPosition);
    }

}
