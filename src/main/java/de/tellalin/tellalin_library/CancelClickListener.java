/*
 * Cancels the dialog whenever one of its buttons is clicked, keeping the editor passed in at
 * construction.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final MemoStep6Edit editor;

    CancelClickListener(MemoStep6Edit editor) { this.editor = editor; }

    @Override public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
