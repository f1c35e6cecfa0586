/*
 * Backs the expandable subject/lesson list. The constructor runs on the loading thread. It reads
 * the active user's subjects and each subject's lessons from the database, drops entries with
 * empty text and copies the rest into two arrays indexed by group and child position; the getter
 * and view methods only index those arrays. A failed subject read and an empty subject list are
 * reported through dialogs posted to the activity handler. The constructor also overwrites the
 * activity's cachedSubjects and cachedLessons.
 */
package de.tellalin.tellalin_library;

import android.app.AlertDialog;
import android.content.Context;
import android.database.SQLException;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.tellalin.tellalin_library.data.Card2;
import de.tellalin.tellalin_library.data.Note;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Specific adapter for providing the data to display (as a hierachical tree-view)
 *
 */
public class SubjectLessonTreeAdapter extends BaseExpandableListAdapter {
	
	final MemoStep6SelectInputMT activity;
	
    /**
     * Both arrays start empty, so an early return from the constructor yields an adapter with zero
     * groups rather than null arrays.
     */
    private SubjectGroup[] groups = new SubjectGroup[0]; //Top nodes (subjects)
    /**
     * children[g] holds the lessons of groups[g].
     */
    private LessonItem[][] children = new LessonItem[0][]; //Leaf-nodes (Lesson-children)
    
    public SubjectLessonTreeAdapter(MemoStep6SelectInputMT activity) {
    	super();
    	this.activity = activity;
	    List<SubjectGroup> tempGroups = new ArrayList<SubjectGroup>();
    	/*
    	 * Read all subjects of the active user.
    	 */
    	try {
    		// If the read fails, an error dialog is posted to the UI thread (this runs on the
    		// loading thread) and the constructor returns with no groups.
    		activity.cachedSubjects = activity.database.getSubjects(activity.userId);
    	} catch (Exception exc) {
        	// The message shows the exception text after the resource message, and the button only
        	// closes the dialog.
        	showOnUiThread(new AlertDialog.Builder(activity.context).
            	setTitle(activity.getString(R.string.error_title_read_database)).
            	setMessage(activity.getString(R.string.error_message_read_database) + " " + exc.toString()).
            	setPositiveButton(activity.getString(R.string.back_menu_text), null));
            return;
    	}
    	// With no subjects, only a notice is posted and there are no groups.
    	if (activity.cachedSubjects.isEmpty()) {
    		// An empty map posts a notice only, so both arrays stay empty.
    		showOnUiThread(new AlertDialog.Builder(activity.context).setTitle(activity.context.getString(R.string.lesson_selection_msg_title)).setMessage(activity.
    			context.getString(R.string.lesson_msg_no_content_available)).setPositiveButton(activity.context.
            	getString(R.string.cmd_back_text), null));
    	} else {
	    	/*
	    	 * Iterate subjects and read the lessons of each subject
	    	 */
	    	Note subject;
	    	// pos is raised only for kept subjects, so kept groups get dense positions 0, 1, 2 in
	    	// iteration order; for example, subjects "A", "", "B" become positions 0 and 1.
	    	int pos = -1;
	    	SubjectGroup subjectGroup;
	    	int itemsPerSubject = 0;
	    	try {
	    		Iterator<Note> subjs = activity.cachedSubjects.values().iterator();
	    		while (subjs.hasNext()) {
	    			subject = subjs.next();
	    			if (subject.getText().length() != 0) { //skip entries without text
	    				subjectGroup = new SubjectGroup(activity);
	    				try {
	    					// On SQLException the summary stays null, so the row's bottom text is
	    					// empty.
	    					itemsPerSubject = activity.database.countSubjectCardsSimple(subject.position, 0, false, false);
	    					subjectGroup.summary = String.format(activity.context.getString(R.string.select_subject_lesson_info_all) + 
	    						" %d", itemsPerSubject);
	    				} catch (SQLException exc) {
	    					itemsPerSubject = 0;
	    				}
	    				pos++;
	    				subjectGroup.position = pos;
	    				subjectGroup.name = subject.getText();
	    				// The note's position field serves as the subject id and is used for the
	    				// card count and the lesson query.
	    				subjectGroup.subjectId = subject.position; 
	    				subjectGroup.lessons = new ArrayList<LessonItem>();
	    				// Icon bytes are kept raw and decoded each time the group view is bound.
	    				subjectGroup.icon = subject.image;
	    				/*
	    				 * Now read all lessons of the actual subject
	    				 */
	    				try {
	    					// cachedLessons is replaced for each subject, so after the loop it
	    					// holds the lessons of the last subject read.
	    					activity.cachedLessons = activity.database.getLessons(subjectGroup.subjectId);
	    					if (! activity.cachedLessons.isEmpty()) {
	    						LessonItem itm;
	    						Card2 lesson;
	    						int lpos = -1;
	    						Iterator<Card2> lsns = activity.cachedLessons.values().iterator();
	    						int lessonsPerSubject = 0;
	    						while (lsns.hasNext()) {
	    							lesson = lsns.next();
	    							if (lesson.getText().length() != 0) { //skip entries without text
		    							itm = new LessonItem(activity);
		    							try {
		    								// As with the subject count, a failed count leaves
		    								// this lesson's summary null.
		    								lessonsPerSubject = activity.database.countLessonCardsByFlags(lesson.position, 0, false, false, false, false);
		    								itm.summary = String.format(activity.context.getString(R.string.select_subject_lesson_info_all) + " %d", lessonsPerSubject);
		    							} catch (SQLException exc) {
		    								lessonsPerSubject = 0;
		    							}
		    							lpos++;
		    							itm.position = lpos;
		    							itm.name = lesson.getText();
		    							// The lesson id comes from the card's position field;
		    							// ChildClickListener later stores it in
		    							// selection.hintStatus.
		    							itm.lessonId = lesson.position; 
		    							itm.subjectId = subjectGroup.subjectId;
		    							itm.position = subjectGroup.position;
		    							// Each lesson copies its subject's name and summary, so a
		    							// child click can fill the selection without looking up
		    							// its group.
		    							itm.subjectName = subjectGroup.name;
		    							itm.subjectSummary = subjectGroup.summary;
		    							subjectGroup.lessons.add(itm);
	    							}
	    						}
	    					}
	    				} catch (Exception exc) {
	    					//ignore -- keep the subject with the lessons read so far
	    				}
	    				// Only subjects with non-empty text reach this list, matching the dense
	    				// positions assigned above.
	    				tempGroups.add(subjectGroup);
	    			}
	    		} //loop: add subjects (and their lessons)
	    	
    			// Array size is the count of the subjects shown.
    			groups = new SubjectGroup[tempGroups.size()];
    			children = new LessonItem[tempGroups.size()][];
    			int i = 0;
    			for (SubjectGroup group: tempGroups) {
    				// Dense positions make group.position a valid, unique index, so each slot is
    				// filled.
    				groups[group.position] = group;
    				if ((group.lessons == null) || (group.lessons.size() == 0)) {
    					// An empty array rather than null keeps getChildrenCount at 0 for subjects
    					// without lessons.
    					children[group.position] = new LessonItem[0];
    				} else {
        				i = 0;
        				children[group.position] = new LessonItem[group.lessons.size()];
        				for (Object lesson: group.lessons) {
        					// The copy stops at the array's length; a null lesson leaves its slot
        					// null but still uses up an index.
        					if (i >= children[group.position].length) break;
        					if (lesson != null)
        						children[group.position][i] = (LessonItem) lesson;
        					i++;
        				}
    				}
    			}
	    	
	    	} catch (Exception exc) {
	    	}
    	} //if Data could be provided
    } //SubjectLessonTreeAdapter()

    /**
     * Builders made on the loading thread are wrapped in ShowDialogRunnable and posted to the
     * activity handler rather than shown from the loading thread.
     */
    private void showOnUiThread(AlertDialog.Builder builder) {
    	activity.handler.post(new ShowDialogRunnable(builder));
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // There is no range check: positions outside the arrays throw
        // ArrayIndexOutOfBoundsException, and a slot left null returns null.
        return children[groupPosition][childPosition];
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions; a reload builds a new adapter instead of changing this one's
        // arrays.
        return childPosition;
    }

    @Override
    public View getChildView(
        int groupPosition, int childPosition, boolean isLastChild,
        View convertView, ViewGroup parent) {
        TextView mainText;
        TextView bottomText;
    	ImageView itemIcon;    	
        
        View v = convertView;
        // A recycled row is reused; only a missing one is inflated.
        if (v == null) {
        	LayoutInflater inflater =
        		(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	v = inflater.inflate(R.layout.lesson_list_subitem, null);
        }
        LessonItem item = (LessonItem) getChild(groupPosition, childPosition);
        // A null slot leaves the row's texts as they were inflated or recycled.
        if (item != null) {
        	mainText = (TextView) v.findViewById(R.id.lesson_main_text);
        	bottomText = (TextView) v.findViewById(R.id.lesson_bottom_text);
        	itemIcon = (ImageView) v.findViewById(R.id.lesson_item_icon);
        	// Text views are looked up by id and set only if the layout has them.
        	if (mainText != null)
        		mainText.setText(item.name);
        	if (bottomText != null)
        		bottomText.setText(item.summary);
        }
        return v;
    } //getChildView

    @Override
    public int getChildrenCount(int groupPosition) {
        return children[groupPosition].length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return groups.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView mainText;
        TextView bottomText;
    	ImageView itemIcon;    	
        
        View v = convertView;
        if (v == null) {
        	LayoutInflater inflater =
        		(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	v = inflater.inflate(R.layout.subject_list_item, null);
        }
        SubjectGroup group = (SubjectGroup) getGroup(groupPosition);
        // Null group slots, which are possible if copying stopped on an exception, are skipped.
        if (group != null) {
        	mainText = (TextView) v.findViewById(R.id.subject_main_text);
        	bottomText = (TextView) v.findViewById(R.id.subject_bottom_text);
        	itemIcon = (ImageView) v.findViewById(R.id.subject_item_icon);
        	if (mainText != null)
        		mainText.setText(group.name);
        	if (bottomText != null)
        		bottomText.setText(group.summary);
        	if (itemIcon != null) {
        		// Stored bytes are decoded on every bind; without bytes, the default book drawable
        		// is used. decodeByteArray returns null for undecodable data, which clears the
        		// image.
        		if (group.icon != null)
        			itemIcon.setImageBitmap(BitmapFactory.decodeByteArray(group.icon, 0, group.icon.length));
        		else 
        			itemIcon.setImageResource(R.drawable.book);
        	}
        }
        return v;
    } //getGroupView

    @Override
    public boolean hasStableIds() {
        // Ids are reported as stable; they equal positions, which do not change within one adapter
        // instance.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every lesson row is selectable, so ChildClickListener receives taps on all children.
        return true;
    }

}
