/*
 * Dialog button listener that holds the lesson administration screen. Its onClick is empty, so a
 * press has only the dialog's own effect.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class AdministrationCancelListener implements android.content.DialogInterface.OnClickListener
{

    final MemoStep6SelectLessonAdministration administration;

    AdministrationCancelListener(MemoStep6SelectLessonAdministration memostep6selectlessonadministration)
    {
        administration = memostep6selectlessonadministration;
    }

    public void onClick(DialogInterface dialog, int which)
    {
    }
}
