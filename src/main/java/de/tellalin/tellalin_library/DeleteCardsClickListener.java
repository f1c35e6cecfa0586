package de.tellalin.tellalin_library;

import android.content.DialogInterface;

import java.util.List;

/**
 * Deletes the given card ids and shows an error unless the delete was committed.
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
			int status = administration.database.deleteCards((Long[])selectedIds.toArray(new Long[selectedIds.size()]) );
			// deleteCards deletes all ids in one statement and returns 1 after the commit.
			if(status == 1) {
				err = false;
			}
		} catch(Exception e) {
			err = true;
		}
		
		if(err) {
			administration.showErrorDialog(administration.context.getString(StringIds.edit_errormsg_title), administration.context.getString(StringIds.edit_msg_error_delete_card));
		}

		// The card list is reattached and the current lesson is clicked again.
		if(administration.updateLessonTree()) {
			administration.listView.setAdapter(administration.cardAdapter);
      		administration.selectLesson(administration.selectedGroup, administration.selectedChild, true);
		}
	}
}
