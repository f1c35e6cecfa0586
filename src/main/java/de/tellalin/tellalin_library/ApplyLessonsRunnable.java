/*
 * Runs on the UI thread once LoadLessonsThread has built the lesson adapter. It shows the tree,
 * expands the first subject and, when the view flipper is GONE, selects that subject's first
 * lesson. It then refreshes the screen and swallows any exception.
 */
package de.tellalin.tellalin_library;

import android.view.View;

 class ApplyLessonsRunnable implements Runnable
{

    final LoadLessonsThread loadThread;

    ApplyLessonsRunnable(LoadLessonsThread loadlessonsthread)
    {
        loadThread = loadlessonsthread;
    }

    public void run()
    {
        try
        {
            loadThread.administration.expandableList.setAdapter(loadThread.administration.expandableAdapter);
            if(loadThread.administration.expandableAdapter.getGroupCount() > 0)
            {
                loadThread.administration.expandableList.expandGroup(0);
                if(loadThread.administration.expandableAdapter.getChildrenCount(0) > 0 && loadThread.administration.expandableAdapter.isChildSelectable(0, 0) && loadThread.administration.viewFlipper.getVisibility() == View.GONE)
                    loadThread.administration.selectLesson(0, 0, false);
            }
            loadThread.administration.onRefresh();
        }
        catch(Exception e) { }
    }
}
