/*
 * Neutral-button style listener holding the single lesson screen. Its onClick is empty, so the
 * dialog's own handling is all that happens.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

 class SingleNeutralListener implements DialogInterface.OnClickListener {
    final MemoStep6SelectLessonSingle single;
    
    SingleNeutralListener(MemoStep6SelectLessonSingle memostep6selectlessonsingle) {
        this.single = memostep6selectlessonsingle;
    }

    public void onClick(DialogInterface dialog, int which) {        
    }
}
