/*
 * Runs on the handler's thread after the loader has built a new adapter. In expand mode it looks
 * for the target among the lessons of activity.selectedGroup; otherwise it looks among the subject
 * names. Any exception silently skips onDataReady.
 */
package de.tellalin.tellalin_library;

/**
 * Posted to the activity handler. It attaches the new adapter, selects the target and calls
 * onDataReady.
 */
class SelectionRestorer implements Runnable {
	
	final LoadSubjectTreeThread loader;
	private final String target;
	private final boolean expand;
	
	SelectionRestorer(LoadSubjectTreeThread loader_ref, String target_ref, boolean expandMode) {
		loader = loader_ref;
		target = target_ref;
		expand = expandMode;
	}
	
	@Override
	public void run() {
		try {
			loader.activity.listView.setAdapter(loader.activity.subjectAdapter);
			// An empty target only attaches the adapter and signals readiness.
			if (target.length() > 0) {
				if (expand) {
					LessonItem item;
					// With no selected group (-1), nothing is expanded or selected.
					if (loader.activity.selectedGroup >= 0)
						for (int i=0; i<loader.activity.subjectAdapter.getChildrenCount(loader.activity.selectedGroup); i++) {
							item = (LessonItem) loader.activity.subjectAdapter.getChild(loader.activity.selectedGroup, i);
							if (item.name.equals(target)) {
								loader.activity.listView.expandGroup(loader.activity.selectedGroup);
								loader.activity.listView.setSelectedChild(loader.activity.selectedGroup, i, true);
								break;
							}
						}
				} else {
					SubjectGroup item;
					// There is no break here, so with duplicate subject names the last match stays
					// selected.
					for (int i=0; i<loader.activity.subjectAdapter.getGroupCount(); i++) {
						item = (SubjectGroup) loader.activity.subjectAdapter.getGroup(i);
						if (item.name.equals(target)) {
							loader.activity.listView.setSelectedGroup(i);
						}
					}
				}
			} //if target != ""
			loader.activity.onDataReady();
		} catch (Exception exc) {
		}
	}

}
