package de.tellalin.tellalin_library;

/*
 * Background thread that builds the subject/lesson tree adapter
 * and then restores the selection in the list view.
 */
class AddInBackgroundTask extends Thread {
	
	final MemoStep6SelectInputMT loader; 
	private final boolean expand;
    private final String target;
	
	AddInBackgroundTask(MemoStep6SelectInputMT loader_ref, String target_ref, boolean expand_ref) {
		loader = loader_ref;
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
			loader.subjectAdapter = new SubjectLessonTreeAdapter(loader);
		} catch (Exception exc) {
			// On failure no restore is posted and the field keeps its earlier adapter. The
			// progress dialog is removed either way.
			hasErr = true;
		}
		
		/*
		 * Ready - restore last selection in ListView.
		 */
		if (! hasErr)
			loader.handler.post(new SelectionRestorer(this,
					target, expand));

		/*
		 * Remove progress dialog
		 */
		loader.removeDialog(20);
		
	} //run()
	
} //class AddInBackgroundTask
