/*
 * Robolectric tests of the lesson-choice screen, reached the way a user does: through the start
 * screen's open-lesson button. open() builds that screen from the intent it gets and waits until
 * either the subject and lesson tree is loaded or a message dialog is showing. Each test then taps
 * rows, tabs and buttons, and checks counts, titles, the selection saved to preferences, and the
 * started activity. Most tests seed the database through TestData.sample before open(), and some
 * add cards or subjects through db().
 */
package de.tellalin.tellalin_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static de.tellalin.TestData.idle;
import static de.tellalin.TestData.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import de.tellalin.TellaLin_android.MemoStep6Main;
import de.tellalin.TestData;
import de.tellalin.tellalin_library.data.DataUtils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Choosing a lesson (MemoStep6SelectLessonSingle), reached from the start screen's open-lesson button. */
@RunWith(RobolectricTestRunner.class)
public class SelectLessonTest {

    private Application app;
    /**
     * Kept so that a test can drive the choice screen's lifecycle after open(), as the return test
     * does.
     */
    private ActivityController<MemoStep6SelectLessonSingle> ctl;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Opens the database in the data directory under TestData.ROOT, the same file the screen
     * reads, so cards added here show up there.
     */
    private SQLiteDatabase db() {
        return TestData.open(new File(DataUtils.getDataDir(app, TestData.ROOT), TestData.DB).getPath());
    }



    /**
     * Latest alert dialog, but only if it is showing and is not a progress dialog; otherwise null.
     * Loading progress is therefore not taken for a message.
     */
    private static AlertDialog message() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || d instanceof ProgressDialog || !d.isShowing() ? null : d;
    }

    /** Start screen, open-lesson button, then the choice screen with its tree loaded (or its message shown). */
    private MemoStep6SelectLessonSingle open() throws Exception {
        MemoStep6Main main = Robolectric.buildActivity(MemoStep6Main.class).setup().get();
        main.findViewById(de.tellalin.TellaLin_android.R.id.main_open_lesson).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MemoStep6SelectLessonSingle.class.getName(), intent.getComponent().getClassName());
        ctl = Robolectric.buildActivity(MemoStep6SelectLessonSingle.class, intent).setup();
        MemoStep6SelectLessonSingle a = ctl.get();
        // The tree is filled after setup() returns. Waiting also ends when a message appears,
        // because an empty database never gets an adapter.
        waitFor(() -> a.lessonList.getExpandableListAdapter() != null || message() != null);
        return a;
    }

    /** Taps the first lesson of the first subject, as the list does. */
    private static View tapLesson(MemoStep6SelectLessonSingle a) {
        // The row is built from the adapter and clicked at list position 1, just below the first
        // subject row at 0. This relies on the first subject being expanded.
        View row = a.lessonAdapter.getChildView(0, 0, true, null, a.lessonList);
        a.lessonList.performItemClick(row, 1, 0);
        idle();
        return row;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Info line "all N, stock M". Subject rows put a space before the stock count, lesson rows put
     * none.
     */
    private String counts(int all, String sep, int stock) {
        return app.getString(StringIds.select_subject_lesson_info_all) + " " + all + ", "
                + app.getString(StringIds.select_subject_lesson_info_stock) + sep + stock;
    }

    private String format(int id, int n) {
        return String.format(app.getString(id), n);
    }

    /** Fills the number dialog the screen shows last and presses OK. */
    private static void enter(String value) {
        // The dialog's own view is the EditText; the positive button confirms the value.
        AlertDialog d = message();
        ((EditText) shadowOf(d).getView()).setText(value);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void treeShowsCountsAndALessonItsLevels() throws Exception {
        // Seven cards, one at each level 0..6, all past their date. This gives 7 in all and 1 in
        // stock (level 0). Six cards are activated (levels 1..6), and five are due to train
        // (levels 1..5).
        TestData.sample(app); // one card at each level 0..6, all past their date
        MemoStep6SelectLessonSingle a = open();

        View subject = a.lessonAdapter.getGroupView(0, true, null, a.lessonList);
        assertEquals("Englisch", text(subject, ViewIds.subject_main_text));
        assertEquals(counts(7, " ", 1), text(subject, ViewIds.subject_bottom_text));
        assertEquals(app.getString(StringIds.select_subject_lesson_info_duedate) + " 5", text(subject, ViewIds.subject_subitem_line3));
        View lesson = tapLesson(a);
        assertEquals("Lektion 1", text(lesson, ViewIds.lesson_main_text));
        assertEquals(counts(7, "", 1), text(lesson, ViewIds.lesson_bottom_text));
        assertEquals(app.getString(StringIds.select_subject_lesson_info_duedate) + " 5", text(lesson, ViewIds.lesson_subitem_line3));

        assertEquals("Englisch - Lektion 1", a.getTitle().toString());
        for (int id : new int[] { ViewIds.stat_level_0, ViewIds.stat_level_1, ViewIds.stat_level_2, ViewIds.stat_level_3,
                ViewIds.stat_level_4, ViewIds.stat_level_5, ViewIds.stat_level_6 })
            assertEquals("1", text(a.getWindow().getDecorView(), id));
        View screen = a.getWindow().getDecorView();
        // learn: every activated card; train: the due ones (levels 1..5)
        assertEquals(format(StringIds.lesson_msg_num_due_cards_learn, 6), text(screen, ViewIds.lblNumCards));
        assertEquals(format(StringIds.lesson_msg_num_in_stockpile, 1), text(screen, ViewIds.lblNumCardsStock));
        a.getTabHost().setCurrentTab(1);
        assertEquals(format(StringIds.lesson_msg_num_due_cards_train, 5), text(screen, ViewIds.lblNumCards));
        assertEquals(format(StringIds.lesson_label_num_cards_set, 5), text(screen, ViewIds.lblNumCardsSet));
    }

    @Test
    public void aSubjectTapAfterChoosingALessonKeepsItOnReturn() throws Exception {
        TestData.sample(app);
        SQLiteDatabase d = db();
        long physics = TestData.subject(d, "Physik");
        TestData.card(d, TestData.lesson(d, physics, "Mechanik"), "Kraft", "force", 1, TestData.PAST);
        TestData.card(d, TestData.lesson(d, physics, "Optik"), "Licht", "light", 1, TestData.PAST);
        d.close();
        MemoStep6SelectLessonSingle a = open();
        a.lessonList.expandGroup(1);
        idle();
        // Rows by list position: Englisch 0, Lektion 1 at 1, Physik 2, Mechanik 3, Optik 4. Child
        // 1 of group 1 is therefore clicked at position 4.
        a.lessonList.performItemClick(a.lessonAdapter.getChildView(1, 1, true, null, a.lessonList), 4, 0);
        idle();
        assertEquals("Physik - Optik", a.getTitle().toString());

        // A later subject tap followed by a full stop and restart must not replace the chosen
        // lesson.
        a.lessonList.performItemClick(a.lessonAdapter.getGroupView(0, true, null, a.lessonList), 0, 0);
        ctl.pause().stop().restart().start().resume();
        idle();
        assertEquals("Physik - Optik", a.getTitle().toString());
        assertEquals("Optik", text(a.getWindow().getDecorView(), ViewIds.lesson_detail_txtLesson));
    }

    @Test
    public void activateMovesStockCardsToLevelOne() throws Exception {
        // Three new stock cards at level 0 make four in stock with the sample's one.
        long lessonId = TestData.sample(app);
        SQLiteDatabase d = db();
        for (int i = 0; i < 3; i++)
            TestData.card(d, lessonId, "Neu " + i, "Neu", 0, TestData.PAST);
        d.close();
        MemoStep6SelectLessonSingle a = open();
        View lesson = tapLesson(a);
        View screen = a.getWindow().getDecorView();
        assertEquals("4", text(screen, ViewIds.stat_level_0));

        // This button asks how many stock cards to activate. Entering 3 leaves 1 at level 0 and
        // raises level 1 from 1 to 4. The lesson then has 10 cards, with 5 + 3 = 8 due.
        screen.findViewById(ViewIds.lesson_select_cmdBack).performClick();
        enter("3");

        assertEquals("1", text(screen, ViewIds.stat_level_0));
        assertEquals("4", text(screen, ViewIds.stat_level_1));
        assertEquals(format(StringIds.lesson_msg_num_in_stockpile, 1), text(screen, ViewIds.lblNumCardsStock));
        lesson = a.lessonAdapter.getChildView(0, 0, true, lesson, a.lessonList);
        assertEquals(counts(10, "", 1), text(lesson, ViewIds.lesson_bottom_text));
        assertEquals(app.getString(StringIds.select_subject_lesson_info_duedate) + " 8", text(lesson, ViewIds.lesson_subitem_line3));
    }

    @Test
    public void startSavesTheChosenSelectionAndOpensTheLesson() throws Exception {
        long lessonId = TestData.sample(app);
        MemoStep6SelectLessonSingle a = open();
        tapLesson(a);
        View screen = a.getWindow().getDecorView();
        a.getTabHost().setCurrentTab(2);
        // a time limit without a time set asks for the seconds per card first
        screen.findViewById(ViewIds.select_lesson_chkwithtimelimit).performClick();
        // The time-limit click asks for the seconds per card. The 20 entered ends up in
        // repetitions, and the time limit in reversed.
        enter("20");
        screen.findViewById(ViewIds.cmdDecNumCards).performClick();

        screen.findViewById(ViewIds.lesson_select_cmdStart).performClick();

        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MemoStep6Lesson.class.getName(), started.intent.getComponent().getClassName());
        // The lesson is started for a result with request code 3, and the full selection has
        // already been saved to preferences by then.
        assertEquals(3, started.requestCode);
        SelectionState s = DataUtils.loadSelection(PreferenceManager.getDefaultSharedPreferences(app));
        assertEquals((int) lessonId, s.hintStatus);
        assertEquals("Lektion 1", s.hint);
        assertEquals("Englisch", s.backText);
        assertTrue(s.flagged);
        assertFalse(s.selected);
        assertTrue(s.reversed);
        assertEquals(20, s.repetitions);
        assertEquals(5, s.count);
        assertEquals(1, s.boxIndex);
    }

    @Test
    public void startIsRefusedAboveTheFreeLimit() throws Exception {
        long lessonId = TestData.sample(app);
        SQLiteDatabase d = db();
        // With the sample's seven, 144 more cards make 151 in the lesson. This is more than the
        // limit of 150 named in the message, so start is refused and no screen opens.
        for (int i = 0; i < 144; i++)
            TestData.card(d, lessonId, "Karte " + i, "Antwort", 1, TestData.PAST);
        d.close();
        MemoStep6SelectLessonSingle a = open();
        tapLesson(a);

        a.findViewById(ViewIds.lesson_select_cmdStart).performClick();

        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(format(StringIds.main_msg_num_allowed_cards_exceeded, 150), shadowOf(message()).getMessage().toString());
    }

    @Test
    public void aSubjectWithoutTextLeavesNoBlankRow() throws Exception {
        TestData.sample(app);
        SQLiteDatabase d = db();
        TestData.subject(d, "");
        d.close();
        MemoStep6SelectLessonSingle a = open();

        // "Englisch" expanded with its lesson, and nothing after them to expand
        assertEquals(2, a.lessonList.getCount());
    }

    @Test
    public void emptyDatabaseShowsTheNoContentMessage() throws Exception {
        // Installs the shipped database only. With no subjects the tree stays without an adapter
        // and the no-content message shows, while the screen stays open.
        TestData.install(app); // the shipped database: one user, no subjects
        MemoStep6SelectLessonSingle a = open();

        assertEquals(app.getString(StringIds.lesson_msg_no_content_available), shadowOf(message()).getMessage().toString());
        assertNull(a.lessonList.getExpandableListAdapter());
        assertFalse(a.isFinishing());
    }
}
