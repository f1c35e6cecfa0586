package de.tellalin.tellalin_library;

import android.view.View;
import android.widget.ExpandableListView;

class AdministrationChildClickListener implements android.widget.ExpandableListView.OnChildClickListener
{

    final MemoStep6SelectLessonAdministration administration;

    AdministrationChildClickListener(MemoStep6SelectLessonAdministration memostep6selectlessonadministration)
    {
        administration = memostep6selectlessonadministration;
    }

    /**
     * Delegates to selectLesson with false as the third argument. Its result decides whether the
     * tap counts as handled.
     */
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
    {
        return administration.selectLesson(groupPosition, childPosition, false);
    }
}
