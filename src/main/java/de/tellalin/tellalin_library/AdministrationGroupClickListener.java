/*
 * Records the tapped subject group's position in administration.selectedGroup, where later calls
 * such as selectLesson after a delete read it back. Negative positions are ignored. Returning
 * false leaves expanding and collapsing to the list view.
 */
package de.tellalin.tellalin_library;

import android.view.View;
import android.widget.ExpandableListView;

class AdministrationGroupClickListener implements ExpandableListView.OnGroupClickListener { 
  
  final MemoStep6SelectLessonAdministration administration;

  AdministrationGroupClickListener(MemoStep6SelectLessonAdministration memostep6selectlessonadministration)
  {
    administration = memostep6selectlessonadministration;
  }

  public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
  {
    if(groupPosition >= 0)
    {
      LessonSubjectGroup g = (LessonSubjectGroup)administration.expandableAdapter.getGroup(groupPosition);
      administration.selectedGroup = groupPosition;
    }
    return false;
  }
}
