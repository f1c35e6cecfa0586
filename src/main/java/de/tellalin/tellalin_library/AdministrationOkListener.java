/*
 * Listener for a dialog's confirming button on the administration screen. Its onClick body is
 * empty, so a press has only the dialog's own effect.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class AdministrationOkListener implements android.content.DialogInterface.OnClickListener
{

    final MemoStep6SelectLessonAdministration administration;

    AdministrationOkListener(MemoStep6SelectLessonAdministration memostep6selectlessonadministration)
    {
        administration = memostep6selectlessonadministration;
    }

    public void onClick(DialogInterface dialog, int which)
    {
    }
}
