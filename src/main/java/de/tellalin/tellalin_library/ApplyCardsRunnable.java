/*
 * Runs on the UI thread after LoadCardsThread has built administration.cardAdapter. It installs
 * the adapter in multi-choice mode, flips the page unless the selection is to be kept (and only
 * while the flipper is not GONE), refreshes the screen, and finally ends the loading state. Any
 * exception is swallowed.
 */
package de.tellalin.tellalin_library;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

 class ApplyCardsRunnable implements Runnable
{

    final LoadCardsThread loadThread;
    private final boolean keepSelection;

    ApplyCardsRunnable(LoadCardsThread loadcardsthread, boolean keepSelection)
    {
        loadThread = loadcardsthread;
        this.keepSelection = keepSelection;
    }

    public void run()
    {
        try
        {
        	
            loadThread.administration.listView.setAdapter(loadThread.administration.cardAdapter);
            loadThread.administration.listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            // Blocking descendant focus keeps focus on the list itself rather than on widgets
            // inside each card row.
            loadThread.administration.listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            
            if(loadThread.administration.viewFlipper.getVisibility() != View.GONE) {
            	if(!keepSelection) {
                	loadThread.administration.flipPage(true, true);
            	}
            }
            
            loadThread.administration.onRefresh();
            // Cleared only after the refresh succeeds. An exception earlier in run skips this
            // line.
            loadThread.administration.cardsLoading = false;
        }
        catch(Exception e) { }
    }
}
