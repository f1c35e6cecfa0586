package de.tellalin.tellalin_library;

import android.content.DialogInterface;

import java.util.List;

/**
 * Passes the pressed button to updateCardLevels, along with the card ids and levels captured when
 * the dialog was built.
 */
class ConfirmActionClickListener implements DialogInterface.OnClickListener {
    
    final MemoStep6SelectLessonAdministration administration;
    
    private final List cardIds; 
    private final List levels;
    
    ConfirmActionClickListener(MemoStep6SelectLessonAdministration administration, List cardIds, List levels) {
        this.administration = administration;
        this.cardIds = cardIds;
        this.levels = levels;
    }

    public void onClick(DialogInterface dialog, int which) {
        administration.updateCardLevels(cardIds, levels, which);
    }
}
