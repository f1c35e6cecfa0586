package de.tellalin.tellalin_library;

import android.view.View;
import android.widget.ExpandableListView;

 class SingleGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final MemoStep6SelectLessonSingle single;
    
    SingleGroupClickListener(MemoStep6SelectLessonSingle memostep6selectlessonsingle) {
        this.single = memostep6selectlessonsingle;
    }

    /**
     * Returning false leaves expanding and collapsing to the list view. selectedGroup stays the
     * group of the selected lesson (selectedChild), as onResume and the activate dialog read them
     * as a pair.
     */
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id){
        return false;
    }
}
