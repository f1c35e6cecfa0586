/*
 * Creates single.lessonAdapter in the background. The apply step is posted through single.handler
 * only on success, and dialog 20 is removed regardless.
 */
package de.tellalin.tellalin_library;

class LoadSingleLessonsThread extends Thread {

	final MemoStep6SelectLessonSingle single;
	
	LoadSingleLessonsThread(MemoStep6SelectLessonSingle single) {
		this.single = single;
	}

	public void run() {
		boolean error = false;
		try {
			single.lessonAdapter = new LessonExpandableListAdapter(single);
		} catch(Exception e) {
			error = true;
		}

		if(!error) {
			single.handler.post(new ApplySingleLessonsRunnable(this));
		}

		single.removeDialog(20);
	}
}
