/*
 * Builds a two-level subject-and-lesson tree for one user from the database and serves it to an
 * ExpandableListView. The constructor runs on LessonLoadsThread's background thread. It reads the
 * subjects, skips those with blank names, formats card counts for each subject and each lesson
 * into display strings, then copies the lists into arrays indexed by position. Along the way it
 * overwrites administration.subjects and administration.lessons. Any failure surfaces as a plain
 * Exception, which makes the loading thread skip applying the adapter. The getters and view
 * methods afterwards only read the two arrays.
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import de.tellalin.tellalin_library.data.Card2;
import de.tellalin.tellalin_library.data.Note;

public class LessonExpandableAdapter extends BaseExpandableListAdapter 
{
   
   /**
    * Slot i holds the subject whose index is i. Indexes come only from kept subjects, so no slot
    * is left empty.
    */
   private LessonSubjectGroup groups[];
   /**
    * children[g] holds the lessons of group g. After construction each row is an array, never
    * null, and it is empty when the subject has no lessons.
    */
   private LessonChildItem children[][];
   final MemoStep6SelectLessonAdministration administration;  

   public LessonExpandableAdapter(MemoStep6SelectLessonAdministration memostep6selectlessonadministration) throws Exception
   {
      administration        = memostep6selectlessonadministration;
      
      List subjectList  = new ArrayList();
      
      try {
       // A failed lookup is rethrown as a bare Exception, which the caller only sees as "load
       // failed".
       administration.subjects = administration.database.getSubjects(administration.userId);
      } catch(Exception e) {
       throw new Exception();
      }

      
      // With no subjects, the user is told there is no content (on the UI thread, as this runs on
      // the loading thread) and construction then fails.
      if(administration.subjects.isEmpty()) {
       AlertDialog.Builder builder = new AlertDialog.Builder(administration.context).setTitle(administration.context.getString(StringIds.lesson_selection_msg_title)).setMessage(administration.context.getString(StringIds.lesson_msg_no_content_available)).setPositiveButton(administration.context.getString(StringIds.cmd_back_text), null);
       administration.uiHandler.post(new ShowDialogRunnable(builder));
       throw new Exception();
      }
      
      try {
        // Starts at -1 so the pre-increment gives the first kept subject index 0. Subjects named
        // "A", "" and "B" get indexes 0 and 1, because the blank one is skipped and takes no
        // index.
        int currentSubjectIndex = -1;
        Note note;
        for(Iterator i = administration.subjects.values().iterator(); i.hasNext();) {
      	note = (Note)i.next();
      	
        	if(note.getText().length() != 0) {
          LessonSubjectGroup lessonSubjectGroup = new LessonSubjectGroup(administration);
          
          // If a count query throws SQLException, infoText and dueText stay null, but the subject
          // is still added below.
          try {
           int allCards = administration.database.countSubjectCardsSimple(note.position, 0, false, false);
           int dueToday = administration.database.countDueCards(note.position, 0);
           int inStock = administration.database.countSubjectCards(note.position, 0,false,false,false,(byte)0,(byte)1,(byte)0);
           
           // With allCards 12 and inStock 3 this yields "<all label> 12, <stock label> 3". dueText
           // likewise becomes "<due label> 5" for 5 due cards.
           lessonSubjectGroup.infoText = String.format(administration.context.getString(StringIds.select_subject_lesson_info_all) + " %d, " + administration.context.getString(StringIds.select_subject_lesson_info_stock) + " %d", new Object[] {
               Integer.valueOf(allCards), Integer.valueOf(inStock)
           });
           lessonSubjectGroup.dueText = String.format(administration.context.getString(StringIds.select_subject_lesson_info_duedate) + " %d", new Object[] {
              Integer.valueOf(dueToday)
           });
          } catch(SQLException e) { }
          
          lessonSubjectGroup.index = ++currentSubjectIndex;
          lessonSubjectGroup.name = note.getText();
          lessonSubjectGroup.subjectId = note.position;
          
          lessonSubjectGroup.lessons   = new ArrayList();
          lessonSubjectGroup.image = note.image;    
          
          try {
           // Overwritten for every subject, so afterwards it holds the lessons of the last subject
           // whose lookup succeeded.
           administration.lessons = administration.database.getLessons(lessonSubjectGroup.subjectId);
           
           if(!administration.lessons.isEmpty()) { 
      	   	// Restarts at -1 for each subject, so lesson indexes count from 0 within their own
      	   	// subject. A blank-named lesson, skipped below, takes no index.
      	   	int currentLessonIndex = -1;
          	
      	   	Card2 card2;
            for(Iterator it = administration.lessons.values().iterator(); it.hasNext();) {
              card2 = (Card2)it.next();

              if(card2.getText().length() != 0) {
            	 
                LessonChildItem lessonChildItem = new LessonChildItem(administration);
            	   	   try {
            	   	    int allCards = administration.database.countLessonCardsByFlags(card2.position, 0,false,false,false,false);
                    int dueToday = administration.database.countDueLessonCardsSimple(card2.position, 0, false);
                    int inStock = administration.database.countLessonCards(card2.position, 0, false, false, false, (byte)0, (byte)0, (byte)0, true, false);
          
                    lessonChildItem.cardCount = allCards;
                    lessonChildItem.infoText = String.format(administration.context.getString(StringIds.select_subject_lesson_info_all)+ " %d, " + administration.context.getString(StringIds.select_subject_lesson_info_stock) + "%d", new Object[] {
                        Integer.valueOf(allCards), Integer.valueOf(inStock)
                    });
                    lessonChildItem.dueText = String.format(administration.context.getString(StringIds.select_subject_lesson_info_duedate) + " %d", new Object[] {
                       Integer.valueOf(dueToday)
                    });
            	   } catch(SQLException e) { }
            	   	   
            	   	   
            	   	lessonChildItem.index = ++currentLessonIndex;
            	   	lessonChildItem.name = card2.getText();
            	   	lessonChildItem.lessonId = card2.position;
                lessonChildItem.lessonInfo = card2.tags;
                lessonChildItem.examDuration = card2.rating;
            	   	
            	   	// Each lesson carries its subject's id, name and info text, so a selected
            	   	// child can be handled without looking up its group.
            	   	lessonChildItem.subjectId = lessonSubjectGroup.subjectId;
            	   	lessonChildItem.subjectName = lessonSubjectGroup.name;
                lessonChildItem.subjectInfoText = lessonSubjectGroup.infoText;
                
              	lessonSubjectGroup.lessons.add(lessonChildItem);
            	   	}
              }
           }
          } catch(Exception e) { } 
          subjectList.add(lessonSubjectGroup);
        	}
        }       
         
        // Sized by the kept subjects, whose indexes fill every position.
        groups = new LessonSubjectGroup[subjectList.size()];
        children = new LessonChildItem[subjectList.size()][];
        
        
        

        for(Iterator it = subjectList.iterator(); it.hasNext();) {
          LessonSubjectGroup lessonSubjectGroup = (LessonSubjectGroup)it.next();
         
       groups[lessonSubjectGroup.index] = lessonSubjectGroup;
          // The empty array lets getChildrenCount return 0 rather than fail on a null row.
          if(lessonSubjectGroup.lessons == null || lessonSubjectGroup.lessons.size() == 0) {
           children[lessonSubjectGroup.index] = new LessonChildItem[0];
          	continue;
          }
          
          children[lessonSubjectGroup.index] = new LessonChildItem[lessonSubjectGroup.lessons.size()];
          LessonChildItem lessonChildItem;
          int i = 0;
          for(Iterator it2 = lessonSubjectGroup.lessons.iterator(); it2.hasNext(); i++) {
         	lessonChildItem = (LessonChildItem)it2.next();
         	
         	if( i >= children[lessonSubjectGroup.index].length) {
         	 break;
         	}
         	
       	  // A null item leaves its slot null. getChildView checks for this before binding.
       	  if(lessonChildItem != null) {
           children[lessonSubjectGroup.index][i] = lessonChildItem;
          }  	
          }
        }
      } catch(Exception e) {
    	// Any failure while building the arrays is likewise reported only as a bare Exception.
    	throw new Exception();
      }

   }

   public Object getChild(int groupPosition, int childPosition) {
      // No bounds check is made, so a position outside the built arrays throws
      // ArrayIndexOutOfBoundsException.
      return children[groupPosition][childPosition];
   }

   public long getChildId(int groupPosition, int childPosition) {
      // A child's id is just its position within the group. getGroupId likewise returns the group
      // position.
      return childPosition;
   }

   public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) 
   {
      View v = convertView;
      
      // A recycled row is reused, and a new row is inflated only when none is passed in.
      if (v == null) {
         LayoutInflater vi = (LayoutInflater)administration.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         v = vi.inflate(LayoutResources.lesson_list_subitem, null);
      }
      

      LessonChildItem child = (LessonChildItem) getChild(groupPosition, childPosition);
      if (child != null) {
          TextView line1 = (TextView) v.findViewById(ViewIds.lesson_main_text);
          TextView line2   = (TextView) v.findViewById(ViewIds.lesson_bottom_text);
          TextView line3   = (TextView) v.findViewById(ViewIds.lesson_subitem_line3);
          ImageView image = (ImageView) v.findViewById(ViewIds.lesson_item_icon);
          
          if(line1 != null)
           line1.setText(child.name);
          if(line2 != null)
           line2.setText(child.infoText);
          // line3 is set visible on every bind, so a recycled row shows the due text whatever its
          // earlier state.
          if(line3 != null) {
           line3.setVisibility(View.VISIBLE);
           line3.setText(child.dueText);
          }
      }

      return v;
   }

   public int getChildrenCount(int groupPosition) {
    // Relies on the constructor having filled every row with an array, possibly empty.
    return children[groupPosition].length;
   }

   public Object getGroup(int groupPosition) {
      return groups[groupPosition];
   }

   public int getGroupCount() {
    return groups.length;
   }

   public long getGroupId(int groupPosition) {
      return groupPosition;
   }

   public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) 
   {
      View v = convertView;
      
      if (v == null) {
         LayoutInflater vi = (LayoutInflater)administration.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         v = vi.inflate(LayoutResources.subject_list_item, null);
      }
      

      LessonSubjectGroup group = (LessonSubjectGroup) getGroup(groupPosition);
      if (group != null) {
          TextView line1 = (TextView) v.findViewById(ViewIds.subject_main_text);
          TextView line2   = (TextView) v.findViewById(ViewIds.subject_bottom_text);
          TextView line3   = (TextView) v.findViewById(ViewIds.subject_subitem_line3);
          ImageView image = (ImageView) v.findViewById(ViewIds.subject_item_icon);
          
          if(line1 != null)
           line1.setText(group.name);
          if(line2 != null)
           line2.setText(group.infoText);
          if(line3 != null) {
           line3.setVisibility(View.VISIBLE);
           line3.setText(group.dueText);
          }
          
          // The subject's stored image bytes are decoded on every bind. A subject without an image
          // shows the book drawable.
          if(image != null) {
           if(group.image != null) {
            image.setImageBitmap(BitmapFactory.decodeByteArray(group.image, 0, group.image.length));
           } else {
            image.setImageResource(DrawableResources.book);      
           }
          }
      }

      return v;   
   }

   public boolean hasStableIds() {
      return true;
   }
   public boolean isChildSelectable(int arg0, int arg1) {
      // Every lesson is selectable. ApplyLessonsRunnable checks this before auto-selecting the
      // first one.
      return true;
   }
}
