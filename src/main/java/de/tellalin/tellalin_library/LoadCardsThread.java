/*
 * Loads the cards for the current selection's hintStatus on a background thread into
 * administration.cards and wraps them in a CardListAdapter. It then posts ApplyCardsRunnable,
 * passing keepSelection through. Whatever the outcome, it removes dialog 21 at the end.
 */
package de.tellalin.tellalin_library;

import android.app.Activity;

import de.tellalin.tellalin_library.data.CardListAdapter;

class LoadCardsThread extends Thread {
	
	final MemoStep6SelectLessonAdministration administration;
	private final boolean keepSelection;
	
	LoadCardsThread(MemoStep6SelectLessonAdministration administration, boolean keepSelection) {
		this.administration = administration;
		this.keepSelection = keepSelection;
	}

	public void run() {
		boolean error = false;
		try {
			administration.cards = administration.database.getLessonCards(administration.selection.hintStatus, 0, false, false, false, (byte)0, (byte)0, (byte)6, -1, false);

			// When the query returns null, cardAdapter keeps whatever value it already had, and
			// the check below uses that value.
			if(administration.cards != null) {
				administration.cardAdapter = new CardListAdapter((Activity)administration.context, administration.cards);
			} else {
				error = false;
			}

		} catch(Exception e) {
			error = true;
		}

		// The cards are applied through the handler only when an adapter exists; otherwise the
		// loading state ends here.
		if(!error && administration.cardAdapter != null) {
			administration.uiHandler.post(new ApplyCardsRunnable(this, keepSelection));
		} else {
			administration.cardsLoading = false;
		}
		administration.removeDialog(21);
	}
}
