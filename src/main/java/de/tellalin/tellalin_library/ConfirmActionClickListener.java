package de.tellalin.tellalin_library;

import android.content.DialogInterface;

import java.util.List;

/**
 * Passes the pressed button to storeAction, along with the cards and ids captured when the dialog
 * was built.
 */
class ConfirmActionClickListener implements DialogInterface.OnClickListener {
    
    final MemoStep6SelectLessonAdministration administration;
    
    private final List cards; 
    private final List ids;
    
    ConfirmActionClickListener(MemoStep6SelectLessonAdministration administration, List cards, List ids) {
        this.administration = administration;
        this.cards = cards;
        this.ids = ids;
    }

    public void onClick(DialogInterface dialog, int which) {
        administration.updateCardLevels(cards, ids, which);
    }
}
