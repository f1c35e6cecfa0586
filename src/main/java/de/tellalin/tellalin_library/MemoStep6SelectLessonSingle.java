/*
 * Runs the screen where the user picks a lesson from an expandable subject list and sets up a
 * session in one of three tabs (learn, train, exam). Choices go into a shared SelectionState.
 * refreshCounts turns the current tab, checkboxes and direction into card counts from
 * LearnDatabase, then updates the seek bar, labels and buttons. The database is opened in onResume
 * and closed in onPause and onDestroy, and the selection is saved to shared preferences at both
 * points. Start saves the selection and launches the lesson activity with request code 3.
 * onActivityResult records the return, so the next onResume restores the chosen lesson instead of
 * rebuilding the list.
 */
package de.tellalin.tellalin_library;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import de.tellalin.tellalin_library.data.DataUtils;
import de.tellalin.tellalin_library.data.LearnDatabase;
import de.tellalin.tellalin_library.data.LevelCounts;

import java.util.TreeMap;

/**
 * Acts as its own listener for clicks, seek bar, spinner, touch and tab changes, so each handler
 * below branches on the view id or the current tab.
 */
public class MemoStep6SelectLessonSingle extends MemoStep6BaseTab implements OnSeekBarChangeListener,
		OnClickListener, OnItemSelectedListener, OnTouchListener, OnTabChangeListener {

	/**
	 * Inflates the shared tab background layout and puts the label into its text view; the
	 * returned view becomes the tab indicator in addTab.
	 */
	private static View createTabView(final Context context, final String text, final Drawable icon) {
		final View view = LayoutInflater.from(context).inflate(LayoutResources.tabs_bg, null);
		TextView tv = (TextView) view.findViewById(ViewIds.tabsText);
		tv.setText(text);
		return view;
	}

	
	ExpandableListView lessonList;
	ExpandableListAdapter lessonAdapter;
	Handler handler;

	TreeMap<Integer, SubjectItem> groupMap = null; 
	TreeMap<Integer, LessonChildItem> childMap = null;
	/**
	 * List positions of the chosen lesson, -1 while none is chosen; selectLesson sets them and
	 * onResume needs both at 0 or above to restore the selection.
	 */
	int selectedGroup = -1;
	int selectedChild = -1;
	private boolean lessonSelected = false;
	
	private TabHost tabHost;
	private Button activateButton, startButton, settingsButton, directionButton;
	private TextView lessonText, subjectText, dueCountLabel, stockLabel,
		setCountLabel, statLevel0, statLevel1, statLevel2, statLevel3,
		statLevel4, statLevel5, statLevel6;
	private SeekBar cardSeekBar;
	private CheckBox fromStockCheck, levelCheck, favouriteCheck, timeLimitCheck;
	private ImageView incButton, decButton, favouriteIcon;
	private Spinner levelSpinner;
	// Die beiden Ebenen der Übersichtsseite
    ViewFlipper viewFlipper;
    // Umschaltzeile für die Richtung
    private LinearLayout directionLine, directionLayout;
    
    /**
     * Read from preferences in loadPreferences and passed to the LearnDatabase constructor in
     * onResume.
     */
    private String databaseName = "", rootDir = "";
    private String emptyText = "";

	/**
	 * Holds the whole session setup. Its generic fields carry the lesson name and id, subject name
	 * and id, tab flags, option flags and card count, as assigned in selectLesson and
	 * refreshCounts.
	 */
	SelectionState selectionState = null;
    /**
     * Open only between onResume and onPause or onDestroy; every count query in this class runs on
     * it.
     */
    LearnDatabase database = null;
    int userId = -1;
    
    // Unterdrückt die Auswertung von SeekBar-Events, während der Fortschrittsbalken im Code gesetzt wird
    private boolean suppressSeekEvents = false;
    // wird gesetzt, wenn von der Lernseite zurückgekehrt wird
    private boolean returnedFromLesson = false;
    /**
     * Cards of the lesson in the stockpile for the current direction; it caps applyCardCount and
     * enables the activate button.
     */
    private int stockCount = 0;
    /**
     * Number of cards for the session. refreshCounts resets it to dueCount, and onProgressChanged
     * clamps it to the range 1..dueCount, or 0 when nothing is due.
     */
    private int cardCount = 20;
    /**
     * Query direction, toggled between 1 and 2 by the direction button and copied into
     * selectionState.boxIndex.
     */
    private int direction = 1;
    private int dueCount = 0;
    private int totalCards = 0;
    
    boolean adviceEnabled = true;

    Context context;

    /**
     * Request code of the last returning activity (1 settings, 3 lesson, otherwise 0); onResume
     * checks for 1 to skip reloading.
     */
    private int resultCode;
    
    /**
     * Position of the last ACTION_DOWN on the flipper, compared with ACTION_UP in onTouch to
     * detect a swipe.
     */
    private float touchDownX, touchDownY;

    /**
     * Wählt die Lektion an der angegebenen Position der Liste aus
     */
	Boolean selectLesson(int groupPosition, int childPosition) {
		// Only a lesson with no cards returns false. Negative positions skip all work and still
		// return true.
		boolean success = true;
		
		// A lesson needs both a group and a child position; a group row alone does nothing here.
		if ((groupPosition >= 0) && (childPosition >= 0)) {
			LessonChildItem details = (LessonChildItem) lessonAdapter.getChild(groupPosition, childPosition);
			// A lesson with zero cards is refused before any state changes, so the previous
			// selection stays intact.
			if (details.cardCount == 0) {
				Toast.makeText(context, context.getString(StringIds.edit_msg_no_cards_in_lesson), Toast.LENGTH_SHORT).show();
				return false;
			}
			
			selectedGroup = groupPosition;
			selectedChild = childPosition;

			// Copies the lesson name and id and the subject name and id into selectionState;
			// updateButtonState and refreshCounts read them from there.
			selectionState.hint = details.name;
			selectionState.hintStatus = details.lessonId;
			selectionState.backText = details.subjectName;
			selectionState.frontStatus = details.subjectId;

			subjectText.setText(selectionState.backText);
			lessonText.setText(selectionState.hint);
			
			setTitle(selectionState.backText + " - " + selectionState.hint);
			
			selectionState.repetitions = details.examDuration;
			selectionState.note = details.lessonInfo;

			// refreshCounts must run before the hint check below, because it sets dueCount,
			// stockCount and the tab flags that the check reads.
			refreshCounts();
			showLessonStats(selectionState.hintStatus);

			// switchDetailView flips only when the flipper is VISIBLE, so an INVISIBLE flipper
			// also stays on its current page.
			if (viewFlipper.getVisibility() != View.GONE)
				switchDetailView(true, true);
			updateButtonState();
			lessonSelected = true;
			
			// The advice is given only when nothing is due and no extra option is on. With options
			// on and nothing due, a toast asks the user to turn them off.
			if (dueCount == 0 && !favouriteCheck.isChecked() && !fromStockCheck.isChecked() && !levelCheck.isChecked()) {
				String msg = "";
				// Message cases are tried in order: learn tab, then exam tab, then all cards in
				// stock, then some in stock, then none. For example, in the train tab with 30
				// cards and stockCount 30, the "all in stockpile" text is chosen; with stockCount
				// 0 it is the "train or exam" text.
				if (selectionState.selected)
					msg = "In dieser Lektion liegen alle Lernkarten im Vorratsspeicher. " +
							"Sie können die gewünschte Anzahl an Karten für den Abfrageprozess " +
							"manuell aktivieren oder im Modus 'Lernen' automatisch aktivieren lassen.";
				else if (selectionState.flagged)
					msg = "In dieser Lektion liegen alle Lernkarten im Vorratsspeicher. " +
							"Sie können die gewünschte Anzahl an Karten für den Abfrageprozess " +
							"manuell aktivieren oder im Modus 'Lernen' automatisch aktivieren lassen.";
				else if (stockCount > 0 && details.cardCount == stockCount)
					msg = "In dieser Lektion liegen alle Lernkarten im Vorratsspeicher. " +
							"Sie können die gewünschte Anzahl an Karten für den Abfrageprozess " +
							"manuell aktivieren oder im Modus 'Lernen' automatisch aktivieren lassen.";
				else if (stockCount > 0 && details.cardCount != stockCount)
					msg = "In dieser Lektion stehen heute keine Lernkarten zur Wiederholung an. " +
							"Sie können aber bereits aktivierte Lernkarten im Modus 'Lernen' bzw. " +
							"'Prüfen' wiederholen oder weitere Lernkarten vom Vorratsspeicher " +
							"für den Abfrageprozess manuell bzw. im Modus 'Lernen' aktivieren.";
				else if (stockCount == 0)
					msg = "In dieser Lektion stehen heute keine Lernkarten zur Wiederholung an. " +
							"Sie können aber Ihre Lernkarten im Modus 'Lernen' oder 'Prüfen' trainieren.";
				// The dialog appears only when the advice preference is on; msg is still computed
				// either way.
				if (adviceEnabled) {
					new AlertDialog.Builder(context).setTitle("Hinweis")
						.setMessage(msg)
						.setNeutralButton(StringIds.button_ok, new SingleNeutralListener(this))
						.create().show();
				}
			} else if (dueCount == 0 && (favouriteCheck.isChecked() || fromStockCheck.isChecked() || levelCheck.isChecked()))
				Toast.makeText(context, "Zusatz-Optionen 'Favoriten' etc. deaktivieren!", Toast.LENGTH_SHORT).show();
			
		}
		return success;
	}
    
    /**
     * Zählt die Karten, je nach Modus, Flag-Karten, fällige Karten etc.
     * und aktualisiert Labels und Fortschrittsbalken für die Kartenanzahl
     */
    private void refreshCounts() {        
        // Filter code for the count queries. It stays 2 while a level is chosen and drops to 0
        // when no level filter applies.
        int levelFilter = 2;
        // Tab order from onCreate: 0 learn, 1 train, 2 exam.
        int tabIndex;
        if (getWindowManager().getDefaultDisplay().getWidth() >= 600)
        	tabIndex = tabHost.getCurrentTab();
        else
        	tabIndex = tabHost.getCurrentTab();
		// The favourites filter counts only when cards are not taken from the stockpile.
		boolean hidden = favouriteCheck.isChecked();
		if (fromStockCheck.isChecked())
			hidden = false;

		// sortKey encodes the option: -1 none, 0 from stockpile, above 0 the chosen level;
		// onResume restores the checkboxes from this value.
		selectionState.sortKey = -1;
		
		// The time limit only takes effect in the exam tab, even if the box is checked elsewhere.
		selectionState.reversed = (timeLimitCheck.isChecked() && (tabIndex == 2));

		selectionState.selected = (tabIndex == 0);
		selectionState.flagged = (tabIndex == 2);
			
		selectionState.boxIndex = (byte) direction;
		selectionState.hidden = hidden;

		// Default level 6 is passed to the queries when no level is picked; levelFilter 0 then
		// marks it as unused.
		byte level = 6;
	        
		// Nur in diesem Modus können Karten vom Stock aktiviert werden, die anderen Optionen deaktivieren!
		if ((tabIndex != 0) || (!fromStockCheck.isChecked())) {
			levelCheck.setEnabled(true);
			levelSpinner.setEnabled(true);
			favouriteCheck.setEnabled(true);
			favouriteIcon.setEnabled(true);
			if (levelCheck.isChecked()) {
				// The spinner items are level numbers as text, so the selected item is parsed into
				// a byte. A non-numeric item would throw NumberFormatException.
				level = Byte.parseByte(((levelSpinner.getAdapter().getItem(levelSpinner.getSelectedItemPosition())).toString()));
				selectionState.sortKey = level;
			} else {
				levelFilter = 0;
			}
		} else {
			// Learn tab with cards taken from the stockpile: the level and favourite controls are
			// disabled so they cannot be combined with stockpile activation.
			levelCheck.setEnabled(false);
			levelSpinner.setEnabled(false);
			favouriteCheck.setEnabled(false);
			favouriteIcon.setEnabled(false);
			levelFilter = 0;
		}
		
    	// Counting needs a lesson id above 0. Any database exception is swallowed, leaving
    	// dueCount and stockCount at their previous values.
    	if (selectionState.hintStatus > 0) {
    		try {
    			switch (tabIndex) {
    			case 0:
    				// In the learn tab, taking cards from the stockpile swaps in a separate query
    				// and sets sortKey 0, overriding any level value.
    				if (fromStockCheck.isChecked()) {
    					selectionState.sortKey = 0;
    					dueCount = database.countLessonCards(selectionState.hintStatus, direction, true, false, false, (byte) 0, (byte) 2, (byte) 0, false, hidden);
    					break;
    				}
    				dueCount = database.countLessonCards(selectionState.hintStatus, direction, false, true, false, (byte) 0, (byte) levelFilter, level, false, hidden);
    				break;
    			case 1:
    				dueCount = database.countDueLessonCards(selectionState.hintStatus, direction, true, true, false, (byte) 0, (byte) levelFilter, level, false, hidden);
    				break;
    			case 2:
					dueCount = database.countLessonCards(selectionState.hintStatus, direction, false, true, false, (byte) 0, (byte) levelFilter, level, false, hidden);
					break;
    			default:
    				break;
    			}	
    			// Kartenzahl im Vorratsspeicher
    			stockCount = database.countLessonCardsByFlags(selectionState.hintStatus, direction, true, false, true, false);
			} catch (Exception e) {
				// Fehler beim Zählen werden ignoriert
			}
        }
		// Every refresh sets the session size to all counted cards, discarding a count the user
		// had picked on the seek bar.
		cardCount = dueCount;
    	selectionState.count = cardCount;
    	
    	// With events suppressed, the bar drops to 0 unnoticed. The next setProgress(cardCount) is
    	// then a real change, so onProgressChanged runs, updating the label and
    	// selectionState.count. When cardCount is 0 no callback follows.
    	suppressSeekEvents = true;
    	cardSeekBar.setMax(dueCount);
    	cardSeekBar.setProgress(0);
    	suppressSeekEvents = false;
    	cardSeekBar.setProgress(cardCount);
    	
    	// The due-count text depends on the tab, so each mode shows its own wording.
    	if (tabIndex == 0)
    		dueCountLabel.setText(String.format(context.getString(StringIds.lesson_msg_num_due_cards_learn), dueCount));
    	else if (tabIndex == 1)
    		dueCountLabel.setText(String.format(context.getString(StringIds.lesson_msg_num_due_cards_train), dueCount));
    	else
    		dueCountLabel.setText(String.format(context.getString(StringIds.lesson_msg_num_due_cards_exam), dueCount));
    	stockLabel.setText(String.format(context.getString(StringIds.lesson_msg_num_in_stockpile), (stockCount)));

    	setCountLabel.setText(String.format(context.getString(StringIds.lesson_label_num_cards_set), cardCount));

    	updateButtonState();
    }

    /**
     * Fills the seven level labels from LevelCounts; a null result leaves the previous figures on
     * screen.
     */
    final void showLessonStats(int lesson) {
    	LevelCounts counts = database.getLevelCounts(lesson);
    	if (counts != null) {
    		statLevel0.setText(String.format("%d", counts.count0)); 
    		statLevel1.setText(String.format("%d", counts.count1)); 
    		statLevel2.setText(String.format("%d", counts.count2)); 
    		statLevel3.setText(String.format("%d", counts.count3)); 
    		statLevel4.setText(String.format("%d", counts.count4)); 
    		statLevel5.setText(String.format("%d", counts.count5)); 
    		statLevel6.setText(String.format("%d", counts.count6)); 
    	}
    }

	/**
	 * The label also serves as the tab tag, so tab labels must be distinct.
	 */
	private void addTab(int contentId, String label, Drawable icon) {
	    View indicator = createTabView(tabHost.getContext(), label, icon);
	    TabSpec tabSpec = tabHost.newTabSpec(label)
	        .setIndicator(indicator)
	        .setContent(contentId);
	    tabHost.addTab(tabSpec);
	}

	private void showMessage(String title, String message) {
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(message)
		.setNeutralButton(StringIds.button_ok, new SingleOkListener(this))
		.create().show();
	}

	/**
	 * Schaltet zwischen der Lektionsliste und dem Detail der Lektion um,
	 * wenn der ViewFlipper wirklich sichtbar ist!
	 */
	private void switchDetailView(boolean showDetail, boolean animated) {
		// Relies on the flipper holding the list page before the detail page. showNext goes to the
		// detail, showPrevious goes back, and each is skipped when that page already shows.
		if (viewFlipper.getVisibility() == View.VISIBLE) {
			if (showDetail) {
				// Passing null animations flips at once, which onResume uses to reset the page
				// behind the progress dialog.
				if (viewFlipper.getCurrentView().getId() != (ViewIds.layout_select_lesson_detail)) {
					if (animated) {
						viewFlipper.setInAnimation(SlideAnimations.slideInFromRight());
						viewFlipper.setOutAnimation(SlideAnimations.slideOutToLeft());
					} else {
						viewFlipper.setInAnimation(null);
						viewFlipper.setOutAnimation(null);
					}
					viewFlipper.showNext();
				}
			} else {
				if (viewFlipper.getCurrentView().getId() != (ViewIds.layout_select_lesson_list)) {
					if (animated) {
						viewFlipper.setInAnimation(SlideAnimations.slideInFromLeft());
						viewFlipper.setOutAnimation(SlideAnimations.slideOutToRight());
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
	 * Start needs subject, lesson and at least one card set. The activate button also
	 * needs cards in the stockpile and positive subject and lesson ids.
	 */
	final void updateButtonState() {
		// Called after every count change and from onCreate; it reads selectionState.count, which
		// onProgressChanged keeps in step with the seek bar.
		if (selectionState != null) {
			startButton.setEnabled((selectionState.backText.length() > 0) && (selectionState.hint.length() > 0) && (selectionState.count > 0));
			// The activate button is the view with id lesson_select_cmdBack; its click opens the
			// card count dialog.
			activateButton.setEnabled((stockCount > 0) && (selectionState.frontStatus > 0) && (selectionState.backText.length() > 0) && (selectionState.hintStatus > 0) && (selectionState.hint.length() > 0));
		} else {
			startButton.setEnabled(false);
			activateButton.setEnabled(false);
		}
	}

	/**
	 * Aktiviert die angegebene Anzahl Karten aus dem Vorratsspeicher (höchstens so viele wie vorhanden)
	 */
	final void applyCardCount(int count) {
		// Prüfen der Vorauswahl
		if ((selectionState.hintStatus >= 1) && (selectionState.hint.length() >= 1)) {
			// Caps the request at the stockpile size: asking for 50 with stockCount 12 activates
			// 12.
			if (count > stockCount)
				count = stockCount;

			try {
				// After activation, refreshCounts re-queries, so the seek bar and labels reflect
				// the newly activated cards.
				database.startLearningCards(selectionState.hintStatus, count, direction);
				this.cardCount = count;
				refreshCounts();
			} catch (Exception e) {
				// A database failure is reported with the exception text, and the counts are not
				// refreshed.
				new AlertDialog.Builder(context)
				.setTitle(getString(StringIds.error_title_read_database))
				.setMessage(getString(StringIds.error_message_read_database) + " " + e.toString())
				.setPositiveButton(getString(StringIds.back_menu_text), null)
				.create().show();
			}
		} else {
			showMessage(context.getString(StringIds.lesson_selection_msg_title), context.getString(StringIds.lesson_msg_please_select_lesson));
		}
	}

	
	/**
	 * Fehlerdialog anzeigen
	 */
	void showErrorDialog(String caption, String message) {
		new AlertDialog.Builder(this)
			.setTitle(caption)
			.setMessage(message)
			.setNeutralButton(StringIds.button_ok, new LessonDialogClickListener(this))
			.create()
			.show();
	}

	/**
	 * Fragt Prüfungsdauer-Ziel ab
	 */
	private void showTimeLimitDialog() {
		// EditView konfigurieren und einfügen
		EditText numberEdit = new EditText(this);
		// Numeric keyboard, single line, at most 32 characters; SingleNumberInputListener receives
		// the field when OK is pressed.
		numberEdit.setFilters(new InputFilter[]{new LengthFilter(32)});
		numberEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		numberEdit.setSingleLine();

		new AlertDialog.Builder(this)
		.setTitle(context.getString(StringIds.lesson_msg_exam_duration_cards))
		.setMessage(context.getString(StringIds.lesson_msg_suggestion_exam_duration_cards))
		.setView(numberEdit)
		.setPositiveButton(StringIds.button_ok, new SingleNumberInputListener(this, numberEdit))
		.setNegativeButton(StringIds.button_cancel, new SingleDismissListener(this))
		.show();

	}

	/**
	 * Fragt Ziel-Kartenanzahl ab
	 */
	private void showCardCountDialog() {
		// EditView konfigurieren und einfügen
		EditText numberEdit = new EditText(this);
		numberEdit.setFilters(new InputFilter[]{new LengthFilter(32)});
		numberEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		numberEdit.setSingleLine();

		// Same input setup as the time limit dialog; the entered amount goes to
		// SingleQuantityUpdateListener.
		new AlertDialog.Builder(this)
		.setTitle(context.getString(StringIds.lesson_msg_num_cards))
		.setMessage(context.getString(StringIds.lesson_msg_suggestion_of_cards))
		.setView(numberEdit)
		.setPositiveButton(StringIds.button_ok, new SingleQuantityUpdateListener(this, numberEdit))
		.setNegativeButton(StringIds.button_cancel, new SingleCancelListener(this))
		.show();
	}
	/**
	 * Holt die Einstellung, ob Hinweise angezeigt werden sollen
	 */
	private void loadAdvicePreference() {
		// Reads through MemoStep6Settings.getSettings; a missing "advice_msg" key means advice is
		// on.
		adviceEnabled = MemoStep6Settings.getSettings(this).getBoolean("advice_msg", true);
	}

	private void saveSelection() {
		// List positions go under their own keys; everything else is written by
		// DataUtils.saveSelection into the same editor.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor prefsEditor = settings.edit();
		prefsEditor.putInt("SelSubjectPos", selectionState.backStatus);
		prefsEditor.putInt("SelLessonPos", selectionState.extraStatus);
		DataUtils.saveSelection(prefsEditor, selectionState);
		// commit writes synchronously, so the values are stored before onPause or onDestroy
		// continue.
		prefsEditor.commit();
	}

	/**
	 * Lädt die gespeicherten Einstellungen und die zuletzt gewählte Auswahl
	 */
	private void loadPreferences() {
		// Replaces selectionState with a freshly loaded object, so unsaved in-memory changes are
		// lost. Callers save first where it matters.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		rootDir = settings.getString("DefaultRootDir", "");
		databaseName = settings.getString("DatabaseName", "");
		// If nothing usable is stored, a new default SelectionState is used, so selectionState is
		// non-null after this method.
		selectionState = DataUtils.loadSelection(settings);
		if (selectionState == null)
			selectionState = new SelectionState();
		userId = settings.getInt("userId", -1);
		int masterId = settings.getInt("UserIdMaster", -1);
		
		// The user and master ids from preferences travel inside selectionState.
		selectionState.frontLevel = userId;
		selectionState.backLevel = masterId;

		boolean publisherApp = settings.getBoolean("PublisherApp", false);
		boolean noSwappedCards = settings.getBoolean("NoSwappedCards", false);
		boolean useInternalStorage = settings.getBoolean("LocalStorage", false);
		
		// Boolean preferences are stored as 0/1 bytes. backFormat 1 later hides the direction row
		// in onCreate.
		selectionState.frontFormat = (byte) (publisherApp ? 1 : 0);
		selectionState.backFormat = (byte) (noSwappedCards ? 1 : 0);
		selectionState.favorite = useInternalStorage;
		// Sets a static flag on DataUtils, so it applies beyond this activity.
		DataUtils.useInternalStorage = useInternalStorage;
	}

    // Aufgerufen, wenn eine gestartete Activity zurückkehrt
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs before onResume when a child activity returns, so the flags set here steer what
        // onResume does.
        super.onActivityResult(requestCode, resultCode, data);
        returnedFromLesson = false;
    	// Restores the bar without suppressing events, so onProgressChanged may clamp cardCount
    	// again.
    	cardSeekBar.setMax(dueCount);
    	cardSeekBar.setProgress(cardCount);
		// Unknown request codes leave resultCode 0, which makes onResume reload normally.
		this.resultCode = 0;
        switch (requestCode) {
        // Rückkehr aus den Einstellungen
        case 1:
    		this.resultCode = 1;
    		break;

        // Rückkehr von der Lernseite
        case 3:
    		this.resultCode = 3;
    		returnedFromLesson = true;
    		break;

        default:
        	break;
    	}    	    
    }

    @Override
	public void onClick(View v) {
		// Toggling direction 1↔2 changes which cards count, so counts are refreshed and a toast
		// warns when none are left.
		if (v.getId() == ViewIds.tbDirection) {
			direction = (direction == 1) ? 2 : 1;
			refreshCounts();
			if (dueCount < 1)
				Toast.makeText(context, context.getString(StringIds.select_lesson_toast_options), Toast.LENGTH_SHORT).show();
		}

		else if (v.getId() == ViewIds.cmdIncNumCards) {
    		if (cardSeekBar.getProgress() < cardSeekBar.getMax())
    			cardSeekBar.incrementProgressBy(1);
		}
		
		else if (v.getId() == ViewIds.cmdDecNumCards) {
    		// The minus button stops at 1, so it never sets a session of zero cards.
    		if (cardSeekBar.getProgress() > 1)
    			cardSeekBar.incrementProgressBy(-1);
		}
		
		else if (v.getId() == ViewIds.select_lesson_chkFromStock) {
			refreshCounts();
			if ((dueCount < 1) && fromStockCheck.isChecked())
				Toast.makeText(context, context.getString(StringIds.select_lesson_toast_puffer), Toast.LENGTH_SHORT).show();
		}
		    			
		else if (v.getId() == ViewIds.select_lesson_chk_favourite) {
			refreshCounts();
			if ((dueCount < 1) && favouriteCheck.isChecked())
				Toast.makeText(context, context.getString(StringIds.select_lesson_toast_options), Toast.LENGTH_SHORT).show();
		}
	    			
		else if (v.getId() == ViewIds.select_lesson_chkwithtimelimit) {
			refreshCounts();
			if ((dueCount < 1) && timeLimitCheck.isChecked())
				Toast.makeText(context, context.getString(StringIds.select_lesson_toast_options), Toast.LENGTH_SHORT).show();
			else if (timeLimitCheck.isChecked() && (selectionState.repetitions == 0))
				showTimeLimitDialog();
		}

		else if (v.getId() == ViewIds.select_lesson_chk_cards_from_level) {
			refreshCounts();
			if ((dueCount < 1) && levelCheck.isChecked())
				Toast.makeText(context, context.getString(StringIds.select_lesson_toast_options), Toast.LENGTH_SHORT).show();
		}
	    	
    	else if (v.getId() == ViewIds.lesson_select_cmdStart) {
			// A licence state other than 1 limits use to 150 cards in the whole database;
			// totalCards comes from onResume.
			if ((DataUtils.licenseState != 1) && (totalCards > 150)) {
				showMessage(getString(StringIds.main_msg_free_version), 
						String.format(getString(StringIds.main_msg_num_allowed_cards_exceeded), 150));
			} else if (timeLimitCheck.isChecked() && (selectionState.repetitions == 0)) {
	    		// Abfragen, wenn Zeit begrenzt werden soll (falls noch keine gesetzt wurde)
	    		showTimeLimitDialog();
			} else {
				// The selection is saved before launch, so the lesson activity can read it from
				// preferences. Request code 3 marks the return for onActivityResult.
				selectionState.frontType = 0;
				saveSelection();
		    	Intent i = new Intent();
		    	i.setClass(this, MemoStep6Lesson.class);
		    	try {
					startActivityForResult(i, 3);
				} catch (Exception ex) {
					// kein Problem!
				}
			}
		}

        else if (v.getId() == ViewIds.lesson_select_cmdBack) {
        	// The button held in activateButton shares this id, so this branch opens the
        	// activation dialog.
        	showCardCountDialog();
        	
        }

        else if (v.getId() == ViewIds.lesson_select_cmdSettings) {
            // Settings-Dialog starten
    		try {
    	    	Intent intent = new Intent();
    	    	intent = new Intent(this, MemoStep6Settings.class);
    	        Display display = getWindowManager().getDefaultDisplay();
    	        // The settings screen is told whether the display is in its natural rotation
    	        // (ROTATION_0).
    	        if (display.getOrientation() == Surface.ROTATION_0)
    	        	MemoStep6Settings.setNaturalOrientation(true);
    	        else
    	        	MemoStep6Settings.setNaturalOrientation(false);
            	startActivityForResult(intent, 1);
    		} catch (Exception ex) {
    			showErrorDialog(getString(StringIds.edit_errormsg_title), getString(StringIds.lesson_msg_error_editing_settings));
    		}
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// loadPreferences runs before the layout checks below, because they read
		// selectionState.backFormat.
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.select_lesson_single);
				
		context = this;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Zurück-Pfeil in der ActionBar anzeigen
			ActionBar actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		} 
        
        loadPreferences();
        
		getResources().getBoolean(BoolResources.large_layout);
		MemoStep6Settings.setNaturalOrientation(false);

        tabHost = getTabHost();
        tabHost.getTabWidget().setDividerDrawable(DrawableResources.tab_divider);

		// Register für Lernen, Trainieren und Prüfen hinzufügen
		addTab(ViewIds.tabLearn, getString(StringIds.lesson_tab_tutorial_text), null);
		addTab(ViewIds.tabTrain, getString(StringIds.lesson_tab_training_text), null);
		addTab(ViewIds.tabExam, getString(StringIds.lesson_tab_exam_text), null);

		tabHost.setCurrentTab(0);
		// The tab listener is attached only after setCurrentTab(0), so refreshCounts does not run
		// before the widgets below are looked up.
		tabHost.setOnTabChangedListener(this);

		activateButton = (Button) findViewById(ViewIds.lesson_select_cmdBack);
		startButton = (Button) findViewById(ViewIds.lesson_select_cmdStart);
		settingsButton = (Button) findViewById(ViewIds.lesson_select_cmdSettings);
        viewFlipper = (ViewFlipper) findViewById(ViewIds.select_lesson_layout_switcher);

		subjectText = (TextView) findViewById(ViewIds.lesson_detail_txtSubject);
		lessonText = (TextView) findViewById(ViewIds.lesson_detail_txtLesson);

		setTitle(getString(StringIds.select_subject_lesson));
		// From Honeycomb on, the subject and lesson text views are hidden; selectLesson puts both
		// names into the title instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        subjectText.setVisibility(View.GONE);
	        lessonText.setVisibility(View.GONE);
	        findViewById(ViewIds.lesson_list_txtSubject).setVisibility(View.GONE);
		} 
		
		directionButton = (Button) findViewById(ViewIds.tbDirection);
		dueCountLabel = (TextView) findViewById(ViewIds.lblNumCards);
		stockLabel = (TextView) findViewById(ViewIds.lblNumCardsStock);
		cardSeekBar = (SeekBar) findViewById(ViewIds.seekNumCardsToLearn);
		incButton = (ImageView) findViewById(ViewIds.cmdIncNumCards);
        decButton = (ImageView) findViewById(ViewIds.cmdDecNumCards);
        setCountLabel = (TextView) findViewById(ViewIds.lblNumCardsSet);
		favouriteCheck = (CheckBox) findViewById(ViewIds.select_lesson_chk_favourite);
		favouriteIcon = (ImageView) findViewById(ViewIds.select_lesson_favourite_checked);
		
		// Prüfen mit Zeitlimit
		timeLimitCheck = (CheckBox) findViewById(ViewIds.select_lesson_chkwithtimelimit);

		fromStockCheck = (CheckBox) findViewById(ViewIds.select_lesson_chkFromStock);
		levelCheck = (CheckBox) findViewById(ViewIds.select_lesson_chk_cards_from_level);
		// Spinner für die Stufe der Lernkarten
		levelSpinner = (Spinner) findViewById(ViewIds.cboSelectLessonLevel);
		levelSpinner.setOnItemSelectedListener(this);
		
		directionLine = (LinearLayout) findViewById(ViewIds.line_tbDirection);
		directionLayout = (LinearLayout) findViewById(ViewIds.layout_tbDirection);

        // Lektionsstatistik
		statLevel0 = (TextView) findViewById(ViewIds.stat_level_0);
		statLevel1 = (TextView) findViewById(ViewIds.stat_level_1);
		statLevel2 = (TextView) findViewById(ViewIds.stat_level_2);
		statLevel3 = (TextView) findViewById(ViewIds.stat_level_3);
		statLevel4 = (TextView) findViewById(ViewIds.stat_level_4);
		statLevel5 = (TextView) findViewById(ViewIds.stat_level_5);
		statLevel6 = (TextView) findViewById(ViewIds.stat_level_6);

        ArrayAdapter<CharSequence> adapter = 
        	ArrayAdapter.createFromResource(this, 
        			ArrayResources.opt_level, LayoutResources.spinner_small);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        levelSpinner.setAdapter(adapter);
		
	    // Set listeners
		activateButton.setOnClickListener(this);
		startButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);
		directionButton.setOnClickListener(this);
		
		fromStockCheck.setOnClickListener(this);

		levelCheck.setOnClickListener(this);
		
        cardSeekBar.setOnSeekBarChangeListener(this);
		incButton.setOnClickListener(this);
        decButton.setOnClickListener(this);
        favouriteCheck.setOnClickListener(this);
		timeLimitCheck.setOnClickListener(this);

		viewFlipper.setOnTouchListener(this);

		// Bei Bedarf Layout anpassen
		if (selectionState != null) {
			// With the "NoSwappedCards" preference set, the direction row is hidden and direction
			// keeps its value.
			if (selectionState.backFormat != 0) {
				directionLine.setVisibility(View.GONE);
				directionLayout.setVisibility(View.GONE);
			}
			byte frontFormat = selectionState.frontFormat;
		}

		handler = new Handler();

		// Errors while wiring the list are swallowed, leaving the list without click handling.
		try {
	        lessonList = (ExpandableListView) findViewById(ViewIds.lesson_expandable_list);
	        lessonList.setGroupIndicator(null);
	        lessonList.setOnGroupClickListener(new SingleGroupClickListener(this));
	        lessonList.setOnChildClickListener(new SingleChildClickListener(this));
	        updateButtonState();
		} catch (Exception ex) {
			
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
		// Fortschrittsdialog beim Laden der Themen
		case 20:
			// Dialog 20 is the non-cancelable spinner shown by onResume while the subject list is
			// loaded.
			ProgressDialog dlg = new ProgressDialog(this);
			dialog = dlg;
			dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlg.setTitle(getString(StringIds.lesson_msg_please_wait));
			dlg.setMessage(getString(StringIds.lesson_msg_subjects_will_be_loaded));
			dlg.setCancelable(false);
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuResources.select_lesson_menu, menu);
		return true;
	}
	
	@Override
	public void onDestroy() {
	    // The log tag names MemoStep6SelectLesson although this class is the single variant.
	    Log.d("de.tellalin.tellalin_library.MemoStep6SelectLesson", "In onDestroy");
		lessonSelected = false;
		if (selectionState != null) {
			// Clears the lesson, subject and positions before saving, so the stored selection no
			// longer carries this lesson (ids -2, names empty).
			selectionState.hintStatus = -2;
			selectionState.frontStatus = -2;
			selectionState.backText = "";
			selectionState.hint = "";
			selectionState.note = "";
			selectionState.backStatus = -1;
			selectionState.extraStatus = -1;
			// saveSelection needs the database to be irrelevant, so it runs before the database is
			// closed below.
			saveSelection();
		}
		try {
			// removeDialog may fail if dialog 20 was never created; that is ignored.
			this.removeDialog(20);
		} catch (Exception ex) {
			
		}
		if (database != null) {
			database.close();
			database = null;
		}
		super.onDestroy();
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// Only the level spinner is registered for item selection; a new level changes the filter,
		// so counts are refreshed.
		if (parent.getId() == ViewIds.tbDirection) {
			refreshCounts();
		} else if (parent.getId() == ViewIds.cboSelectLessonLevel) {
			refreshCounts();
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // A held back key repeats with a count above 0; only the first press flips from detail to
        // list.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On the detail page back returns to the list and is consumed; elsewhere the default
            // handling applies.
            if (event.getRepeatCount() == 0) {
            	// Aus dem Detail zurück zur Lektionsliste
            	if (viewFlipper.getVisibility() == View.VISIBLE) {
            		if (viewFlipper.getCurrentView().getId() == (ViewIds.layout_select_lesson_detail)) {
    					switchDetailView(false, true);
            			handled = true;
            		}
            	}
            }
        }
        if (!handled)
            handled = super.onKeyDown(keyCode, event);
		return handled;
	}

    @Override
	public void onNothingSelected(AdapterView arg0) {
		
	}

    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Menu ids are compared with ViewIds constants; unmatched items return false.
        final int id = item.getItemId();

		Intent intent = new Intent();
        EditText numberEdit = new EditText(this);
		numberEdit.setFilters(new InputFilter[]{new LengthFilter(32)});
        
        if (id == ViewIds.mnu_activate_cards) {
        	showCardCountDialog();
        	
        } else if (id == ViewIds.mnusettings) {
    		try {
    	    	intent = new Intent(this, MemoStep6Settings.class);
    	    	// Unlike the settings button, the menu always reports a non-natural orientation.
    	    	MemoStep6Settings.setNaturalOrientation(false);
            	startActivityForResult(intent, 1);
    		} catch (Exception ex) {
    			showErrorDialog(getString(StringIds.edit_errormsg_title), 
    					getString(StringIds.lesson_msg_error_editing_settings)
    					);
    		}
    		return false;
	    } else if (id == android.R.id.home) {
	    	// Aus dem Detail zurück zur Liste, sonst Seite verlassen
        	if (viewFlipper.getVisibility() == View.VISIBLE) {
        		// Home on the detail page goes back to the list; on the list, or with the flipper
        		// hidden, it closes the activity.
        		if (viewFlipper.getCurrentView().getId() == (ViewIds.layout_select_lesson_detail)) {
        			switchDetailView(false, true);
        			return true;
        		} else {
        			finish();
        		}
        	} else 
            	finish();

    		return false;
       }
        return false;
	}

    @Override
    protected void onPause() {
		// Saving and closing are wrapped separately, so a failed save still closes the database.
		try {
			saveSelection();
		} catch (Exception ex) {
			Log.e("de.tellalin.tellalin_library.MemoStep6SelectLesson", "", ex);
		}
		try {
			if (database != null) {
				database.close();
				database = null;
			}
		} catch (Exception ex) {
			Log.e("de.tellalin.tellalin_library.MemoStep6SelectLesson", "", ex);
		}
    	super.onPause();
    }

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Kein Menü, solange die Lektionsliste angezeigt wird
		if ((viewFlipper.getVisibility() != View.VISIBLE)
				|| (viewFlipper.getCurrentView().getId() != (ViewIds.layout_select_lesson_list)))
					return super.onPrepareOptionsMenu(menu);
		
		// Returning false hides the menu while the lesson list is showing; on the detail page, or
		// with the flipper hidden, the default menu appears.
		return false;
	}


	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Code-driven updates are skipped; user moves are clamped to 1..dueCount (0 when nothing
		// is due).
		if (!suppressSeekEvents) {
			try {
				this.cardCount = progress;
				// Example: with dueCount 5, progress 0 becomes 1 and progress 8 becomes 5. The
				// clamped value goes to the label and selectionState.count, not back to the bar.
				if (cardCount < 1)
					cardCount = (dueCount > 0) ? 1 : 0;
				if (cardCount > dueCount)
					cardCount = dueCount;
		    	// The flag stays set while the label is written, so nested progress events are
		    	// ignored.
		    	suppressSeekEvents = true;
		    	setCountLabel.setText(String.format(context.getString(StringIds.lesson_label_num_cards_set), (cardCount)));
				if (selectionState != null)
					selectionState.count = cardCount;
			} catch (Exception ex) {
				showErrorDialog(getString(StringIds.edit_errormsg_title), getString(StringIds.lesson_msg_error_editing_settings));
			}
	    	suppressSeekEvents = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The database is reopened on each resume because onPause closes it; if opening fails the
		// activity shows an error and finishes.
		try {
			if (database != null) {
				database.close();
				database = null;
			}
			database = new LearnDatabase(this, databaseName, rootDir);
		} catch (Exception e) {
			new AlertDialog.Builder(context)
			.setTitle(getString(StringIds.error_title_open_database))
			.setMessage(getString(StringIds.error_message_open_database) + " " + e.toString())
			.setPositiveButton(getString(StringIds.back_menu_text), null)
			.create().show();
			finish();
			return;
		}
		
    	// Einstellung für Hinweise laden
		loadAdvicePreference();

		// Nach Rückkehr aus den Einstellungen nichts neu laden
		if (resultCode == 1)
			return;
	    	
		// Einstellungen und Auswahl laden
		loadPreferences();
		// Without a valid user id (below 1) the screen cannot work, so it reports a database error
		// and finishes.
		if (userId < 1) {
			new AlertDialog.Builder(context)
			.setTitle(getString(StringIds.error_title_open_database))
			.setMessage(getString(StringIds.error_message_open_database))
			.setPositiveButton(getString(StringIds.back_menu_text), null)
			.create().show();
			finish();
			return;
		}
			
		// Rückkehr von Lernen-Seite ohne neues Thema auszuwählen, muss im Grunde nichts geändert werden, außer Anzahl!
		if (returnedFromLesson || ((selectionState != null) 
				&& ((selectionState.hintStatus > 0) && (selectionState.hint.length() > 0)) 
				&& (selectedGroup > -1) && (selectedChild > -1)
				)) {
			// Modus aktualisieren
	    	subjectText.setText(selectionState.backText);
	    	// Restore path: on return from a lesson, or when a lesson and its list position are
	    	// still known, the previous setup is redisplayed without reloading the list.
	    	lessonText.setText(selectionState.hint);
	    	setTitle(selectionState.backText + " - " + selectionState.hint);
	    	// The tab comes from the flags set in refreshCounts: learn when selected, exam when
	    	// flagged, otherwise train.
	    	if (selectionState.selected) {
	    		tabHost.setCurrentTab(0);
	    	} else if (selectionState.flagged) {
	    		tabHost.setCurrentTab(2);
	    	} else {
	    		tabHost.setCurrentTab(1);
	    	}
    		favouriteCheck.setChecked(selectionState.hidden);
	    	fromStockCheck.setChecked(selectionState.sortKey == 0);	
	    	timeLimitCheck.setChecked(selectionState.reversed);
	    	levelCheck.setChecked(selectionState.sortKey > 0);
	    	// Without an adapter this block is skipped and the code falls through to the full
	    	// reload below.
	    	if ((lessonAdapter != null) && (selectedGroup > -1) && (selectedChild > -1)) {
	    		LessonChildItem details = (LessonChildItem) lessonAdapter.getChild(selectedGroup, selectedChild);
	    		SubjectItem subject = (SubjectItem) lessonAdapter.getGroup(selectedGroup);
		        // Werte für Labels aktualisieren
			    try {
			    	// These counts use direction 0 and no filters, for the info lines under the
			    	// lesson and subject entries.
			    	int lessonAllCount = database.countLessonCardsByFlags(details.lessonId, 0, false, false, false, false);
			    	int lessonDueCount = database.countDueLessonCardsSimple(details.lessonId, 0, false);
			    	int lessonStockCount = database.countLessonCards(details.lessonId, 0, false, false, false, (byte) 0, (byte) 1, (byte) 0, false, false);
	    			details.infoText = String.format(context.getString(StringIds.select_subject_lesson_info_all) + " %d, " + 
		    				context.getString(StringIds.select_subject_lesson_info_stock)  + "%d", lessonAllCount, lessonStockCount);
	    			details.dueText = String.format(context.getString(StringIds.select_subject_lesson_info_duedate) + " %d", lessonDueCount);
	    			
			    	int subjectAllCount = database.countSubjectCardsSimple(subject.id, 0, false, false);
			    	int subjectDueCount = database.countDueCards(subject.id, 0);
			    	int subjectStockCount = database.countSubjectCards(subject.id, 0, false, false, false, (byte) 0, (byte) 1, (byte) 0);
	    			subject.statsText = String.format(context.getString(StringIds.select_subject_lesson_info_all) + " %d, " + 
	    				context.getString(StringIds.select_subject_lesson_info_stock)  + " %d", subjectAllCount, 
	    				subjectStockCount);
	    			subject.dueDateText = String.format(context.getString(StringIds.select_subject_lesson_info_duedate) + " %d", 
	    					subjectDueCount);
				    
				    // Setting the adapter again redraws the list with the new texts; then the
				    // chosen group is expanded and the lesson reselected.
				    lessonList.setAdapter(lessonAdapter);
				    lessonList.expandGroup(selectedGroup);
				    lessonList.setSelectedChild(selectedGroup, selectedChild, true);
	
				} catch (SQLException e) {
				} catch (Exception e) {
	    		}
		    	// Counts are refreshed even when the label queries failed, since their exceptions
		    	// are swallowed.
		    	refreshCounts();
	            // Level statistics are reloaded here only for the train tab.
	            if (!selectionState.flagged && !selectionState.selected)
	            	showLessonStats(selectionState.hintStatus);
				updateButtonState();

				return;
			}
		}
		
        try {
			// The total card count feeds the free-version limit in onClick; if it cannot be read
			// the activity finishes.
			totalCards = database.countAllCards();
		} catch (Exception ex) {
			finish();
			return;
		}

	    // Feld mit Themen einlesen und Anzeige gestalten
		showDialog(20);
		// Hinter Dialog Anzeige auf Übersicht umschalten
		switchDetailView(false, false);
		
		// The progress dialog is shown first and the page reset to the list behind it, then
		// LoadSingleLessonsThread is started.
		new LoadSingleLessonsThread(this).start();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}


	@Override
	public void onTabChanged(String tabId) {
    	// Every tab switch changes the count query, so counts are refreshed; exceptions here are
    	// ignored.
    	try {
			refreshCounts();
			// Only the train tab warns by toast when no cards are due.
			if ((tabHost.getCurrentTab() == 1) && (dueCount == 0)) {
				Toast.makeText(context, "In dieser Lektion stehen heute keine Karten zur Abfrage an.", Toast.LENGTH_SHORT).show();
			}
    	} catch (Exception ex) {}
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Wischgesten zum Umschalten zwischen Liste und Detail
		if (viewFlipper.getVisibility() == View.VISIBLE) {
			// A swipe is measured from ACTION_DOWN to ACTION_UP in the flipper's pixel
			// coordinates.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				touchDownX = event.getX();
				touchDownY = event.getY();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				float touchUpX = event.getX();
				float touchUpY = event.getY();
				// Only near-horizontal swipes count: vertical drift must stay within
				// swipeToleranceY. Example: down at (200,100), up at (150,130) drifts 30 and moves
				// 50 left, so the detail opens.
				if ((touchDownY + swipeToleranceY >= touchUpY) && (touchDownY - swipeToleranceY <= touchUpY)) {
					// A left swipe opens the detail only when a subject and a lesson with positive
					// ids are chosen; a right swipe returns to the list.
					if ((touchDownX - swipeThresholdX > touchUpX) && (selectionState.frontStatus > 0) && (selectionState.hintStatus > 0))
						switchDetailView(true, true);
					if (touchDownX + swipeThresholdX < touchUpX)
						switchDetailView(false, true);
				}
			}
		}
		// Always returns false, leaving the event unconsumed.
		return false;
	}

	/**
	 * Swipe limits in pixels: more than 3 horizontally, at most 60 vertically.
	 */
	private int swipeThresholdX = 3, swipeToleranceY = 60;

}
