/*
 * Holds the single lesson selection screen for a dialog button. Its onClick has no body, so a
 * press has only the dialog's own effect.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

 class SingleCancelListener implements DialogInterface.OnClickListener {
    final MemoStep6SelectLessonSingle single;
    
    SingleCancelListener(MemoStep6SelectLessonSingle memostep6selectlessonsingle) {
        this.single = memostep6selectlessonsingle;
    }

    public void onClick(DialogInterface dialog, int which) {
    }

}
