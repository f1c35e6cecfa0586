/*
 * Listener kept for a dialog's confirming button on the single lesson screen. Its onClick contains
 * no code, so only the dialog itself reacts.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

 class SingleOkListener implements android.content.DialogInterface.OnClickListener {
    final MemoStep6SelectLessonSingle single;
    
    SingleOkListener(MemoStep6SelectLessonSingle memostep6selectlessonsingle) {
        this.single = memostep6selectlessonsingle;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
