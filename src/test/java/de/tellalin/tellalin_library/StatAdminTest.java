/*
 * Robolectric tests that drive the start screen into the statistics and lesson-administration
 * screens, seed the learning database through TestData, and check what the screens show against
 * values read back with SQL. Each test sets dbPath before value() runs, and value() opens its own
 * connection for every query. The admin and list fields are filled by openLesson, and the helpers
 * item, search, page and swipe read them, so those helpers need openLesson to have run first.
 * Statistics checks compare seven-column rows that row() builds from views whose ids end in 1 to
 * 7.
 */
package de.tellalin.tellalin_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static de.tellalin.TestData.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import de.tellalin.TellaLin_android.MemoStep6Main;
import de.tellalin.TestData;
import de.tellalin.tellalin_library.data.DataUtils;
import de.tellalin.tellalin_library.data.ListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Statistics and administration, opened from the start screen. */
@RunWith(RobolectricTestRunner.class)
public class StatAdminTest {
    private Application app;
    /**
     * Path of the database file under test; value() opens it fresh for every query, so each test
     * must set it before the first query.
     */
    private String dbPath;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }


    /**
     * Returns the first column of the first row as a string, or null when the query yields no row;
     * the connection is closed each call so the screens under test can open the same file
     * themselves.
     */
    private String value(String sql) {
        SQLiteDatabase db = TestData.open(dbPath);
        Cursor c = db.rawQuery(sql, null);
        String v = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        db.close();
        return v;
    }

    /** The start screen's button opens the screen, which is created with the intent it sent. */
    private <T extends Activity> ActivityController<T> open(int button, Class<T> screen) {
        // A fresh, fully set-up start screen is built so the click sends a real intent.
        MemoStep6Main main = Robolectric.buildActivity(MemoStep6Main.class).setup().get();
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Checks the target class before building it, so a button wired to the wrong screen fails
        // here and not later.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Whether an alert with this message was shown. */
    private static boolean shown(String message) {
        // Scans every dialog shown so far in the test, not just the latest one, so a message shown
        // earlier still counts.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // String.valueOf turns a null message into "null" instead of throwing, so a dialog
            // without a message simply does not match.
            if (d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                return true;
            }
        }
        return false;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Looks up the views named name1 to name7 by resource name and joins their texts with single
     * spaces, trimming the last one, e.g. "1 0 0 0 0 0 0"; column 1 is the current period and
     * column n lies n-1 periods back, as the tests below lay out.
     */
    private static String row(Activity a, String name) {
        String s = "";
        for (int i = 1; i <= 7; i++) {
            s += text(a, a.getResources().getIdentifier(name + i, "id", a.getPackageName())) + " ";
        }
        return s.trim();
    }

    @Test
    public void statisticsShowALessonsSessionsByDayWeekAndMonthAndTheLevelCounts() throws Exception {
        dbPath = TestData.install(app);
        SQLiteDatabase db = TestData.open(dbPath);
        long lesson = TestData.lesson(db, TestData.subject(db, "Englisch"), "Lektion 1");
        // Two cards, on levels 2 and 4, dated TestData.PAST, are enough for the lesson below to
        // have something to train.
        TestData.card(db, lesson, "Frage R", "Antwort R", 2, TestData.PAST);
        TestData.card(db, lesson, "Frage W", "Antwort W", 4, TestData.PAST);
        // an exam on the last day of the month before last, at noon
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -2);
        // getActualMaximum gives that month's length, e.g. 30 for April, so the row lands on the
        // month's final day whatever month it is.
        last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
        last.set(Calendar.HOUR_OF_DAY, 12);
        String noon = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(last.getTime());
        // TestType 2 marks an exam, per the session helper; the 60 seconds of LearnDuration
        // reappear as 00:01:00 and the 3 known cards as the 3 in stat_exam_correct below.
        db.execSQL("INSERT INTO tabStatistic (UserId, StartTime2, EndTime2, LearnDuration, NumOfCardsLearned, NumOfKnownCards,"
                + " NumOfWrongCards, TestType) VALUES (1, ?, ?, 60, 4, 3, 1, 2)", new Object[] {noon, noon});
        db.close();

        // a training lesson: right, wrong, and the wrong card again right
        Robolectric.buildActivity(MemoStep6Main.class).setup();
        // The lesson screen below is built without an intent; the selection committed here to the
        // default preferences names the lesson by id in hintStatus.
        SelectionState s = new SelectionState();
        s.hint = "Lektion 1";
        s.hintStatus = (int) lesson;
        s.backText = "Englisch";
        s.repetitions = 10;
        s.frontLevel = 1;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
        DataUtils.saveSelection(editor, s);
        // commit rather than apply, so the values are written before the lesson screen is created.
        editor.commit();
        ActivityController<MemoStep6Lesson> c = Robolectric.buildActivity(MemoStep6Lesson.class).setup();
        MemoStep6Lesson l = c.get();
        // Card loading finishes after setup returns, so the loop waits for the first card before
        // clicking.
        waitFor(() -> l.currentCard != null);
        // Each round reveals the answer with the edit button and then judges it; idling the main
        // looper runs the posted work so the next card is shown before the next click. One wrong
        // answer is why 141 expects NumOfWrongCards 1.
        for (int answer : new int[] {ViewIds.lesson_cmdTrue, ViewIds.lesson_cmdFalse, ViewIds.lesson_cmdTrue}) {
            l.findViewById(ViewIds.lesson_cmdEdit).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            l.findViewById(answer).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The controller goes through pause, stop and destroy before the database is read back.
        c.pause().stop().destroy();

        // The training row is read as "learned known wrong" and split, so the screen's card and
        // correct counts are compared with what the lesson stored rather than with fixed numbers.
        String[] written = value("SELECT NumOfCardsLearned || ' ' || NumOfKnownCards || ' ' || NumOfWrongCards FROM tabStatistic"
                + " WHERE TestType = 1").split(" ");
        assertEquals("1", written[2]);
        String levels = "";
        // Counts cards per level 0 to 6 straight from tabCard, each followed by a space, to match
        // the string built from the screen at 155.
        for (int level = 0; level <= 6; level++) {
            levels += value("SELECT COUNT(*) FROM tabCard WHERE Level = " + level) + " ";
        }
        MemoStep6StatisticsValues stat = open(R.id.main_statistics, MemoStep6StatisticsValues.class).get();
        // The level counts fill in asynchronously, so nothing is read before they appear.
        waitFor(() -> text(stat, ViewIds.stat_level_0).length() > 0);
        // The day view is the default, and column 1 is dated today in dd-MM-yyyy.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new java.util.Date()), text(stat, ViewIds.stat_train_date1));
        assertEquals("1 0 0 0 0 0 0", row(stat, "stat_train_sessions"));
        assertEquals(written[0] + " 0 0 0 0 0 0", row(stat, "stat_train_cards"));
        assertEquals(written[1] + " 0 0 0 0 0 0", row(stat, "stat_train_correct"));
        assertEquals("1 0 0 0 0 0 0", row(stat, "stat_train_uncorrect"));
        // The exam lies two months back, outside the seven days shown, so every exam column is 0.
        assertEquals("0 0 0 0 0 0 0", row(stat, "stat_exam_sessions"));
        String shown = "";
        for (int level = 0; level <= 6; level++) {
            shown += text(stat, stat.getResources().getIdentifier("stat_level_" + level, "id", stat.getPackageName())) + " ";
        }
        assertEquals(levels, shown);

        stat.findViewById(ViewIds.stat_weeks).performClick();
        // Column 1's label switching to the current-week string signals that the weekly reload has
        // finished.
        waitFor(() -> text(stat, ViewIds.stat_exam_date1).equals(app.getString(StringIds.statistic_actal_week)));
        assertEquals("1 0 0 0 0 0 0", row(stat, "stat_train_sessions"));
        assertEquals(written[0] + " 0 0 0 0 0 0", row(stat, "stat_train_cards"));

        stat.findViewById(ViewIds.stat_month).performClick();
        // In the month view the labels become MM-yyyy, so the pattern match marks the switch.
        waitFor(() -> text(stat, ViewIds.stat_exam_date1).matches("\\d\\d-\\d{4}"));
        assertEquals("1 0 0 0 0 0 0", row(stat, "stat_train_sessions"));
        // Month before last is column 3: this month, last month, then that one.
        assertEquals("0 0 1 0 0 0 0", row(stat, "stat_exam_sessions"));
        assertEquals("0 0 3 0 0 0 0", row(stat, "stat_exam_correct"));
        assertEquals("00:01:00", text(stat, ViewIds.stat_exam_duration3));
        assertEquals(new SimpleDateFormat("MM-yyyy").format(last.getTime()), text(stat, ViewIds.stat_exam_date3));
    }

    /** A session of user 1 (TestType 1 training, 2 exam) that ends at the calendar's time. */
    private static void session(SQLiteDatabase db, Calendar end, int type) {
        // Start and end share one timestamp; each session counts one learned card, one known card,
        // no wrong card and 60 seconds.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(end.getTime());
        db.execSQL("INSERT INTO tabStatistic (UserId, StartTime2, EndTime2, LearnDuration, NumOfCardsLearned, NumOfKnownCards,"
                + " NumOfWrongCards, TestType) VALUES (1, ?, ?, 60, 1, 1, 0, ?)", new Object[] {time, time, type});
    }

    @Test
    public void weekAndMonthColumnsHoldTheSessionsOfTheirFirstAndLastDay() throws Exception {
        dbPath = TestData.install(app);
        SQLiteDatabase db = TestData.open(dbPath);
        // trainings on the first and last day of this week (as the locale starts it) and the six before
        Calendar day = Calendar.getInstance();
        // Steps back day by day to the first day of the current week as the default locale's
        // Calendar defines it.
        while (day.get(Calendar.DAY_OF_WEEK) != day.getFirstDayOfWeek()) {
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        for (int week = 0; week < 7; week++) {
            // Resets the time to 00:00:01, the first second but one of the week's first day; the
            // seconds stay 1 after 194 and 195, so the second session is at 23:59:01.
            day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 0, 0, 1);
            session(db, day, 1);
            // Six days on is the week's last day; the -13 at 197 then lands on the first day of
            // the week before. E.g. from the 10th: sessions on the 10th and 16th, next pass on the
            // 3rd.
            day.add(Calendar.DAY_OF_MONTH, 6);
            day.set(Calendar.HOUR_OF_DAY, 23);
            day.set(Calendar.MINUTE, 59);
            session(db, day, 1);
            day.add(Calendar.DAY_OF_MONTH, -13);
        }
        // exams on the first and last day of this month and the six before
        for (int month = 0; month < 7; month++) {
            day = Calendar.getInstance();
            // Each pass starts again from now, so going back month months never builds on a
            // day-of-month that was clamped in an earlier pass.
            day.add(Calendar.MONTH, -month);
            day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), 1, 0, 0, 1);
            session(db, day, 2);
            // The month's own length puts the second exam on its last day, at 23:59:01.
            day.set(Calendar.DAY_OF_MONTH, day.getActualMaximum(Calendar.DAY_OF_MONTH));
            day.set(Calendar.HOUR_OF_DAY, 23);
            day.set(Calendar.MINUTE, 59);
            session(db, day, 2);
        }
        db.close();
        MemoStep6StatisticsValues stat = open(R.id.main_statistics, MemoStep6StatisticsValues.class).get();
        waitFor(() -> text(stat, ViewIds.stat_level_0).length() > 0);

        stat.findViewById(ViewIds.stat_weeks).performClick();
        waitFor(() -> text(stat, ViewIds.stat_exam_date1).equals(app.getString(StringIds.statistic_actal_week)));
        // Every column at exactly 2 means both edge sessions of each week were counted in their
        // own week and none spilled into a neighbour; the exams (TestType 2) do not enter the
        // training row.
        assertEquals("2 2 2 2 2 2 2", row(stat, "stat_train_sessions"));

        stat.findViewById(ViewIds.stat_month).performClick();
        waitFor(() -> text(stat, ViewIds.stat_exam_date1).matches("\\d\\d-\\d{4}"));
        assertEquals("2 2 2 2 2 2 2", row(stat, "stat_exam_sessions"));
    }

    @Test
    public void administrationLeavesOutASubjectWithoutText() throws Exception {
        TestData.sample(app);
        // TestData.sample writes under TestData.ROOT, so the path is rebuilt from that data
        // directory.
        dbPath = new File(DataUtils.getDataDir(app, TestData.ROOT), TestData.DB).getPath();
        SQLiteDatabase db = TestData.open(dbPath);
        // An empty-named subject is added after the sample data; it is the one the tree has to
        // leave out.
        TestData.subject(db, "");
        db.close();
        admin = open(R.id.main_administration, MemoStep6SelectLessonAdministration.class).get();
        waitFor(() -> admin.expandableList.getExpandableListAdapter() != null);

        // "Englisch" expanded with its lesson, and nothing after them to expand
        assertEquals(2, admin.expandableList.getCount());
    }

    @Test
    public void administrationOnTheShippedDatabaseSaysThereIsNoContent() throws Exception {
        dbPath = TestData.install(app);
        // Only the installed database is present, with nothing added to it.
        open(R.id.main_administration, MemoStep6SelectLessonAdministration.class);
        // Passes once the no-content alert has been shown; waitFor fails the test if it never is.
        waitFor(() -> shown(app.getString(StringIds.lesson_msg_no_content_available)));
    }

    /**
     * Set by openLesson, or directly by a test, before any helper reads it.
     */
    private MemoStep6SelectLessonAdministration admin;
    private ListView list;

    /** The sample lesson (cards "Frage n"/"Antwort n" on level n) picked in the tree; its cards listed. */
    private ActivityController<MemoStep6SelectLessonAdministration> openLesson() throws Exception {
        long lesson = TestData.sample(app);
        dbPath = new File(DataUtils.getDataDir(app, TestData.ROOT), TestData.DB).getPath();
        ActivityController<MemoStep6SelectLessonAdministration> c = open(R.id.main_administration, MemoStep6SelectLessonAdministration.class);
        admin = c.get();
        list = (ListView) admin.findViewById(ViewIds.listview_card);
        waitFor(() -> admin.expandableList.getExpandableListAdapter() != null);
        // The lesson's info reads "<all> 7, <stock>1": seven cards, of which one, "Frage 0" on
        // level 0, is in stock.
        assertEquals(app.getString(StringIds.select_subject_lesson_info_all) + " 7, " + app.getString(StringIds.select_subject_lesson_info_stock) + "1",
                ((LessonChildItem) admin.expandableAdapter.getChild(0, 0)).infoText);
        // Flat position 1 is the lesson row under the subject expanded at position 0; clicking it
        // loads the cards and flips to the detail page.
        admin.expandableList.performItemClick(null, 1, 0);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
        assertEquals(ViewIds.admin_select_lesson_detail, admin.viewFlipper.getCurrentView().getId());
        // The chosen lesson's id ends up in the screen's selection as hintStatus.
        assertEquals(lesson, admin.selection.hintStatus);
        return c;
    }

    private ListItem item(int position) {
        return (ListItem) list.getAdapter().getItem(position);
    }

    private void search(String text) {
        TextView field = (TextView) admin.findViewById(ViewIds.admin_txtSearch);
        // The field must hold focus for the text change to count; the counts are read right after
        // setText with no wait, so filtering is expected to follow the text at once.
        assertTrue(field.requestFocus());
        field.setText(text);
    }

    private int page() {
        return admin.viewFlipper.getCurrentView().getId();
    }

    /**
     * A down at fromX and an up at toX on the flipper, at a fixed y of 100; toX greater than fromX
     * is a right swipe, smaller a left one.
     */
    private void swipe(float fromX, float toX) {
        admin.onTouch(admin.viewFlipper, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        admin.onTouch(admin.viewFlipper, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void administrationListsSearchesActivatesMovesLevelsAndDeletes() throws Exception {
        openLesson();
        // Back and a right swipe lead to the list page and stay there; a left swipe and Up move between the pages
        admin.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ViewIds.admin_select_lesson_list, page());
        swipe(100, 200);
        assertEquals(ViewIds.admin_select_lesson_list, page());
        swipe(200, 100);
        assertEquals(ViewIds.admin_select_lesson_detail, page());
        swipe(200, 100);
        assertEquals(ViewIds.admin_select_lesson_detail, page());
        admin.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(ViewIds.admin_select_lesson_list, page());
        assertFalse(admin.isFinishing());
        // Back to the detail page for the list checks below.
        swipe(200, 100);

        android.view.View first = list.getAdapter().getView(0, null, list);
        assertEquals("Frage 0", ((TextView) first.findViewById(ViewIds.card_list_q)).getText().toString());
        assertEquals("Antwort 0", ((TextView) first.findViewById(ViewIds.card_list_s)).getText().toString());
        assertEquals("L: 0", ((TextView) first.findViewById(ViewIds.card_level)).getText().toString());

        // Filtering ignores case and matches answers too: "ANTWORT 3" leaves only card 3.
        search("ANTWORT 3");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Frage 3", item(0).getName());
        search("frage");
        assertEquals(7, list.getAdapter().getCount());

        // select all checks only the shown rows; activate moves the stock card to level 1
        search("0");
        // With the filter "0", only card 0 is shown, so select all checks that row alone; clearing
        // the filter then shows all seven with only row 0 checked.
        admin.findViewById(ViewIds.admin_chkSelectAll).performClick();
        search("");
        assertTrue(item(0).isChecked());
        assertFalse(item(1).isChecked());
        admin.findViewById(ViewIds.admin_cmdActivate).performClick();
        assertEquals("1", value("SELECT Level FROM tabCard WHERE Question = 'Frage 0'"));
        // The toast carries the count of activated cards, here 1.
        assertEquals("1 Karten aktiviert", ShadowToast.getTextOfLatestToast());
        assertEquals(1, item(0).getLevel());
        // The lesson's stock count in the tree drops from 1 to 0.
        assertTrue(((LessonChildItem) admin.expandableAdapter.getChild(0, 0)).infoText.endsWith("0"));

        // move level 0 (reset) for the two checked rows
        admin.findViewById(ViewIds.admin_chkSelectAll).performClick();
        for (int i : new int[] {5, 6}) {
            ((CheckBox) list.getAdapter().getView(i, null, list).findViewById(ViewIds.check)).performClick();
        }
        admin.findViewById(ViewIds.admin_cmdMoveLevel).performClick();
        // Item 0 of the level dialog is level 0, the reset.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("0|0", value("SELECT group_concat(Level, '|') FROM tabCard WHERE Question IN ('Frage 5', 'Frage 6')"));
        // The list item shows the new level without a reload.
        assertEquals(0, item(6).getLevel());

        // deleting two cards reports no error and reloads the list
        admin.findViewById(ViewIds.admin_cmdDeleteCard).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The reload after deleting is asynchronous; 7 cards minus the two checked leaves 5.
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals("5", value("SELECT COUNT(*) FROM tabCard"));
        assertFalse(shown(app.getString(StringIds.edit_msg_error_delete_card)));
    }

    @Test
    public void aTappedCardOpensInTheEditorAndTheListShowsTheChangeOnReturn() throws Exception {
        ActivityController<MemoStep6SelectLessonAdministration> c = openLesson();
        // Tapping row 0 starts the editor for a result, not as a plain start.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent intent = shadowOf(admin).getNextStartedActivityForResult().intent;
        assertEquals(MemoStep6Edit.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("fromAdministration", false));
        // The administration screen is paused and stopped, as when another screen covers it.
        c.pause().stop();

        // The editor is built from the very intent the list sent, so it opens card 0.
        MemoStep6Edit edit = Robolectric.buildActivity(MemoStep6Edit.class, intent).setup().get();
        waitFor(() -> text(edit, ViewIds.edit_txtQuestion).equals("Frage 0"));
        ((TextView) edit.findViewById(ViewIds.edit_txtQuestion)).setText("Frage 0 neu");
        edit.findViewById(ViewIds.edit_cmdSave).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // The editor's OK result is fed back, then restart and resume make the list reload with
        // the new question text.
        shadowOf(admin).receiveResult(intent, Activity.RESULT_OK, null);
        c.restart().resume();
        waitFor(() -> item(0).getName().equals("Frage 0 neu"));
    }
}
