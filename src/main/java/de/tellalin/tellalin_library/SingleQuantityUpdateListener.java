/*
 * Applies a card count typed into a dialog to the single lesson screen. When a lesson is selected,
 * it also refreshes that lesson's and its subject's statistics on screen. The count is parsed and
 * handed to applyCardCount first. The lesson and subject count texts are then re-queried and
 * reformatted. Finally the adapter is set again so the rows redraw, the selected lesson is
 * re-expanded and reselected, and its stats are shown. A blank entry does nothing, and input that
 * is not a number shows an error.
 */
package de.tellalin.tellalin_library;

import android.content.DialogInterface;
import android.database.SQLException;
import android.util.Log;
import android.widget.EditText;

class SingleQuantityUpdateListener implements DialogInterface.OnClickListener {
    final MemoStep6SelectLessonSingle single;
    
    private final EditText input; 
    
    SingleQuantityUpdateListener(MemoStep6SelectLessonSingle memostep6selectlessonsingle, EditText editText) {
        this.single = memostep6selectlessonsingle;
        this.input = editText;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        String sCount = input.getText().toString().trim();
        try {
            if (sCount.length() > 0) {
             // The count is applied before the adapter and selection checks, so it takes effect
             // even when nothing below runs.
             single.applyCardCount(Integer.parseInt(sCount));
             
             // A null adapter means the lesson tree is not loaded yet, so there are no rows to
             // refresh.
             if(single.lessonAdapter == null)
              return;
             
             // -1 in either position means no lesson is selected, so no statistics are recomputed.
             if(single.selectedGroup > -1 && single.selectedChild > -1) {
              LessonChildItem lesson = (LessonChildItem)single.lessonAdapter.getChild(single.selectedGroup, single.selectedChild);
              SubjectItem subject = (SubjectItem)single.lessonAdapter.getGroup(single.selectedGroup);  
             
            	 try {
   	              int allCards = single.database.countLessonCardsByFlags(lesson.lessonId, 0,false,false,false,false);
                  int dueToday = single.database.countDueLessonCardsSimple(lesson.lessonId, 0, false);
                  int inStock = single.database.countLessonCards(lesson.lessonId, 0, false, false, false, (byte)0, (byte)1, (byte)0, false, false);
    
                  // For a lesson with 40 cards, 7 in stock and 2 due, this gives "<all label> 40,
                  // <stock label>7" and "<due label> 2".
                  lesson.infoText = String.format(single.context.getString(StringIds.select_subject_lesson_info_all)+ " %d, " + single.context.getString(StringIds.select_subject_lesson_info_stock) + "%d", new Object[] {
                      Integer.valueOf(allCards), Integer.valueOf(inStock)
                  });
                  lesson.dueText = String.format(single.context.getString(StringIds.select_subject_lesson_info_duedate) + " %d", new Object[] {
                     Integer.valueOf(dueToday)
                  });
                  
                  // The subject's totals are recounted too, so its group row matches the lesson's
                  // new numbers.
                  allCards = single.database.countSubjectCardsSimple(subject.id, 0,false, false);
                  dueToday = single.database.countDueCards(subject.id, 0);
                  inStock = single.database.countSubjectCards(subject.id, 0, false, false, false, (byte)0, (byte)1, (byte)0);
                  
                  subject.statsText = String.format(single.context.getString(StringIds.select_subject_lesson_info_all)+ " %d, " + single.context.getString(StringIds.select_subject_lesson_info_stock) + " %d", new Object[] {
                      Integer.valueOf(allCards), Integer.valueOf(inStock)
                  });
                  subject.dueDateText = String.format(single.context.getString(StringIds.select_subject_lesson_info_duedate) + " %d", new Object[] {
                     Integer.valueOf(dueToday)
                  });

            	  // Setting the adapter again makes the list rebind every row with the new texts.
            	  // The group is then re-expanded and the child reselected so the view returns to
            	  // the chosen lesson.
            	  single.lessonList.setAdapter(single.lessonAdapter);
            	  single.lessonList.expandGroup(single.selectedGroup);
            	  single.lessonList.setSelectedChild(single.selectedGroup, single.selectedChild, true);

            	  single.showLessonStats(single.selectionState.hintStatus);
            	 } catch(SQLException e) { 
            	  Log.e("de.tellalin.tellalin_library.MemoStep6SelectLesson", "", e);   
            	 } catch(Exception e) {  
             	  Log.e("de.tellalin.tellalin_library.MemoStep6SelectLesson", "", e);   
             	 }
             
            }
           }
         } catch(NumberFormatException e) {
          single.showErrorDialog( single.context.getString(StringIds.edit_errormsg_title),  single.context.getString(StringIds.lesson_msg_insert_nummber));
         }
          
     }
}
