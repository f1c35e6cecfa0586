package de.tellalin.tellalin_library;

/**
 * Posted to the activity handler. It attaches the new adapter, selects the target and calls
 * onDataReady.
 */
class SelectionRestorer implements Runnable {
	
	final AddInBackgroundTask loader;
	private final String target;
	private final boolean expand;
	
	SelectionRestorer(AddInBackgroundTask loader_ref, String target_ref, boolean expandMode) {
		loader = loader_ref;
		target = target_ref;
		expand = expandMode;
	}
	
	@Override
	public void run() {
		try {
			loader.loader.listView.setAdapter(loader.loader.subjectAdapter);
			// An empty target skips the search, but the adapter is still attached.
			if (target.length() > 0) {
				// With expand, target is a lesson name searched in selectedGroup; otherwise it is
				// a subject name matched against all groups.
				if (expand) {
					LessonItem item;
					if (loader.loader.selectedGroup >= 0)
						for (int i=0; i<loader.loader.subjectAdapter.getChildrenCount(loader.loader.selectedGroup); i++) {
							item = (LessonItem) loader.loader.subjectAdapter.getChild(loader.loader.selectedGroup, i);
							if (item.name.equals(target)) {
								loader.loader.listView.expandGroup(loader.loader.selectedGroup);
								loader.loader.listView.setSelectedChild(loader.loader.selectedGroup, i, true);
								break;
							}
						}
				} else {
					SubjectGroup item;
					for (int i=0; i<loader.loader.subjectAdapter.getGroupCount(); i++) {
						item = (SubjectGroup) loader.loader.subjectAdapter.getGroup(i);
						// There is no break, so with duplicate names the last matching group is
						// selected.
						if (item.name.equals(target)) {
							loader.loader.listView.setSelectedGroup(i);
						}
					}
				}
			} //if target != ""
			loader.loader.onDataReady();
		} catch (Exception exc) {
		}
	}

}
