/*
 * Builds a two-level list of subjects and their lessons for an expandable list view. All data is
 * loaded once, in the constructor, from the activity's database: subjects with empty text are
 * skipped, each kept subject gets statistic texts and its lessons with non-empty text, and the
 * results are copied into the subjects array and the jagged lessons array, both indexed by list
 * position. Along the way the constructor overwrites activity.groupMap and activity.childMap. Any
 * failure, including an empty subject map, leaves the constructor as an exception, so the caller
 * must catch it. The view methods inflate row layouts on demand and bind text and icons from the
 * prepared items.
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

public class LessonExpandableListAdapter extends BaseExpandableListAdapter
{
  /**
   * Group rows in display order; slot i holds the subject whose index is i.
   */
  private SubjectItem[] subjects;
  /**
   * Row g holds the lessons of subject g; a subject without lessons gets a zero-length row rather
   * than null, so getChildrenCount can always read its length.
   */
  private LessonChildItem[][] lessons;
  /**
   * Provides the database, user id, context, handler and the groupMap and childMap fields that the
   * constructor fills.
   */
  final MemoStep6SelectLessonSingle activity;
  
  public LessonExpandableListAdapter( MemoStep6SelectLessonSingle activity )
	{
	  super();
		this.activity = activity;

		try
		{
			// Collects the subjects with non-empty text in map iteration order before the arrays
			// are sized.
			List subjectList = new ArrayList();

			try
			{
				activity.groupMap = activity.database.getSubjects( activity.userId );
			}
			catch( Exception e )
			{
				// Any failure reading the subjects becomes a new Exception with no message, which
				// the outer catch passes on.
				throw new Exception(  );
			}

			// With no subjects the dialog is posted to the UI thread (this runs on the loading
			// thread) and construction still fails, so the caller must catch the exception.
			if( activity.groupMap.isEmpty() )
			{
				AlertDialog.Builder builder = new AlertDialog.Builder( activity.context );

				builder.setTitle( activity.context.getString( StringIds.lesson_selection_msg_title ) ).
					setMessage( activity.context.getString( StringIds.lesson_msg_no_content_available ) ).
					setPositiveButton( activity.context.getString( StringIds.cmd_back_text ), null );

				activity.handler.post( new ShowDialogRunnable( builder ) );

				throw new Exception(  );
			}

			try
			{
				Iterator iterator = activity.groupMap.values(  ).iterator(  );
				// Starts at -1 so the first kept subject gets index 0; skipped subjects take no
				// index, so subject texts "A", "" and "B" give indices 0 and 1.
				int subjectIndex = -1;

				while( iterator.hasNext(  ) )
				{
					Note note = (Note) iterator.next(  );

					if( note.getText(  ).length(  ) != 0 )
					{
						SubjectItem subject = new SubjectItem( activity );

						try
						{
							// If any of these queries throws SQLException, the subject's text
							// fields stay null and the subject is still listed.
							int allCards = activity.database.countSubjectCardsSimple( note.position, 0, false, false );
							int dueDateCount = activity.database.countDueCards( note.position, 0 );
							int stockCount = activity.database.countSubjectCards( note.position, 0, false, false, false, (byte) 0, (byte) 1, (byte) 0 );

							// The two localized labels are joined around placeholders and filled
							// in order; labels "All" and "Stock" with counts 12 and 5 give "All
							// 12, Stock 5".
							subject.statsText = String.format( activity.context.getString( StringIds.select_subject_lesson_info_all ) +
								" %d, " + activity.context.getString( StringIds.select_subject_lesson_info_stock ) +
								" %d", allCards, stockCount );

							subject.dueDateText = String.format( activity.context.getString( StringIds.select_subject_lesson_info_duedate ) +
								" %d", dueDateCount );
						}
						catch( SQLException e )
						{
						}

						subject.index = ++subjectIndex;
						subject.title = note.getText(  );
						subject.id = note.position;
						subject.lessons = new ArrayList(  );
						subject.icon = note.image;

						try
						{
							// Replaced for every subject, so afterwards childMap holds the lessons
							// of the last subject whose lookup succeeded.
							activity.childMap = activity.database.getLessons( subject.id );

							if( !activity.childMap.isEmpty(  ) )
							{
								Iterator iterator2 = activity.childMap.values(  ).iterator(  );
								// Numbers the kept lessons from 0 in the same way subjectIndex
								// numbers the subjects.
								int lessonIndex = -1;

								while( iterator2.hasNext(  ) )
								{
									Card2 card = (Card2) iterator2.next(  );

									// Nur Cards anzeigen, die einen Text enthalten
									if( card.getText(  ).length(  ) != 0 )
									{
										LessonChildItem lesson = new LessonChildItem( activity );

										try
										{
											// If a count query fails, cardCount stays 0 and both
											// texts stay null, but the lesson is still added.
											int count = activity.database.countLessonCardsByFlags( card.position, 0, false, false, false, false );
											int dueDateCount = activity.database.countDueLessonCardsSimple( card.position, 0, false );
											int stockCount = activity.database.countLessonCards( card.position, 0, false, false, false, (byte) 0, (byte) 0, (byte) 0, true, false );

											lesson.cardCount = count;
											lesson.infoText = String.format( activity.context.getString( StringIds.select_subject_lesson_info_all ) +
												" %d, " + activity.context.getString( StringIds.select_subject_lesson_info_stock ) +
												"%d", count, stockCount );

											lesson.dueText = String.format( activity.context.getString( StringIds.select_subject_lesson_info_duedate ) +
												" %d", dueDateCount );
										}
										catch( SQLException e )
										{
										}

										lesson.index = ++lessonIndex;
										lesson.name = card.getText(  );
										lesson.lessonId = card.position;
										lesson.lessonInfo = card.tags;
										lesson.examDuration = card.rating;
										// Each lesson carries its subject's id, title and stats
										// text next to its own fields.
										lesson.subjectId = subject.id;
										lesson.subjectName = subject.title;
										lesson.subjectInfoText = subject.statsText;

										subject.lessons.add( lesson );
									}
								}
							}
						}
						catch( Exception e )
						{
						}

						// Reached even when loading the lessons threw, so that subject is listed
						// with whatever lessons were collected before the failure, possibly none.
						subjectList.add( subject );
					}
				}

				// Sized by the listed subjects, whose indices fill every slot.
				this.subjects = new SubjectItem[subjectList.size(  )];
				// Only the outer dimension is allocated here; each row is sized below by its
				// subject's lesson count.
				lessons = new LessonChildItem[subjectList.size(  )][];

				for( Iterator i = subjectList.iterator(  ); i.hasNext(  ); )
				{
					SubjectItem subject = (SubjectItem) i.next(  );

					subjects[subject.index] = subject;

					// A subject without lessons gets a zero-length row, so the list shows no
					// children under it.
					if( subject.lessons != null && subject.lessons.size(  ) != 0 )
					{
						lessons[subject.index] = new LessonChildItem[subject.lessons.size(  )];

						int lessonIndex = 0;

						// lessonIndex advances even when an entry is null, which keeps each lesson
						// at its list position.
						for( Iterator iter = subject.lessons.iterator(  );
							 iter.hasNext(  ) && lessonIndex < lessons[subject.index].length; )
						{
							LessonChildItem lesson = (LessonChildItem) iter.next(  );

							if( lesson != null )
								lessons[subject.index][lessonIndex] = lesson;

							lessonIndex++;
						}
					}
					else
						lessons[subject.index] = new LessonChildItem[0];
				}
			}
			catch( Exception e )
			{
				throw new Exception(  );
			}
		}
		catch( Throwable t )
		{
			// rethrowUnchecked always throws, so this throw is never executed; it only tells the
			// compiler that the constructor ends here.
			throw rethrowUnchecked( t );
		}
	}
  
  public Object getChild( int groupPosition, int childPosition )
	{
		// Throws ArrayIndexOutOfBoundsException for positions beyond getGroupCount or
		// getChildrenCount.
		return lessons[groupPosition][childPosition];
	}

	public long getChildId( int groupPosition, int childPosition )
	{
		// The child id is the position within its group, so different groups can have the same
		// ids.
		return childPosition;
	}
  
  public View getChildView( int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent )
	{
		// A recycled row is reused; otherwise the lesson row layout is inflated without a parent.
		if( convertView == null )
		{
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

			convertView = inflater.inflate( LayoutResources.lesson_list_subitem, null );
		}

		LessonChildItem item = (LessonChildItem) getChild( groupPosition, childPosition );

		// A null slot returns the row without binding any text.
		if( item != null )
		{
			TextView mainTextView = (TextView) convertView.findViewById( ViewIds.lesson_main_text );
			TextView bottomTextView = (TextView) convertView.findViewById( ViewIds.lesson_bottom_text );
			TextView subItemLine3 = (TextView) convertView.findViewById( ViewIds.lesson_subitem_line3 );
			ImageView itemIcon = (ImageView) convertView.findViewById( ViewIds.lesson_item_icon );

			if( mainTextView != null )
				mainTextView.setText( item.name );

			// Each view lookup is null-checked so a layout without that view still binds; the
			// third line is made visible before its text is set.
			if( subItemLine3 != null )
			{
				subItemLine3.setVisibility( View.VISIBLE );
				subItemLine3.setText( item.dueText );
			}
	
			if( bottomTextView != null )
				bottomTextView.setText( item.infoText );
		}

		return convertView;
	}

	public int getChildrenCount( int groupPosition )
	{
		return lessons[groupPosition].length;
	}

	public Object getGroup( int groupPosition )
	{
		return subjects[groupPosition];
	}

	public int getGroupCount(  )
	{
		return subjects.length;
	}

	public long getGroupId( int groupPosition )
	{
		return groupPosition;
	}
  
  public View getGroupView( int groupPosition, boolean isExpanded, View convertView, ViewGroup parent )
	{
		if( convertView == null )
		{
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

			convertView = inflater.inflate( LayoutResources.subject_list_item, null );
		}

		SubjectItem item = (SubjectItem) getGroup( groupPosition );

		if( item != null )
		{
			TextView mainTextView = (TextView) convertView.findViewById( ViewIds.subject_main_text );
			TextView bottomTextView = (TextView) convertView.findViewById( ViewIds.subject_bottom_text );
			TextView subItemLine3 = (TextView) convertView.findViewById( ViewIds.subject_subitem_line3 );
			ImageView itemIcon = (ImageView) convertView.findViewById( ViewIds.subject_item_icon );

			if( mainTextView != null )
				mainTextView.setText( item.title );

			if( bottomTextView != null )
				bottomTextView.setText( item.statsText );

			if( subItemLine3 != null )
			{
				subItemLine3.setVisibility( View.VISIBLE );
				subItemLine3.setText( item.dueDateText );
			}

			if( itemIcon != null )
			{
				// Stored image bytes are decoded into a bitmap on every bind; a subject without
				// bytes shows the built-in book drawable.
				if( item.icon != null )
				{
					itemIcon.setImageBitmap( BitmapFactory.decodeByteArray( item.icon, 0, item.icon.length ) );
				}
				else
					itemIcon.setImageResource( DrawableResources.book );
			}
		}

		return convertView;
	}
	
	public boolean hasStableIds(  )
	{
		// The ids are positions in arrays that only the constructor assigns, so they stay fixed
		// for the adapter's lifetime.
		return true;
	}
	
	public boolean isChildSelectable( int groupPosition, int childPosition )
	{
		return true;
	}

	// Lets the constructor pass on checked exceptions without declaring them
	@SuppressWarnings( "unchecked" )
	private static <T extends Throwable> RuntimeException rethrowUnchecked( Throwable thrown ) throws T
	{
		// The cast to T is erased at runtime, so the Throwable is thrown unchanged whether it is
		// checked or not; the caller still writes throw in front of the call to satisfy the
		// compiler.
		throw (T) thrown;
	}
}
