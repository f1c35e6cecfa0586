/*
 * Shows the user's subjects as expandable groups, with their lessons as children, and lets the
 * user add, edit and delete them from the context menu or the options menu. Each menu path first
 * writes the chosen subject and lesson into the shared selection object, and the names and ids
 * stored there decide which actions are allowed to run. onResume opens the database and reloads
 * the selection from the default SharedPreferences. It then either refreshes the counts of the
 * remembered lesson, after a result with request code 4, or rebuilds the whole tree on a
 * background thread behind progress dialog 20.
 */
package de.tellalin.tellalin_library;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.TreeMap;

import de.tellalin.tellalin_library.data.Card2;
import de.tellalin.tellalin_library.data.DataUtils;
import de.tellalin.tellalin_library.data.LearnDatabase;
import de.tellalin.tellalin_library.data.Note;

/**
 * Within selection, backText/frontStatus hold the chosen subject's name and id, and
 * hint/hintStatus hold the lesson's name and id. backStatus/extraStatus hold the saved subject and
 * lesson positions.
 */
public class MemoStep6SelectInputMT extends MemoStep6Base implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
	/**
	 * Created in onCreate; nothing else in this class posts to it.
	 */
	Handler          handler;
	Context          context;

	private String   databaseName = "";
	private String   rootDir  = "";
	private String   pendingName = "";
	
	/**
	 * Rebuilt by every loadSelection call, so changes not passed to saveSelection are lost when
	 * onResume runs again.
	 */
	SelectionState   selection = null;
	/**
	 * Opened anew in each onResume and closed in onDestroy, so it is null before the first
	 * onResume.
	 */
	LearnDatabase    database = null;
	/**
	 * Read from the "userId" preference; -1 when the key is absent, which makes onResume finish
	 * the activity.
	 */
	int              userId = -1;

	TreeMap cachedSubjects = null;
	TreeMap cachedLessons = null;

	boolean addMode = false;

	/**
	 * Set only by a result with request code 4 and read in the next onResume.
	 */
	private boolean returningFromEdit = false;

	/**
	 * Holds the lesson name after returning from the edit screen and is cleared on every other
	 * path.
	 */
	String pendingLessonName = "";
	/**
	 * List positions of the last context-menu target; -1 means none. A group target resets
	 * selectedChild to -1.
	 */
	int selectedGroup = -1;
	int selectedChild = -1;
	
	ExpandableListAdapter  subjectAdapter;
    ExpandableListView     listView;
    
    private void confirmDeleteSubject()
	{
		// Does nothing unless a subject with a name and a positive id is selected, so a group must
		// have been picked first.
		if (selection.backText.length()>0 && selection.frontStatus>0)
		{
			new AlertDialog.Builder(this)
			.setTitle( context.getString(R.string.select_edit_delete_subject))
			.setMessage( context.getString(R.string.edit_msg_realy_delete_subject) )
			.setPositiveButton( R.string.button_yes, new DeleteSubjectYesListener(this))
			.setNegativeButton( R.string.button_no, new DeleteSubjectNoListener(this))
			.show();
		}
	}
    
    void showMessage(String title,String msg)
    {
    	new AlertDialog.Builder(this)
		 .setTitle( title )
		 .setMessage( msg )
		 .setNeutralButton( R.string.button_ok, new MessageOkListener(this) )
		 .create().show();
    }

    /**
     * Shows dialog 20 before starting the thread so the non-cancelable spinner is up while the
     * tree loads. targetName is the subject or lesson to show, and isLesson tells which.
     */
    void loadTreeInBackground(boolean isLesson, String targetName )
    {
    	showDialog(20);
    	new LoadSubjectTreeThread(this, targetName, isLesson ).start();
    }
    
    /**
     * Returns true only when the database insert reports 1. An empty name or a userId below 1
     * fails silently. A duplicate shows its own message and returns false, and any other failure
     * shows the generic add-subject error.
     */
    final boolean addSubject( String subjectName )
	{
		boolean success = true;
		boolean error   = false;
		String  msg     = null;
		int     retval  = -1;
		
		if (subjectName.length()>0 && userId>0)
		{
			try
			{
				// Without an adapter the existing names can't be checked, so the add counts as an
				// error instead of inserting blindly.
				if ( subjectAdapter != null)
				{
					for ( int i = 0; i<subjectAdapter.getGroupCount(); ++i )
					{
						SubjectGroup subj = (SubjectGroup)subjectAdapter.getGroup(i);
						
						// The comparison is exact and case-sensitive, so "Math" and "math" both
						// pass.
						if ( subj.name.equals(subjectName) )
						{
							msg = String.format( getString(R.string.edit_msg_subject_already_exists), subjectName );
							showMessage( getString(R.string.edit_message_title_subject), msg );
							
							return false;
						}
					}
					
					Note newnote = new Note();
					newnote.setText( subjectName );
					// The new subject's count field carries the owning user's id.
					newnote.count = userId;
					
					retval = database.insertSubject( newnote );
					
					error = retval == 1 ? false : true;
				}
				else
				{
					error = true;
				}
				
				if ( !error )
				{
					// Reloads the whole tree, passing the new name as the target.
					loadTreeInBackground( false, subjectName );
				}
			}
			catch (Exception e)
			{
				error = true;
			}
			
			if ( error )
			{
				showMessage( getString(R.string.edit_errormsg_title), getString(R.string.edit_msg_error_add_subject) );
			}
		}
		else
		{
			error = true;
		}
    	
		success = error == false;
		
		return success;
	}
    
    /**
     * Saves before starting the edit screen so that it can read the group position from
     * preferences. Request code 5 does not set returningFromEdit in onActivityResult.
     */
    private void openEditSubject()
	{
		// The subject screen starts its spinner at the saved subject position.
		selection.backStatus = selectedGroup;
		saveSelection();
		Intent intent = new Intent();
		intent.setClass(this, MemoStep6EditSubject.class);
		startActivityForResult(intent, 5);
	}
    
    /**
     * Requires a selected lesson name and a positive subject id; otherwise no dialog appears.
     */
    private void confirmDeleteLesson()
	{
		if (selection.hint.length()>0 && selection.frontStatus>0)
		{
			new AlertDialog.Builder(this)
			.setTitle( context.getString(R.string.select_edit_delete_lesson))
			.setMessage( context.getString(R.string.edit_msg_realy_delete_lesson) )
			.setPositiveButton( R.string.button_yes, new DeleteLessonYesListener(this))
			.setNegativeButton( R.string.button_no, new DeleteLessonNoListener(this))
			.show();
		}
	}
    
    /**
     * Works like addSubject but also needs a selected subject id and group position. Duplicates
     * are checked only among the children of selectedGroup, so the same lesson name may exist
     * under another subject.
     */
    final boolean addLesson( String lessonName )
	{
		boolean success = true;
		boolean error   = false;
		String  msg     = null;
		int     retval  = -1;
		
		if (lessonName.length()>0 && userId>0 && selection.frontStatus>0 )
		{
			try
			{
				if ( (subjectAdapter  != null) && (selectedGroup > -1) )
				{
					for ( int i = 0; i<subjectAdapter.getChildrenCount(selectedGroup); ++i )
					{
						LessonItem item = (LessonItem)subjectAdapter.getChild(selectedGroup, i);
						if ( item.name.equals(lessonName) )
						{
							msg = String.format( getString(R.string.edit_msg_lesson_already_exists), lessonName );
							showMessage( getString(R.string.edit_message_title_lesson), msg );
							
							return false;
						}
					}

					Card2 newLesson = new Card2();
					newLesson.setText( lessonName );
					// Links the lesson to its parent subject through the selected subject id.
					newLesson.count = selection.frontStatus;
					
					retval = database.insertLesson( newLesson );
					
					error = retval == 1 ? false : true;
				}
				else
				{
					error = true;
				}
				
				if ( !error )
				{
					// isLesson is true here, so the reload targets the new lesson instead of a
					// subject.
					loadTreeInBackground( true, lessonName );
				}
			}
			catch (Exception e)
			{
				error = true;
			}
			
			if ( error )
			{
				showMessage( getString(R.string.edit_errormsg_title), getString(R.string.edit_msg_error_add_lesson) );
			}
		}
		else
		{
			error = true;
		}
    	
		success = !error;
		
		return success;
	}

	final void onDataReady()
	{
	}
	
    /**
     * The two positions are written before DataUtils.saveSelection, which shares the same editor.
     * commit() writes synchronously, so a screen started right afterwards reads the new values.
     */
    final void saveSelection()
	{
		SharedPreferences      prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = prefs.edit();
		
		edit.putInt("SelSubjectPos", selection.backStatus );
		edit.putInt("SelLessonPos",  selection.extraStatus );

		DataUtils.saveSelection( edit, selection );
		
		edit.commit();
	}
	
	/**
	 * Called from both onCreate and onResume. The preference positions are applied after
	 * DataUtils.loadSelection, so they override whatever it restored. frontLevel and backLevel
	 * take the user and master ids, and the three boolean preferences become frontFormat,
	 * backFormat and favorite.
	 */
	private void loadSelection()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		rootDir = prefs.getString("DefaultRootDir", "");
		databaseName = prefs.getString("DatabaseName", "");
		
		selection = DataUtils.loadSelection( prefs );
		
		if ( selection == null )
		{
			selection = new SelectionState();
		}
		
		userId = prefs.getInt("userId", -1);
		int masterId = prefs.getInt("UserIdMaster", -1);
		
		selection.frontLevel = userId;
		selection.backLevel  = masterId;
		
		selection.backStatus  = prefs.getInt("SelSubjectPos", -1 );
		selection.extraStatus = prefs.getInt("SelLessonPos", -1 );

		// lastModified and frontType are forced to fixed values on every load, whatever was saved.
		selection.lastModified = 0L;

		selection.frontType = 1;
		
		final boolean publisherApp   = prefs.getBoolean( "PublisherApp", false );
		final boolean swappedCards   = prefs.getBoolean( "NoSwappedCards", false );
		final boolean storageAtCards = prefs.getBoolean( "LocalStorage", false );
		
		selection.frontFormat = ( publisherApp   ? (byte)1 : (byte)0 );
		selection.backFormat  = ( swappedCards   ? (byte)1 : (byte)0 );
		selection.favorite    = storageAtCards;
		
		// Sets a static flag, so every later DataUtils call in the process sees this storage
		// choice.
		DataUtils.useInternalStorage = storageAtCards;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cleared on every result, so only the most recent result can mark a return from editing.
		returningFromEdit = false;
		
		switch ( requestCode )
		{
			case 4:
				returningFromEdit = true;
			break;
		}
	}

	@Override
	public void onClick(View v)
	{
		
	}

	/**
	 * First turns the long-pressed row into the selection. A lesson row sets both lesson and
	 * subject, and a subject row sets the subject and clears the lesson. Only then does it act on
	 * the item, so the confirm and add helpers see the row that was pressed.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		ExpandableListView.ExpandableListContextMenuInfo info =
			(ExpandableListView.ExpandableListContextMenuInfo)item.getMenuInfo();
		
		int   positionType = ExpandableListView.getPackedPositionType(info.packedPosition);
		
		if ( positionType == ExpandableListView.PACKED_POSITION_TYPE_CHILD )
		{
			int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
			
			if ( groupPos >= 0 && childPos >= 0 )
			{
				LessonItem child = (LessonItem)subjectAdapter.getChild( groupPos, childPos );
				
				selectedGroup = groupPos;
				selectedChild = childPos;
				
				selection.hint       = child.name;
				selection.hintStatus = child.lessonId;

				selection.backText   = child.subjectName;
				selection.frontStatus= child.subjectId;
				
				pendingLessonName = "";
			}
		}
		else if ( positionType == ExpandableListView.PACKED_POSITION_TYPE_GROUP )
		{
			int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			
			if ( groupPos >= 0 )
			{
				SubjectGroup group = (SubjectGroup)subjectAdapter.getGroup(groupPos);
			
				selectedChild = -1;
				selection.hint  = "";
				selection.hintStatus = -1;
				selectedGroup = groupPos;

				selection.backText    = group.name;
				selection.frontStatus = group.subjectId;
				
				pendingLessonName = "";
			}
		}
		else
		{
			// A long press outside any group or child consumes the event without changing the
			// selection.
			return true;
		}
		
		final EditText nameInput = new EditText(this);
		
    	// 32 matches the limit shown in the dialog message.
    	nameInput.setFilters( new InputFilter[]{ new InputFilter.LengthFilter(32) });
    	
		if ( item.getItemId() == R.id.mnuaddsubject )
		{
			// addMode is set only on the add-subject paths and is not read anywhere in this class.
			addMode = false;
			
			new AlertDialog.Builder(this)
					.setTitle( context.getString(R.string.edit_subject_add))
					.setMessage( String.format( context.getString(R.string.edit_msg_max_chars), 32 ) )
					.setView(nameInput)
					.setPositiveButton( R.string.button_ok, new AddSubjectOkListener(this,nameInput))
					.setNegativeButton( R.string.button_cancel, new AddSubjectCancelListener(this))
					.show();
		}
		else if ( item.getItemId() == R.id.mnuaddlesson )
		{
			new AlertDialog.Builder(this)
			.setTitle( context.getString(R.string.edit_lesson_add))
			.setMessage( String.format( context.getString(R.string.edit_msg_max_chars), 32 ) )
			.setView(nameInput)
			.setPositiveButton( R.string.button_ok, new AddLessonOkListener(this, nameInput))
			.setNegativeButton( R.string.button_cancel, new AddLessonCancelListener(this))
			.show();
		}
		else if ( item.getItemId() == R.id.mnudeletesubject )
		{
			confirmDeleteSubject();
		}
		else if ( item.getItemId() == R.id.mnudeletelesson )
		{
			confirmDeleteLesson();
		}
		else if ( item.getItemId() == R.id.mnueditsubject || item.getItemId() == R.id.mnueditlesson )
		{
			openEditSubject();
		}
		else if ( item.getItemId() == R.id.mnuback )
		{
			finish();
		}
		
		// Returns false after every handled item as well.
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_input_list);
		context = this;

		// getActionBar exists from API 11 (HONEYCOMB), hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		// The selection is loaded here so the first menu and title calls see it. onResume loads it
		// again.
		loadSelection();
		
		setTitle( getString(R.string.select_subject_lesson) );

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			// View.GONE hides the text input on API level 11 and later.
			findViewById(R.id.txtSubjectInput).setVisibility(View.GONE);
		}

		handler = new Handler();
		
		// A failure while setting up the list is ignored, leaving listView possibly null for later
		// calls.
		try
		{
		    listView = (ExpandableListView) findViewById(R.id.input_expandable_list);
		    listView.setGroupIndicator(null);
		    
            // Register that the ExpandableListView's context menu
            // should be shown for both groups and children
            registerForContextMenu(listView);
            
            listView.setOnGroupClickListener( new GroupClickListener(this) );
            listView.setOnChildClickListener( new ChildClickListener(this) );
        	listView.setOnItemSelectedListener( new ItemSelectedListener(this) );
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		MenuInflater inflater = getMenuInflater();
		
        inflater.inflate(R.menu.select_input_menu, menu);
	}
	
	/**
	 * Android calls this once per id and caches the result until removeDialog. For id 20 it builds
	 * the spinner, and for any other id it shows add dialogs itself and returns the base class
	 * result.
	 */
	@Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        
        switch (id)
        {
	        // Dialog 20 is the spinner used by loadTreeInBackground. The activity caches it after
	        // its first creation until removeDialog(20).
	        case 20:
	        {
	        	ProgressDialog progress = new ProgressDialog(this);
	            
	            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	            progress.setTitle(getString(R.string.lesson_msg_please_wait));
	            progress.setMessage(getString(R.string.lesson_msg_subjects_will_be_loaded));
	            // Not cancelable, so the user can't leave the spinner by pressing Back.
	            progress.setCancelable(false);
	    	
	            dialog = progress;
	        }
	        break;
	        
	        default:
	        {
		    	final EditText nameInput = new EditText(this);
		    	
		    	new AlertDialog.Builder(this)
		    		.setTitle( context.getString(R.string.edit_subject_add))
		    		.setMessage( context.getString(R.string.edit_subject_add))
		    		.setView(nameInput)
		    		.setPositiveButton("Ok", new DialogAddSubjectOkListener(this,nameInput))
		    		.setNegativeButton("Cancel", new DialogAddSubjectCancelListener(this))
		    		.show();
		    	
		    	// addDialogType is fixed at 1, so only the first case of the switch runs.
		    	final int addDialogType = 1;
		    	
		        switch (addDialogType)
		        {
		        case 1:
			        	new AlertDialog.Builder(this)
	    				.setTitle( context.getString(R.string.edit_subject_add))
	    				.setMessage( context.getString(R.string.edit_subject_add))
	    				.setView(nameInput)
	    				.setPositiveButton("Ok", new DialogAddSubjectOkListenerAlt(this,nameInput))
	    				.setNegativeButton("Cancel", new DialogAddSubjectCancelListenerAlt(this))
	    				.show();
		        break;
		        
		        case 2:
		        	new AlertDialog.Builder(this)
		        		.setTitle( context.getString(R.string.edit_lesson_add))
    					.setMessage( context.getString(R.string.edit_lesson_add))
    					.setView(nameInput)
    					.setPositiveButton("Ok", new DialogAddLessonOkListener(this,nameInput))
    					.setNegativeButton("Cancel", new DialogAddLessonCancelListener(this))
    					.show();
		        break;
		        }
		        
		        dialog = super.onCreateDialog(id);
	        }
        }
        
        return dialog;
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		
		inflater.inflate(R.menu.select_input_menu, menu);

		return true;
	}
	
	/**
	 * Positions are reset to -1 before saving, so a later start does not restore this screen's
	 * subject and lesson positions.
	 */
	@Override
	public void onDestroy()
	{
		try
		{
			// removeDialog drops the cached spinner; failures such as a dialog never created are
			// ignored.
			removeDialog( 20 );
		}
		catch (Exception e)
		{
		}
		
		selection.backStatus = -1;
		selection.extraStatus = -1;
		
		saveSelection();
		
		// Closes the database opened in onResume and clears the field.
		if ( database != null )
		{
		    database.close();
		    database = null;
		}
		
		super.onDestroy();
	}
	
	@Override
	public void onItemSelected( AdapterView parent, View v, int position, long id )
	{
	}
	
	@Override
	public void onNothingSelected( AdapterView parent )
	{
	}

	/**
	 * Same dispatch as onContextItemSelected, but it acts on the selection already stored and does
	 * not read a list position. android.R.id.home covers the action bar's up arrow enabled in
	 * onCreate.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
    	final EditText nameInput = new EditText(this);
    	
    	nameInput.setFilters( new InputFilter[]{ new InputFilter.LengthFilter(32) });
    	// Unlike the context-menu input, this one is single-line plain text.
    	nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
    	nameInput.setSingleLine();

		if ( item.getItemId() == R.id.mnuaddsubject )
		{
			addMode = false;
			
			new AlertDialog.Builder(this)
					.setTitle( context.getString(R.string.edit_subject_add))
					.setMessage( String.format( context.getString(R.string.edit_msg_max_chars), 32 ) )
					.setView(nameInput)
					.setPositiveButton( R.string.button_ok, new OptionsAddSubjectOkListener(this,nameInput))
					.setNegativeButton( R.string.button_cancel, new OptionsAddSubjectCancelListener(this))
					.show();
		}
		else if ( item.getItemId() == R.id.mnuaddlesson )
		{
			new AlertDialog.Builder(this)
					.setTitle( context.getString(R.string.edit_lesson_add))
					.setMessage( String.format( context.getString(R.string.edit_msg_max_chars), 32 ) )
					.setView(nameInput)
					.setPositiveButton( R.string.button_ok, new OptionsAddLessonOkListener(this, nameInput))
					.setNegativeButton( R.string.button_cancel, new OptionsAddLessonCancelListener(this))
					.show();
		}
		else if ( item.getItemId() == R.id.mnudeletesubject )
		{
			confirmDeleteSubject();
		}
		else if ( item.getItemId() == R.id.mnudeletelesson )
		{
			confirmDeleteLesson();
		}
		else if ( item.getItemId() == R.id.mnueditsubject || item.getItemId() == R.id.mnueditlesson )
		{
			openEditSubject();
		}
		else if (item.getItemId() == android.R.id.home || item.getItemId() == R.id.mnuback)
		{
			finish();
		}
		
		return false;
	}

	/**
	 * Called before the options menu shows. Subject actions and add-lesson need a subject with a
	 * positive id and a name, while lesson edit and delete need a lesson id and name.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		MenuItem  item;
		
		item = menu.findItem(R.id.mnuaddsubject);
		item.setEnabled( true );
		item = menu.findItem(R.id.mnueditsubject);
		item.setEnabled( selection.frontStatus>0 && selection.backText.length()>0 );
		item = menu.findItem(R.id.mnudeletesubject);
		item.setEnabled( selection.frontStatus>0 && selection.backText.length()>0 );
		item = menu.findItem(R.id.mnuaddlesson);
		item.setEnabled( selection.frontStatus>0 && selection.backText.length()>0 );
		item = menu.findItem(R.id.mnueditlesson);
		item.setEnabled(  selection.hintStatus>0 && selection.hint.length()>0 );
		item = menu.findItem(R.id.mnudeletelesson);
		item.setEnabled(  selection.hintStatus>0 && selection.hint.length()>0 );
		
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Runs after onCreate and after every return to the screen, so the database connection and
	 * selection are rebuilt each time.
	 */
	@Override
    public void onResume()
	{
		super.onResume();
		
		try
		{
			// Closes any connection left from an earlier resume before opening a new one.
			if ( database != null )
			{
			    database.close();
			    database = null;
			}
			
    		database = new LearnDatabase( this, databaseName, rootDir );
		}
		catch (Exception e)
		{
    		// The dialog is shown and finish() follows at once, so the activity ends behind the
    		// message.
    		new AlertDialog.Builder(context)
    		.setTitle( getString(R.string.error_title_open_database) )
    		.setMessage( getString(R.string.error_message_open_database) + " " + e.toString() )
    		.setPositiveButton( getString(R.string.back_menu_text), null )
    		.create().show();
    		
    		finish();
    		
    		return;
		}
		
    	// Reloads the selection, including any positions written by saveSelection before the edit
    	// screen opened.
    	loadSelection();

		// Ids below 1 mean no valid user, so the screen refuses to run.
		if ( userId < 1 )
		{
    		new AlertDialog.Builder(context)
    		.setTitle( getString(R.string.error_title_open_database) )
    		.setMessage( getString(R.string.error_message_open_database) )
    		.setPositiveButton( getString(R.string.back_menu_text), null )
    		.create().show();
    		
    		finish();
    		
    		return;
		}
		
		pendingLessonName = "";
		
		// A quick refresh is possible only when the adapter still exists and a lesson position was
		// remembered. Otherwise control falls through to a full reload.
		if ( returningFromEdit )
		{
        	pendingLessonName = selection.hint;
 			
			if ( subjectAdapter != null && selectedGroup > -1 && selectedChild > -1 )
			{
				LessonItem item = (LessonItem) subjectAdapter.getChild(selectedGroup, selectedChild);
				SubjectGroup group = (SubjectGroup) subjectAdapter.getGroup(selectedGroup);
				
				try
				{
					int cards = database.countLessonCardsByFlags(item.lessonId, 0, false, false, false, false);
					// Appends the count after a space; with 12 cards the summary ends in " 12".
					item.summary = String.format(context.getString(R.string.select_subject_lesson_info_all) + " %d", cards);
					
					int count = database.countSubjectCardsSimple(group.subjectId, 0, false, false);
					group.summary= String.format(context.getString(R.string.select_subject_lesson_info_all) + " %d", count);

					
					// Setting the adapter again redraws the new summaries, and then the remembered
					// group is expanded and its lesson selected.
					listView.setAdapter(subjectAdapter);
					listView.expandGroup(selectedGroup);
					listView.setSelectedChild(selectedGroup, selectedChild, true);
				}
				catch ( SQLException e2 )
				{
				}
				catch ( Exception e3 )
				{
				}
				
				// Returns here so the full background reload below is skipped.
				onDataReady();
				
				return;
			}
		}
		
		// No target name is passed, so the tree is reloaded without pointing to a particular
		// subject or lesson.
		loadTreeInBackground( false, "" );
	}
}
