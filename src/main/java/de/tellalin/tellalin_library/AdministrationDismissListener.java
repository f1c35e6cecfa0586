/*
 * Dialog click listener that keeps a reference to the lesson administration screen. Its onClick
 * runs no code, so a press has only the dialog's own effect.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class AdministrationDismissListener implements DialogInterface.OnClickListener
{
    final MemoStep6SelectLessonAdministration administration;
    AdministrationDismissListener(MemoStep6SelectLessonAdministration memostep6selectlessonadministration)
    {
        administration = memostep6selectlessonadministration;
    }

    public void onClick(DialogInterface dialog, int which)
    {
    }
}
