package de.tellalin.tellalin_library;

/*
 * Background thread that builds the subject/lesson tree adapter
 * and then restores the selection in the list view.
 */
class LoadSubjectTreeThread extends Thread {
	
	final MemoStep6SelectInputMT activity; 
	private final boolean expand;
    private final String target;
	
	LoadSubjectTreeThread(MemoStep6SelectInputMT activity_ref, String target_ref, boolean expand_ref) {
		activity = activity_ref;
		target = target_ref;
		expand = expand_ref;
	}
	
	@Override
	public void run() {
		boolean hasErr = false;
		
		/*
		 * Build the adapter from the database
		 */
		try {
			// Builds the adapter off the UI thread; the constructor reads all subjects and lessons
			// from the database.
			activity.subjectAdapter = new SubjectLessonTreeAdapter(activity);
		} catch (Exception exc) {
			// On failure no restore is posted and the field keeps its earlier adapter. The
			// progress dialog is removed either way.
			hasErr = true;
		}
		
		/*
		 * Ready - restore last selection in ListView.
		 */
		if (! hasErr)
			activity.handler.post(new SelectionRestorer(this,
					target, expand));

		/*
		 * Remove progress dialog
		 */
		activity.removeDialog(20);
		
	} //run()
	
} //class LoadSubjectTreeThread
