/*
 * An Android screen for managing a user's cards lesson by lesson. The user picks a lesson in an
 * expandable subject/lesson tree; its cards load on a worker thread into a list on the second page
 * of a view flipper. Checked cards can then be activated, moved to another level or deleted.
 * Preferences are read in onCreate and onResume and written in onPause and onDestroy. The database
 * exists only between onResume and onPause, and onResume uses the flags set in onActivityResult to
 * decide whether to return early, refresh the current lesson or reload the whole tree.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import de.tellalin.tellalin_library.data.DataUtils;
import de.tellalin.tellalin_library.data.LearnDatabase;
import de.tellalin.tellalin_library.data.ListItem;

public class MemoStep6SelectLessonAdministration extends MemoStep6Base implements View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Both are read from preferences in loadPreferences and passed to the LearnDatabase
     * constructor in onResume.
     */
    private String databaseName = "";
    private String rootDir = "";
    private String subjectName = "";
    /**
     * Both handlers are created in onCreate, so they are bound to the UI thread's looper.
     */
    Handler uiHandler = null;
    private Handler workerHandler = null;
    TreeMap subjects = null;
    TreeMap lessons = null;
    CheckBox selectAllCheckBox;
    ExpandableListView expandableList;
    ExpandableListAdapter expandableAdapter;
    /**
     * Group and child position of the chosen lesson in the tree; -1 means no lesson yet.
     * selectLesson sets them, and updateLessonTree and onResume read them.
     */
    int selectedGroup = -1;
    int selectedChild = -1;
    /**
     * Set in selectLesson just before the card thread starts; the select-all click is ignored
     * while it is true.
     */
    boolean cardsLoading = false;
    private boolean loaded = false;
    /**
     * Records which child screen last returned: 0 for an unknown request code, 1 for settings, 2
     * for the lesson or edit screen. onResume returns right after reopening the database when it
     * is 1.
     */
    private int resultType = -1;
    SelectionState selection = null;
    LearnDatabase database = null;
    int userId = -1;
    /**
     * used to refresh the selected row when returning from the lesson or edit activity.
     */
    private boolean returnedFromLesson = false;
    /**
     * Set only when the lesson or edit screen returns RESULT_OK, and cleared in onItemClick before
     * that screen starts, so a cancelled visit does not reload the cards.
     */
    private boolean refreshNeeded = false;
    ListView listView;
    ViewFlipper viewFlipper;
    private ImageButton moveLevelButton;
    private ImageButton activateButton;
    private ImageButton deleteCardButton;
    Context context;
    private TextView subjectText;
    private TextView lessonText;
    TextView searchText;
    private int pageSize = 20;
    private int pageIndex = 0;
    private int totalCards = 0;
    String searchQuery = "";
    private float touchStartX = 0;
    private float touchStartY = 0;
    /**
     * In onTouch, a horizontal move of more than 3 pixels counts as a swipe, but a vertical drift
     * of more than 60 pixels cancels it.
     */
    private int swipeThreshold = 3;
    private int swipeTolerance = 60;

    ArrayAdapter cardAdapter = null;
    List filteredCards = new ArrayList();
    List cards = null;


    /**
     * Writes the new level for the given cards, refreshes the lesson tree counts, then marks the
     * matching list rows with the new level. itemIds and itemlevels are parallel lists, where
     * index i of both describes the same card. A level outside 0..6 does nothing and returns 0.
     * Otherwise the return value is the count from updateCardSchedules, or 0 if it throws, in
     * which case only the error is shown and the tree and rows stay as they are.
     */
    int updateCardLevels(List itemIds, List itemlevels, int level){
        int result = 0;
        if (level >= 0 && level <= 6){
            try {


                // The lists are copied into typed arrays, so every id must be a Long and every
                // level an Integer, or toArray throws and the error dialog appears.
                result = database.updateCardSchedules((Long[]) itemIds.toArray(new Long[itemIds.size()]), (Integer[]) itemlevels.toArray(new Integer[itemlevels.size()]), level);
                if (itemIds.size() == 0){
                    // do nothing
                }else{

                }
            }catch (Exception ex){
                // On a database error the method returns before the tree and rows are touched, so
                // the screen keeps showing the old levels.
                new AlertDialog.Builder(context)
                        .setTitle(getString(StringIds.error_title_read_database))
                        .setMessage(getString(StringIds.error_message_read_database))
                        .setPositiveButton(getString(StringIds.back_menu_text), null)
                        .create().show();
                return result;
            }
            try {
                // Rows are relabelled only when the tree counts were reloaded; if updateLessonTree
                // returns false, the database holds the new level but the list still shows the old
                // one.
                if (updateLessonTree()) {
                    int i = 0;
                    while (i < cardAdapter.getCount()) {
                        // Matches by card key, so a card id listed twice changes its row only
                        // once. The new level is applied whatever level each card had before.
                        if (itemIds.contains(((ListItem) cardAdapter.getItem(i)).getKey())) {
                            ((ListItem) cardAdapter.getItem(i)).setLevel(level);
                        }
                        i++;
                    }
                    // Setting the same adapter again makes the list rebuild its rows with the
                    // changed levels.
                    listView.setAdapter(cardAdapter);
                }
            }catch(NumberFormatException ex){
                showMessage(context.getString(StringIds.edit_errormsg_title), context.getString(StringIds.lesson_msg_insert_nummber));
            }
        }
        return result;
    }
    /**
     * Selects the lesson at the given tree position and loads its cards. A negative index does
     * nothing and returns true. A lesson with no cards only shows a toast and returns false,
     * leaving the previous selection in place.
     */
    Boolean selectLesson(int parent, int child, boolean restartList) {
        Boolean ret = true;
        if (parent >= 0 && child >= 0) {
            LessonChildItem row = (LessonChildItem) expandableAdapter.getChild(
                    parent, child);
            if (row.cardCount == 0) {
                Toast.makeText(
                        context,
                        context.getString(StringIds.edit_msg_no_cards_in_lesson),
                        Toast.LENGTH_SHORT).show();
                ret = false;
            } else {
                selectedGroup = parent;
                selectedChild = child;
                // The lesson and subject are kept in selection: hint is the lesson name,
                // hintStatus the lesson id, backText the subject name and frontStatus the subject
                // id. Other methods test hintStatus and hint to see whether a lesson is chosen,
                // and onTouch tests both ids.
                selection.hint = row.name;
                selection.hintStatus = row.lessonId;
                selection.backText = row.subjectName;
                selection.frontStatus = row.subjectId;
                subjectText.setText(selection.backText);
                lessonText.setText(selection.hint);
                this.setTitle(selection.backText + " - " + selection.hint);
                selection.repetitions = row.examDuration;
                selection.note = row.lessonInfo;
                refreshState();
                // The flag is raised and dialog 21 is shown before the thread starts, so the user
                // cannot act on a half-filled list.
                cardsLoading = true;
                // progress dialog while the cards are loaded
                showDialog(21);
                new LoadCardsThread(this, restartList).start();
            }
        }
        return ret;
    }
    private void refreshState() {
        onRefresh();
    }
    /**
     * Has an empty body and is final, so the calls through refreshState, onCreate and onResume
     * change nothing.
     */
    final void onRefresh() {
    }

    private void showMessage(String title, String message) {
        new AlertDialog.Builder(this).setTitle(title)
                .setMessage(message)
                .setNeutralButton(StringIds.button_ok, new AdministrationOkListener(this)).create().show();
    }
    /**
     * Collects the checked rows and either activates them or asks for a target level. With
     * setToZeroOnly, only checked cards at level 0 are sent to updateCardLevels with level 1. For
     * example, checked cards at levels 0, 2 and 0 give two ids, both moved to level 1. Otherwise
     * every checked card goes with its current level to a level-picker dialog, whose listener
     * receives both lists.
     */
    private void applyLevelChange(boolean setToZeroOnly){
        // A lesson counts as chosen only with an id of 1 or more and a non-empty name; otherwise a
        // hint dialog is shown.
        if (selection.hintStatus < 1 || selection.hint.length() < 1) {
            showMessage(
                    context.getString(StringIds.lesson_selection_msg_title),
                    context.getString(StringIds.lesson_msg_please_select_lesson));
        }else {
            List itemids = new ArrayList();
            List itemlevels = new ArrayList();
            for (int i = 0; i < cardAdapter.getCount(); i++) {

                if (((ListItem) cardAdapter.getItem(i)).isChecked()) {
                  if (setToZeroOnly){
                      //only cards with level 0 will be activated
                      if (((ListItem) cardAdapter.getItem(i)).getLevel() == 0) {
                          itemids.add(((ListItem) cardAdapter.getItem(i)).getKey());
                          itemlevels.add(0);
                      }
                  }else {
                      //all selected cards together with their current level
                      itemids.add(((ListItem) cardAdapter.getItem(i)).getKey());
                      itemlevels.add(((ListItem) cardAdapter.getItem(i)).getLevel());
                  }

                }
            }
            // With no matching checked card, nothing happens and no message appears.
            if (itemids.size() > 0) {
                if (setToZeroOnly){
                    //setting card level to 1 will activate all cards with level 0;
                    int updatedCounter = updateCardLevels(itemids, itemlevels, 1);
                    // A zero count, including the zero returned after a database error, shows no
                    // toast.
                    if (updatedCounter > 0){
                        Toast.makeText(this,
                        String.format(getString(StringIds.admin_card_activation_successful),  updatedCounter), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    //ask user for level
                    new AlertDialog.Builder(this)
                        .setTitle(StringIds.administration_move_level_title)
                        .setItems(ArrayResources.admin_level, new ConfirmActionClickListener(this, itemids, itemlevels))
                        .show();
                }
            }
        }
    }

    /**
     * Moves between the two pages, admin_select_lesson_list and admin_select_lesson_detail.
     * Forward is ignored when the detail page is already shown, back is ignored on the list page,
     * and nothing happens while the flipper is hidden.
     */
    void flipPage(boolean forward, boolean useAnimation) {
        if (viewFlipper.getVisibility() == View.VISIBLE) {
            if (forward) {
                if (viewFlipper.getCurrentView().getId() != ViewIds.admin_select_lesson_detail) {
                    if (useAnimation) {
                        viewFlipper.setInAnimation(SlideAnimations
                                .slideInFromRight());
                        viewFlipper.setOutAnimation(SlideAnimations
                                .slideOutToLeft());
                    } else {
                        // The flipper keeps the last animations it was given, so they must be
                        // cleared for an instant switch.
                        viewFlipper.setInAnimation(null);
                        viewFlipper.setOutAnimation(null);
                    }
                    viewFlipper.showNext();
                }
            } else {
                if (viewFlipper.getCurrentView().getId() != ViewIds.admin_select_lesson_list) {
                    if (useAnimation) {
                        viewFlipper.setInAnimation(SlideAnimations
                                .slideInFromLeft());
                        viewFlipper.setOutAnimation(SlideAnimations
                                .slideOutToRight());
                    } else {
                        viewFlipper.setInAnimation(null);
                        viewFlipper.setOutAnimation(null);
                    }
                    viewFlipper.showPrevious();
                }
            }
        }
    }
    /**
     * Same as showMessage except for the button listener, which here is
     * AdministrationDismissListener.
     */
    void showErrorDialog(String title, String errorMessage) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(errorMessage)
                .setNeutralButton(StringIds.button_ok, new AdministrationDismissListener(this))
                .create().show();
    }
    private void savePreferences() {
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();
        // The positions are written under their own keys before DataUtils.saveSelection stores the
        // rest. commit writes synchronously, so the values are on disk when the next screen
        // starts.
        editor.putInt("SelSubjectPos", selection.backStatus);
        editor.putInt("SelLessonPos", selection.extraStatus);
        DataUtils.saveSelection(editor, selection);
        editor.commit();
    }
    /**
     * Replaces selection with the stored one, or with a fresh SelectionState if none is stored, so
     * any unsaved change to selection is lost.
     */
    private void loadPreferences() {
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(this);
        rootDir = settings.getString("DefaultRootDir", "");
        databaseName = settings.getString("DatabaseName", "");
        selection = DataUtils.loadSelection(settings);
        if (selection == null) {
            selection = new SelectionState();
        }
        userId = settings.getInt("userId",
                -1);
        int adminUserId = settings.getInt("UserIdMaster", -1);
        // The user id and the master user id travel in selection's level fields.
        selection.frontLevel = userId;
        selection.backLevel = adminUserId;
        boolean publisherApp = settings
                .getBoolean("PublisherApp", false);
        boolean noSwappedCards = settings.getBoolean("NoSwappedCards",
                false);
        boolean localStorage = settings.getBoolean("LocalStorage",
                false);

        // Each boolean becomes a byte flag, 1 for true and 0 for false. For example, PublisherApp
        // set to true gives frontFormat 1.
        selection.frontFormat = (byte) (publisherApp ? 1 : 0);
        selection.backFormat = (byte) (noSwappedCards ? 1 : 0);
        selection.favorite = localStorage;
        // This static field is shared by every caller of DataUtils, not only this screen.
        DataUtils.useInternalStorage = localStorage; // static variable
    }
    /**
     * Uses the same lesson check as applyLevelChange. It asks for confirmation only if at least
     * one row is checked, and DeleteCardsClickListener does the deleting when the user answers
     * yes. Any exception raised here shows the delete error message.
     */
    private void confirmDeleteCards(){
        try {
            if (selection.hintStatus < 1 || selection.hint.length() < 1) {
                showMessage(context.getString(StringIds.lesson_selection_msg_title),
                        context.getString(StringIds.lesson_msg_please_select_lesson));
            } else {
                List itemids = new ArrayList();
                for (int i = 0; i < cardAdapter.getCount(); i++) {
                    if (((ListItem) cardAdapter.getItem(i)).isChecked()) {
                        itemids.add(((ListItem) cardAdapter.getItem(i)).getKey());
                    }
                }
                if (itemids.size() > 0) {
                    new AlertDialog.Builder(this)
                            .setTitle(context.getString(StringIds.administration_delete_card_title))
                            .setMessage(context.getString(StringIds.administration_delete_card))
                            .setPositiveButton(StringIds.button_yes,  new DeleteCardsClickListener(this, itemids))
                            .setNegativeButton(StringIds.button_no, new AdministrationCancelListener(this))
                            .show();
                }
            }
        }catch(Exception ex){
            showMessage(context.getString(StringIds.edit_errormsg_title), context.getString(StringIds.edit_msg_error_delete_card));
        }
    }
    /**
     * Recounts the cards of the chosen lesson and of its subject, writes the totals into the row
     * and group info and due texts, and then redraws the tree with the lesson expanded and
     * selected. It returns true only if every query succeeds. If a subject query throws, the
     * lesson row already holds its new texts but the method still returns false.
     */
    final boolean updateLessonTree() {
        boolean ret = false;
        if (expandableAdapter != null) {
            if (selectedGroup > -1 && selectedChild > -1) {
                LessonChildItem row = (LessonChildItem) expandableAdapter.getChild(
                        selectedGroup, selectedChild);
                LessonSubjectGroup subjectRow = (LessonSubjectGroup) expandableAdapter.getGroup(selectedGroup);
                try {
                    int count = database.countLessonCardsByFlags(
                            row.lessonId, 0, false, false, false,
                            false);
                    int countDue = database
                            .countDueLessonCardsSimple(row.lessonId, 0, false);
                    int countStock = database.countLessonCards(row.lessonId,
                            0, false, false, false, (byte) 0, (byte) 1,
                            (byte) 0, false, false);
                    // The lesson info is the all-cards label with its count, then the stock label
                    // with the count of cards matched by the (byte) 1 filter above.
                    row.infoText = String.format(context
                                    .getString(StringIds.select_subject_lesson_info_all)
                                    + " %d, "
                                    + context
                                    .getString(StringIds.select_subject_lesson_info_stock)
                                    + "%d", count, countStock);
                    row.dueText = String.format(
                            context.getString(StringIds.select_subject_lesson_info_duedate)
                                    + " %d", countDue);
                    count = database.countSubjectCardsSimple(subjectRow.subjectId,
                            0, false, false);
                    countDue = database.countDueCards(subjectRow.subjectId, 0);
                    countStock = database.countSubjectCards(subjectRow.subjectId, 0,
                            false, false, false, (byte) 0, (byte) 1, (byte) 0);
                    subjectRow.infoText = String.format(context
                                    .getString(StringIds.select_subject_lesson_info_all)
                                    + " %d, "
                                    + context
                                    .getString(StringIds.select_subject_lesson_info_stock)
                                    + " %d", count, countStock);
                    subjectRow.dueText = String.format(
                            context.getString(StringIds.select_subject_lesson_info_duedate)
                                    + " %d", countDue);
                    // Setting the adapter again collapses all groups, so the chosen group is
                    // expanded again and its child selected.
                    expandableList.setAdapter(expandableAdapter);
                    expandableList.expandGroup(selectedGroup);
                    expandableList.setSelectedChild(selectedGroup,
                            selectedChild, true);
                    ret = true;
                }catch (SQLException ex){

                }catch (Exception ex) {

                }
            }
        }
        return ret;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        returnedFromLesson = false;
        resultType = 0;
        // Request code 1 comes from the settings menu item and 2 from onItemClick. This runs
        // before onResume, which acts on the flags set here.
        switch (requestCode) {
            case 1:
                resultType = 1;
                break;
            case 2:
                resultType = 2;
                returnedFromLesson = true;
                if (resultCode == RESULT_OK) {
                    refreshNeeded = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.admin_cmdActivate) {
            applyLevelChange(true);
        } else if (v.getId() == ViewIds.admin_chkSelectAll) {
            // An empty list or a load in progress leaves the rows unchanged, although the checkbox
            // itself has already toggled.
            if (cardAdapter.getCount() == 0 || cardsLoading) {
                return;
            }
            // Every row takes the checkbox's new state, so this both checks and unchecks all rows.
            for (int i = 0; i < cardAdapter.getCount(); i++) {
                ((ListItem) cardAdapter.getItem(i))
                        .setChecked(selectAllCheckBox.isChecked());
            }
            listView.setAdapter(cardAdapter);
        } else if (v.getId() == ViewIds.admin_cmdMoveLevel) {
            applyLevelChange(false);
        }else if (v.getId() == ViewIds.admin_cmdDeleteCard) {
            confirmDeleteCards();
        }
    }


    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(LayoutResources.select_lesson_administration);
        context = this;
        // On API level 11 and above, the action bar's up arrow is handled as android.R.id.home in
        // onOptionsItemSelected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Preferences are loaded before the views are bound; onResume loads them again unless it
        // returns early after settings.
        loadPreferences();
        MemoStep6Settings.setRestrictedMode(false);
        selectAllCheckBox = (CheckBox) findViewById(ViewIds.admin_chkSelectAll);
        moveLevelButton = (ImageButton) findViewById(ViewIds.admin_cmdMoveLevel);
        activateButton = (ImageButton) findViewById(ViewIds.admin_cmdActivate);
        deleteCardButton = (ImageButton) findViewById(ViewIds.admin_cmdDeleteCard);
        viewFlipper = (ViewFlipper) findViewById(ViewIds.admin_lesson_layout_switcher);
        subjectText = (TextView) findViewById(ViewIds.admin_detail_txtSubject);
        lessonText = (TextView) findViewById(ViewIds.admin_detail_txtLesson);
        searchText = (TextView) findViewById(ViewIds.admin_txtSearch);
        listView = (ListView) findViewById(ViewIds.listview_card);
        this.setTitle(getString(StringIds.select_subject_lesson));
        // On API 11 and above, the subject and lesson labels are hidden, and the title set in
        // selectLesson shows the same "subject - lesson" text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            subjectText.setVisibility(View.GONE);
            lessonText.setVisibility(View.GONE);
            findViewById(ViewIds.admin_list_txtSubject).setVisibility(View.GONE);
        }
        selectAllCheckBox.setOnClickListener(this);
        moveLevelButton.setOnClickListener(this);
        activateButton.setOnClickListener(this);
        deleteCardButton.setOnClickListener(this);
        viewFlipper.setOnTouchListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemSelectedListener(this);
        boolean displayBack = true;
        boolean displayFront = true;
        if (selection != null) {
            displayBack = selection.backFormat != 0;
            displayFront = selection.frontFormat != 0;
        }


        uiHandler = new Handler();
        workerHandler = new Handler();
        // Any exception while wiring the tree and the search box is dropped, leaving those
        // listeners unset.
        try {
            expandableList = (ExpandableListView) findViewById(ViewIds.admin_expandable_list);
            expandableList.setGroupIndicator(null);
            expandableList
                    .setOnGroupClickListener(new AdministrationGroupClickListener(this));
            expandableList
                    .setOnChildClickListener(new AdministrationChildClickListener(this));
            searchText.addTextChangedListener(new SearchTextWatcher(this));
            onRefresh();

        } catch (Exception ex) {

        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        ProgressDialog progress = null;
        // Dialog 20 covers loading subjects and 21 covers loading cards; neither can be cancelled
        // by the user. Any other id goes to the base class.
        switch (id) {
            case 20:
                progress = new ProgressDialog(this);
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setTitle(getString(StringIds.lesson_msg_please_wait));
                progress.setMessage(getString(StringIds.lesson_msg_subjects_will_be_loaded));
                progress.setCancelable(false);
                return progress;
            case 21:
                progress = new ProgressDialog(this);
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setTitle(getString(StringIds.lesson_msg_please_wait));
                progress.setMessage(getString(StringIds.lesson_msg_cards_will_be_loaded));
                progress.setCancelable(false);
                return progress;
        }
        return super.onCreateDialog(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuResources.select_lesson_menu, menu);
        return true;
    }
    @Override
    public void onDestroy() {
        cardsLoading = false;
        // The lesson and subject ids become -2, the texts empty and the positions -1 before
        // saving, so the stored selection names no lesson.
        if (selection != null) {
            selection.hintStatus = -2;
            selection.frontStatus = -2;
            selection.backText = "";
            selection.hint = "";
            selection.note = "";
            selection.backStatus = -1;
            selection.extraStatus = -1;
            savePreferences();
        }
        try {
            // Only dialog 20 is removed here; any exception from the removal is ignored.
            removeDialog(20);
        } catch (Exception ex) {
        }
        if (database != null) {
            database.close();
            database = null;
        }
        super.onDestroy();
    }


    /**
     * Opens the tapped card with request code 2: locked cards go to MemoStep6Edit and others to
     * MemoStep6Lesson. A key of -1 does nothing.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        selection.lastModified = ((ListItem) cardAdapter
                .getItem(position)).getKey();
        if (selection.lastModified != -1) {
            // These selection fields are set and saved before the intent starts, so the
            // preferences already hold them when the next screen starts.
            selection.selected = false;
            selection.frontType = 0;
            selection.count = 1;
            selection.flagged = true;
            selection.reversed = false;
            selection.boxIndex = 0;
            selection.hidden = false;
            savePreferences();
            // Cleared so that only a RESULT_OK from this visit triggers a card reload in onResume.
            refreshNeeded = false;
            Intent in = new Intent();
            if (((ListItem) cardAdapter.getItem(position)).isLocked()) {
                in.setClass(this, MemoStep6Edit.class);
            } else {
                in.setClass(this, MemoStep6Lesson.class);
            }
            in.putExtra("fromAdministration", true);
            try {
                startActivityForResult(in, 2);
            } catch (Exception ex) {

            }
        }
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Back on the detail page returns to the list instead of leaving, and held-key repeats are
        // ignored.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0
                && this.viewFlipper.getVisibility() == View.VISIBLE
                && this.viewFlipper.getCurrentView().getId() == ViewIds.admin_select_lesson_detail) {
            flipPage(false, true);
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    @Override
    public void onNothingSelected(AdapterView parent) {

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        Intent in = new Intent();
        EditText inputField = null;
        inputField = new EditText(this);
        inputField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                32) });
        // The activate-cards menu item returns false without acting; the activate button goes
        // through onClick instead.
        if (item.getItemId() == ViewIds.mnu_activate_cards) {
            // no action for this item here
        } else if (item.getItemId() == ViewIds.mnusettings) {
            try {
                in = new Intent(this, MemoStep6Settings.class);
                // Settings open with both view options enabled, and onActivityResult records the
                // return under request code 1.
                MemoStep6Settings.setRestrictedMode(false);
                startActivityForResult(in, 1);
            } catch (Exception ex) {
                showErrorDialog(
                        getString(StringIds.edit_errormsg_title),
                        getString(StringIds.lesson_msg_error_editing_settings));
            }
        }else if (item.getItemId() == android.R.id.home){
            // Up on the detail page goes back to the list; on the list page it finishes the
            // activity.
            if (viewFlipper.getVisibility() == View.VISIBLE
                    && viewFlipper.getCurrentView().getId() == ViewIds.admin_select_lesson_detail) {
                flipPage(false, true);
                return true;
            }else{
                finish();
            }
        }
        return ret;
    }

    @Override
    protected void onPause() {
        try {
            // Saving and closing are guarded separately, so a failed save still lets the database
            // close; both errors are only logged.
            savePreferences();
        } catch (Exception ex) {
            Log.e("de.tellalin.tellalin_library.MemoStep6Lesson", "", ex);
        }
        try {
            if (database != null) {
                database.close();
                database = null;
            }
        } catch (Exception ex) {
            Log.e("de.tellalin.tellalin_library.MemoStep6Lesson", "", ex);
        }
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false on the list page means no options menu is shown there.
        if (viewFlipper.getVisibility() == View.VISIBLE
                && viewFlipper.getCurrentView().getId() == ViewIds.admin_select_lesson_list) {
            return false;
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A fresh LearnDatabase is created on every resume because onPause closes and clears
            // it.
            if (database != null) {
                database.close();
                database = null;
            }
            database = new LearnDatabase(this, databaseName, rootDir); // open the database before the worker thread is started
        } catch (Exception ex) {
            new AlertDialog.Builder(context)
                    .setTitle(getString(StringIds.error_title_open_database))
                    .setMessage(getString(StringIds.error_message_open_database) + " " + ex.toString())
                    .setPositiveButton(getString(StringIds.back_menu_text), null)
                    .create().show();
            finish();
            return;

        }

        // Coming back from settings skips reloading preferences and the tree, so the current list
        // stays as it was.
        if (resultType == 1) {
            //return from settings
            return;
        }

        loadPreferences();
        // A stored user id below 1 shows the open-database error and finishes the screen.
        if (userId < 1) {
            new AlertDialog.Builder(context)
                    .setTitle(getString(StringIds.error_title_open_database))
                    .setMessage(getString(StringIds.error_message_open_database))
                    .setPositiveButton(getString(StringIds.back_menu_text), null)
                    .create().show();
            finish();
        } else {


            // Coming back from a card refreshes only the current lesson. When the tree update
            // succeeds, the method returns here and skips the full reload below. If the update
            // fails, it falls through and reloads everything.
            if (returnedFromLesson) {
                subjectText.setText(selection.backText);
                lessonText.setText(selection.hint);
                this.setTitle(selection.backText + " - "
                        + selection.hint);
                if (expandableAdapter == null) {
                }
                if (updateLessonTree()) {
                    refreshState();
                    onRefresh();
                    // Cards are reloaded only after RESULT_OK from the lesson or edit screen.
                    if (refreshNeeded && cardAdapter != null) {
                        selectLesson(selectedGroup, selectedChild, true);
                    }
                    return;
                }
            }
            try {
                // A failed count finishes the screen without a message.
                totalCards = database.countAllCards();
            } catch (Exception ex) {
                finish();
                return;
            }
            // progress dialog while the subjects are loaded
            showDialog(20);
            // Dialog 20 is shown before the lesson thread starts, so the tree is blocked until it
            // loads.
            new LoadLessonsThread(this).start();
        }
    }

    /**
     * Detects a horizontal swipe between the down and up events. For example, down at (100, 200)
     * and up at (40, 230) drifts 30 vertically, within the 60 allowed, and 100 - 3 > 40 flips
     * forward, but only when a subject and a lesson id are both positive. An up at (100, 280)
     * drifts 80 and is ignored. It returns false in every case.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (viewFlipper.getVisibility() == View.VISIBLE) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchStartX = event.getX();
                touchStartY = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                float touchEndX = event.getX();
                float touchEndY = event.getY();
                if (touchStartY + swipeTolerance < touchEndY
                        || touchStartY - swipeTolerance > touchEndY) {
                    return false;
                }
                if (touchStartX - swipeThreshold > touchEndX) {
                    if (selection.frontStatus > 0 && selection.hintStatus > 0) {
                        flipPage(true, true);
                    }
                }
                if (touchStartX + swipeThreshold < touchEndX) {
                    flipPage(false, true);
                }
            }
        }
        return false;
    }
}
