/*
 * UI-thread step after LoadSingleLessonsThread has built single.lessonAdapter. It installs the
 * adapter and expands the first subject. When the flipper is GONE it selects that subject's first
 * lesson, then updates the buttons. Exceptions are swallowed.
 */
package de.tellalin.tellalin_library;

import android.view.View;

 class ApplySingleLessonsRunnable implements Runnable
{

    final LoadSingleLessonsThread loadThread;

    ApplySingleLessonsRunnable(LoadSingleLessonsThread loadlessonsthread)
    {
        loadThread = loadlessonsthread;
    }

    public void run()
    {
        try
        {
            loadThread.single.lessonList.setAdapter(loadThread.single.lessonAdapter);
            if(loadThread.single.lessonAdapter.getGroupCount() > 0)
            {
                loadThread.single.lessonList.expandGroup(0);
                if(loadThread.single.lessonAdapter.getChildrenCount(0) > 0 && loadThread.single.lessonAdapter.isChildSelectable(0, 0) && loadThread.single.viewFlipper.getVisibility() == View.GONE)
                    loadThread.single.selectLesson(0, 0);
            }
            loadThread.single.updateButtonState();
        }
        catch(Exception e) { }
    }
}
