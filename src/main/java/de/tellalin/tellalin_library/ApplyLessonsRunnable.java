package de.tellalin.tellalin_library;

 class ApplyLessonsRunnable implements Runnable
{

    final LoadLessonsThread loadThread;

    ApplyLessonsRunnable(LoadLessonsThread loadlessonsthread)
    {
        loadThread = loadlessonsthread;
    }

    /**
     * Shows the lessons and expands the first subject. Its first lesson is selected only while the
     * detail view is GONE (8).
     */
    public void run()
    {
        try
        {
            loadThread.administration.lessonList.setAdapter(loadThread.administration.lessonAdapter);
            if(loadThread.administration.lessonAdapter.getGroupCount() > 0)
            {
                loadThread.administration.lessonList.expandGroup(0);
                if(loadThread.administration.lessonAdapter.getChildrenCount(0) > 0 && loadThread.administration.lessonAdapter.isChildSelectable(0, 0) && loadThread.administration.detailView.getVisibility() == 8)
                    loadThread.administration.onItemClick(0, 0, false);
            }
            loadThread.administration.updateButtonState();
        }
        catch(Exception e) { }
    }
}
