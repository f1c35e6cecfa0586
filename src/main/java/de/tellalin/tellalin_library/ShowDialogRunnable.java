package de.tellalin.tellalin_library;

import android.app.AlertDialog;

class ShowDialogRunnable implements Runnable
{
    final AlertDialog.Builder builder;

    ShowDialogRunnable(AlertDialog.Builder builder)
    {
	this.builder = builder;
    }

    /**
     * Posted by the list adapters, which are built on a loading thread, so that the dialog is
     * shown on the UI thread.
     */
    @Override
    public void run() {
	builder.create().show();
    }
}
