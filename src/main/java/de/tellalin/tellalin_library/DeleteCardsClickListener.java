package de.tellalin.tellalin_library;

import android.content.DialogInterface;

import java.util.List;

/**
 * Deletes the given card ids and shows an error unless every id was deleted.
 */
class DeleteCardsClickListener implements DialogInterface.OnClickListener {

	final MemoStep6SelectLessonAdministration administration;
	
	private final List selectedIds;	
	
	DeleteCardsClickListener(MemoStep6SelectLessonAdministration administration, List selectedIds) {
		this.administration = administration;
		this.selectedIds = selectedIds;
	}

	public void onClick(DialogInterface dialog, int id) {
		boolean err = true;
		try {
			int count = administration.database.deleteCards((Long[])selectedIds.toArray(new Long[selectedIds.size()]) );
			// A partial delete, with fewer rows than ids, counts as a failure, just like an
			// exception.
			if(selectedIds.size() == count) {
				err = false;
			}
		} catch(Exception e) {
			err = true;
		}
		
		if(err) {
			administration.showErrorMsg(administration.activity.getString(StringIds.edit_errormsg_title), administration.activity.getString(StringIds.edit_msg_error_delete_card));
		}

		// The card list is reattached and the current lesson is clicked again.
		if(administration.hasLessons()) {
			administration.cardListView.setAdapter(administration.cardAdapter);
      		administration.onItemClick(administration.selectedGroup, administration.selectedChild, true);
		}
	}
}
