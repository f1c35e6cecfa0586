/*
 * Screen for adding, renaming and deleting the current user's subjects in the learning database
 * and for opening the editor on the chosen one. onResume opens the database, checks the stored
 * user id and calls loadSubjects, which fills the spinner from the subjects map. Picking an item
 * stores its position, text and note position in the shared SelectionState, which the buttons then
 * use. A successful add, rename or delete reloads the list. The selection is written back to the
 * default preferences on start, back and destroy.
 */
package de.tellalin.tellalin_library;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import de.tellalin.tellalin_library.data.DataUtils;
import de.tellalin.tellalin_library.data.LearnDatabase;
import de.tellalin.tellalin_library.data.Note;

import java.util.Collection;
import java.util.TreeMap;

public class MemoStep6EditSubject extends MemoStep6Base
implements View.OnClickListener, View.OnKeyListener, AdapterView.OnItemSelectedListener, TextWatcher  
{

  private Button     backButton;
  private Button     startButton;
  private Button     addButton;
  private Button     deleteButton;
  private Button     renameButton;
  private Spinner    subjectSpinner;
  private EditText   addNameInput;
  private EditText   renameInput;
  private Context    context;
  
	private String  databaseName   = "";
	private String  defaultRootDir = "";
  
  /**
   * Carries the choice between screens: backStatus is the spinner position, backText its label,
   * frontStatus the chosen subject's note position, extraStatus the lesson position.
   */
  private SelectionState selection = null;
  
  private LearnDatabase  database  = null;
  private int            userId    = -1;
  /**
   * Subject notes keyed by their text; onItemSelected looks a note up by the spinner label.
   */
  private TreeMap        subjects        = null;
  private TreeMap        lessonsByName   = null;
  
  /**
   * Both positions go under their own keys as well as through DataUtils; onResume later reads
   * "SelSubjectPos" back.
   */
  private void saveSelection()
  {
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this); 
    SharedPreferences.Editor editor = settings.edit();
    editor.putInt("SelSubjectPos", selection.backStatus);
    editor.putInt("SelLessonPos",  selection.extraStatus);
    DataUtils.saveSelection(editor, selection);
    editor.commit();
  }
  
	private void showMessageDialog(String title, String msg)
	{
		SubjectFinishClickListener listener = new SubjectFinishClickListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(title);
	    builder.setMessage(msg);
	    builder.setNeutralButton(StringIds.button_ok, listener);
	    builder.create().show();	
	}
  
  private void loadPreferences()
  {
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
    defaultRootDir = settings.getString("DefaultRootDir", "");
    databaseName   = settings.getString("DatabaseName",   "");
    // A null result means nothing is stored yet, so a fresh state is used.
    selection = DataUtils.loadSelection(settings);
    if (selection == null)
      selection = new SelectionState();
  }

  private void loadSubjects()
  {
    try
    {
      subjects = database.getSubjects(userId);
    } catch (Exception e)
    {
      new AlertDialog.Builder(context)
      .setTitle(this.getString(StringIds.error_title_read_database))
      .setMessage(this.getString(StringIds.error_message_read_database)+" "+e.toString())
      .setPositiveButton(this.getString(StringIds.back_menu_text), null).create().show();
      this.finish();
      return;
    }
    
    
    if (!subjects.isEmpty())
    {
      String[] subjectArray = new String[subjects.size()];
      
      int i = 0;
      // Labels follow the map's iteration order, so spinner positions match that order.
      for (Note note : (Collection<Note>) subjects.values())
      {
        if (i >= subjectArray.length)
          break;
        
        subjectArray[i++] = note.getText();
      }
      
      ArrayAdapter<String> subjectAdapter = new ArrayAdapter<String> (this,
      android.R.layout.simple_spinner_item,subjectArray);
      subjectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      subjectSpinner.setAdapter(subjectAdapter);
      // A saved position outside the new list, for example 5 after a delete leaves 3 subjects,
      // falls back to the first entry.
      if (selection.backStatus >= 0 && selection.backStatus < subjectArray.length)
        subjectSpinner.setSelection(selection.backStatus);
      else
        subjectSpinner.setSelection(0);
    }
    else
    {
      // An empty subject list closes the screen after showing the notice.
      new AlertDialog.Builder(context)
      .setTitle("Keine Inhalte vorhanden")
      .setMessage("In der Datenbank wurden keine Inhalte gefunden.")
      .setPositiveButton("Zurück", null).create().show();
      this.finish();
      return;
    } 

    
    
  }
  
  private void afterSubjectsLoaded()
  {
  }

  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onClick(View view) 
  {
    // stays false unless the database call reports success
    boolean modified = false;
    
    if (view.getId() == ViewIds.cmdSubjectAdd)
    {
      // Adding requires a name and a known user; the user id travels in the note's count field.
      if ((addNameInput.getText().toString().length() > 0) &&
         (userId > 0))
      {
        Note note = new Note();
             note.setText(addNameInput.getText().toString().trim());
             note.count = userId;
             try
             {
              // Only exactly one inserted row counts as success; an exception leaves modified
              // false and shows the error dialog.
              modified = database.insertSubject(note) == 1;
             }catch(Exception e) {}
        if (!modified)
        { 
          showMessageDialog(this.getString(StringIds.edit_errormsg_title), this.getString(StringIds.edit_msg_error_add_subject));
        }
      }
    }
    else
    if (view.getId() == ViewIds.cmdSubjectDelete)
    {
      // Requires a selected subject with a positive note position.
      if ((selection.frontStatus > 0) &&
          (userId > 0))
      {
        try
        {
          modified = database.deleteSubject(selection.frontStatus) > 1;
        }catch(Exception e) {}
        if (!modified)
        {
          showMessageDialog(this.getString(StringIds.edit_errormsg_title), this.getString(StringIds.edit_msg_error_delete_subject));
        }
      }
    }
    else
    if (view.getId() == ViewIds.cmdSubjectRename)
    {
      if ((selection.frontStatus > 0) && 
          (renameInput.getText().toString().length() > 0)  &&
          (userId > 0))
      {
        Note note = new Note();
             // The note position identifies which subject gets the trimmed new name.
             note.position = selection.frontStatus;
             note.setText(renameInput.getText().toString().trim());
             note.count = userId;
             try
             {
               modified = database.updateSubject(note) == 1;
             } catch (Exception e) {}
        if (!modified)
        {
          showMessageDialog(this.getString(StringIds.edit_errormsg_title), this.getString(StringIds.edit_msg_error_rename_subject));
        }
      }
    } 
    else
    if (view.getId() == ViewIds.cmdStart)
    {
      saveSelection();
      Intent intent = new Intent();
      intent.setClass(this, MemoStep6Edit.class);
      // The selection travels as an intent extra, so SelectionState has to be Serializable or
      // Parcelable.
      intent.putExtra("mSelectionObject", selection);
      try
      {
        startActivity(intent);
      } catch (Exception e) {}
    }
    else
    if (view.getId() == ViewIds.cmdBack)
    {
      // Clearing both positions before saving keeps the next visit from restoring this choice.
      selection.backStatus = -1;
      selection.extraStatus = -1;
      saveSelection();
      finish();
    }
    // Reloading rebuilds the spinner adapter so the change shows.
    if (modified)
      loadSubjects();
  }
    
  @Override
  public void onCreate(Bundle icicle) 
  {
    super.onCreate(icicle);
    setContentView(LayoutResources.edit_subject);
    
    
    context         = this;
    // Preferences load before the views are set up because the start button's state reads
    // selection.hintStatus.
    loadPreferences();
    backButton      = (Button)     this.findViewById(ViewIds.cmdBack);
    startButton     = (Button)     this.findViewById(ViewIds.cmdStart);
    addButton       = (Button)     this.findViewById(ViewIds.cmdSubjectAdd);
    deleteButton    = (Button)     this.findViewById(ViewIds.cmdSubjectDelete);
    renameButton    = (Button)     this.findViewById(ViewIds.cmdSubjectRename);
    subjectSpinner  = (Spinner)    this.findViewById(ViewIds.cboSubjectEdit);
    addNameInput    = (EditText)   this.findViewById(ViewIds.edit_txtSubjectAdd);
    renameInput     = (EditText)   this.findViewById(ViewIds.edit_txtSubjectRename);

    backButton.setOnClickListener(this);
    startButton.setOnClickListener(this);
    addButton.setOnClickListener(this);
    deleteButton.setOnClickListener(this);
    renameButton.setOnClickListener(this);
    subjectSpinner.setOnItemSelectedListener(this); 

    addNameInput.setOnKeyListener(this);
    renameInput.setOnKeyListener(this);
    // a soft keyboard sends no key events, so text changes enable the buttons too
    addNameInput.addTextChangedListener(this);
    renameInput.addTextChangedListener(this);
    
    // Both edit buttons start disabled; onKey turns each on once its input holds text.
    addButton.setEnabled(false);
    renameButton.setEnabled(false);
    startButton.setEnabled(selection.hintStatus > 0);

  }

  @Override
  public void onDestroy()
  {
    selection.backStatus = -1;
    selection.extraStatus = -1;
    saveSelection();
    super.onDestroy();
  }
  
  @Override
  public void onItemSelected(AdapterView parent, View view, int position, long id) 
  {
    if (parent.getId() == ViewIds.cboSubjectEdit)
    {
      selection.backStatus = position;
      selection.backText   = parent.getItemAtPosition(position).toString();
      // frontStatus becomes the note position of the labelled subject; delete is offered only when
      // it is positive.
      selection.frontStatus = ((Note)(subjects.get(selection.backText))).position;
      deleteButton.setEnabled(selection.frontStatus > 0);
    }
  }
 
  @Override
  public boolean onKey(View view, int keyCode, KeyEvent event)
  {
    addButton.setEnabled(addNameInput.getText().toString().length() > 0);
    renameButton.setEnabled(renameInput.getText().toString().length() > 0);
    // Returning false lets the field handle the key as usual.
    return false;
  }
  
  @Override
  public void afterTextChanged(Editable text)
  {
    // Reuses onKey, which ignores its arguments, to refresh both buttons after any text change.
    onKey(null, 0, null);
  }

  @Override
  public void beforeTextChanged(CharSequence text, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence text, int start, int before, int count) {
  }
  
  
  @Override
  public void onNothingSelected(AdapterView parent) {
  }
  
  @Override
  public void onResume() 
  {
    super.onResume();
    
    try
    {
      // The database is opened again on every resume, with the names loaded from preferences.
      this.database = new LearnDatabase(this, databaseName, defaultRootDir);
    }catch(Exception e)
    {
      new AlertDialog.Builder(context)
      .setTitle(this.getString(StringIds.error_title_open_database))
      .setMessage(this.getString(StringIds.error_message_open_database)+" "+e.toString())
      .setPositiveButton(this.getString(StringIds.back_menu_text), null).create().show();
      this.finish();
      return;
    }
    
    if (selection == null)
      selection = new SelectionState();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    userId = prefs.getInt("userId",-1);
    // A stored user id below 1 closes the screen with the open-database error.
    if (userId < 1)
    {
      new AlertDialog.Builder(context)
      .setTitle(this.getString(StringIds.error_title_open_database))
      .setMessage(this.getString(StringIds.error_message_open_database))
      .setPositiveButton(this.getString(StringIds.back_menu_text), null).create().show();
      this.finish();
      return;
    }
    // The spinner position comes from the key saveSelection writes, replacing what loadSelection
    // gave; frontLevel takes the user id.
    selection.backStatus = prefs.getInt("SelSubjectPos",-1);
    selection.frontLevel = userId;
    selection.lastModified = 0;
    selection.frontType = 1;

    loadSubjects();
    afterSubjectsLoaded();
  }
  
}
