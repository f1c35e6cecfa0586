/*
 * Builds the lesson tree adapter off the UI thread and posts ApplyLessonsRunnable only if
 * construction succeeded. Dialog 20 is removed in either case.
 */
package de.tellalin.tellalin_library;

class LoadLessonsThread extends Thread {

	final MemoStep6SelectLessonAdministration administration;
	
	LoadLessonsThread(MemoStep6SelectLessonAdministration administration) {
		this.administration = administration;
	}

	public void run() {
		boolean error = false;
		try {
			administration.expandableAdapter = new LessonExpandableAdapter(administration);
		} catch(Exception e) {
			error = true;
		}

		if(!error) {
			administration.uiHandler.post(new ApplyLessonsRunnable(this));
		}

		administration.removeDialog(20);
	}
}
