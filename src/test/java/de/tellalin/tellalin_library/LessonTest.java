/*
 * Robolectric tests that drive the lesson screens the way the lesson-choice screen starts them.
 * Each test first writes a lesson selection into the default shared preferences, then builds
 * MemoStep6Lesson or MemoStep6Lesson_html and waits until a current card exists. It then clicks
 * through learning, training, exam and choice cards. Results are checked in three places: on
 * screen, in dialogs, and in the database rows that card() seeds and value() reads back. The main
 * looper is idled or advanced by hand so that slideshow and countdown timers fire. setUp must run
 * first, because every helper writes to the database it installs.
 */
package de.tellalin.tellalin_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static de.tellalin.TestData.idle;
import static de.tellalin.TestData.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import de.tellalin.TestData;
import de.tellalin.tellalin_library.data.DataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.TreeSet;

/** Lessons started as MemoStep6SelectLessonSingle starts them: a saved selection, then the lesson screen. */
@RunWith(RobolectricTestRunner.class)
public class LessonTest {
    /**
     * Question picture file name given to the card whose question is "Bild". picture() writes a
     * PNG under this name into the media directory so that the screens can load it.
     */
    private static final String PICTURE = "bild_0123456789abcdef0123456789abcdef.png";
    private Application app;
    private String dbPath;
    private long lesson;
    /**
     * Seconds per card saved with the selection. A test may raise it before calling run(), as the
     * over-an-hour exam does with 3700.
     */
    private int seconds = 10;

    @Before
    public void setUp() throws Exception {
        // Installs a fresh database holding one subject "Englisch" with one lesson "Lektion 1" and
        // keeps that lesson's id for the cards. The two preferences point the screens at the same
        // root directory and database file; without them the lesson would open a different
        // database.
        app = RuntimeEnvironment.getApplication();
        dbPath = TestData.install(app);
        SQLiteDatabase db = TestData.open(dbPath);
        lesson = TestData.lesson(db, TestData.subject(db, "Englisch"), "Lektion 1");
        db.close();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("DefaultRootDir", TestData.ROOT)
                .putString("DatabaseName", TestData.DB).commit();
    }

    /**
     * Adds a card that is already past its date at the given level. Only the question "Bild" gets
     * PICTURE as its question picture; every other card gets an empty file name.
     */
    private long card(String question, String answer, int level) {
        SQLiteDatabase db = TestData.open(dbPath);
        long id = TestData.card(db, lesson, question, answer, level, TestData.PAST);
        db.execSQL("UPDATE tabCard SET PictureFileQuestion = ? WHERE _id = ?", new Object[] {question.equals("Bild") ? PICTURE : "", id});
        db.close();
        return id;
    }

    /**
     * Returns the first column of the first row, or null when the query finds nothing. A null id
     * runs the query without arguments, as the COUNT and latest-row queries do; any other id is
     * bound as its decimal text.
     */
    private String value(String sql, Object id) {
        SQLiteDatabase db = TestData.open(dbPath);
        Cursor c = db.rawQuery(sql, id == null ? null : new String[] {"" + id});
        String v = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        db.close();
        return v;
    }

    /**
     * Local calendar date a number of days from today in yyyy-MM-dd form. It is compared with
     * startsWith because NextDate may carry a time after the date.
     */
    private static String inDays(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }



    /**
     * Saves a selection for "Lektion 1" as the choice screen would. The learn, exam and timed
     * flags go into selected, flagged and reversed, the seconds into repetitions, and frontLevel
     * is 1. setup() then runs the screen through create, start and resume, so the saved selection
     * has to be committed before it.
     */
    private <T extends Activity> ActivityController<T> start(Class<T> screen, boolean learn, boolean exam, boolean timed) {
        SelectionState s = new SelectionState();
        s.hint = "Lektion 1";
        s.hintStatus = (int) lesson;
        s.backText = "Englisch";
        s.selected = learn;
        s.flagged = exam;
        s.reversed = timed;
        s.repetitions = seconds;
        s.frontLevel = 1;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
        DataUtils.saveSelection(editor, s);
        editor.commit();
        return Robolectric.buildActivity(screen).setup();
    }

    /**
     * Opens the standard lesson and waits for the first card, which is not yet set when setup()
     * returns.
     */
    private MemoStep6Lesson run(boolean learn, boolean exam, boolean timed) throws Exception {
        MemoStep6Lesson l = start(MemoStep6Lesson.class, learn, exam, timed).get();
        waitFor(() -> l.currentCard != null);
        return l;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString().trim();
    }

    /**
     * idle() runs the work the click posted to the main looper, so the screen has changed before
     * the next assertion.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    @Test
    public void learnSlideshowShowsAnswerThenNextCard() throws Exception {
        card("Frage 1", "Antwort 1", 1);
        card("Frage 2", "Antwort 2", 2);
        MemoStep6Lesson l = run(true, false, false);
        assertEquals("Frage 1", text(l, ViewIds.lesson_txtQuestion));

        // In slideshow mode the answer is shown after a delay, so the looper is advanced a second
        // at a time until answerShown turns true.
        click(l, ViewIds.lesson_cmdContinue);
        waitFor(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); return l.answerShown; });
        assertEquals("Antwort 1", text(l, ViewIds.lesson_txtSolution));

        // One plus sets the delay to 5000 ms and two minuses bring it to 3000 ms. The 5 s idle
        // that follows therefore outlasts the delay and moves on to the second card.
        click(l, ViewIds.lesson_cmdPlus);
        assertEquals(5000, l.slideshowDelay);
        click(l, ViewIds.lesson_cmdMinus);
        click(l, ViewIds.lesson_cmdMinus);
        assertEquals(3000, l.slideshowDelay);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Frage 2", text(l, ViewIds.lesson_txtQuestion));

        // Once paused, ten idle seconds do not reveal the answer; only the manual next button
        // does.
        click(l, ViewIds.lesson_cmdPause);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(l.answerShown);
        click(l, ViewIds.lesson_learning_cmdNext);
        assertEquals("Antwort 2", text(l, ViewIds.lesson_txtSolution));
    }

    @Test
    public void trainingMovesLevelsAndDatesShowsSummaryAndWritesOneStatisticsRow() throws Exception {
        // Card R at level 2 is answered right and goes to level 3, due 9 days ahead. Card W at
        // level 4 is answered wrong, drops to level 1, comes back, is then answered right, and
        // goes to level 2, due 3 days ahead.
        long right = card("Frage R", "Antwort R", 2);
        long wrong = card("Frage W", "Antwort W", 4);
        // Row count taken before the lesson starts, so the test can check that exactly one
        // statistics row is added.
        String rows = value("SELECT COUNT(*) FROM tabStatistic", null);
        ActivityController<MemoStep6Lesson> c = start(MemoStep6Lesson.class, false, false, false);
        MemoStep6Lesson l = c.get();
        waitFor(() -> l.currentCard != null);
        assertEquals("Frage R", text(l, ViewIds.lesson_txtQuestion));

        click(l, ViewIds.lesson_cmdEdit);
        assertEquals("Antwort R", text(l, ViewIds.lesson_txtSolution));
        click(l, ViewIds.lesson_cmdTrue);
        assertEquals("3", value("SELECT Level FROM tabCard WHERE _id = ?", right));
        assertTrue(value("SELECT NextDate FROM tabCard WHERE _id = ?", right).startsWith(inDays(9)));

        click(l, ViewIds.lesson_cmdEdit);
        click(l, ViewIds.lesson_cmdFalse);
        assertEquals("1", value("SELECT Level FROM tabCard WHERE _id = ?", wrong));
        // A wrong card comes back at the end of the lesson.
        assertEquals("Frage W", text(l, ViewIds.lesson_txtQuestion));
        click(l, ViewIds.lesson_cmdEdit);
        click(l, ViewIds.lesson_cmdTrue);
        assertEquals("2", value("SELECT Level FROM tabCard WHERE _id = ?", wrong));
        assertTrue(value("SELECT NextDate FROM tabCard WHERE _id = ?", wrong).startsWith(inDays(3)));

        AlertDialog summary = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) summary.findViewById(ViewIds.exam_result_txtRight)).getText().toString().startsWith("2\r\n1\r\n2\r\n"));
        summary.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(l.isFinishing());
        // The statistics row is checked only after pause, stop and destroy. The newest row must
        // read type 1, 2 learned, 2 known and 1 wrong.
        c.pause().stop().destroy();
        assertEquals(Integer.parseInt(rows) + 1, Integer.parseInt(value("SELECT COUNT(*) FROM tabStatistic", null)));
        assertEquals("1|2|2|1", value("SELECT TestType || '|' || NumOfCardsLearned || '|' || NumOfKnownCards || '|'"
                + " || NumOfWrongCards FROM tabStatistic ORDER BY _id DESC", null));
    }

    @Test
    public void settingsFromTheLessonMenuChangeWhatItShows() throws Exception {
        card("Frage 1", "Antwort 1", 1);
        MemoStep6Lesson l = run(false, false, false);
        // The settings screen is started for a result. The lesson picks up the new font size only
        // once that result is delivered back to it.
        shadowOf(l).clickMenuItem(ViewIds.mnusettings);
        Intent open = shadowOf(l).getNextStartedActivityForResult().intent;
        MemoStep6Settings settings = Robolectric.buildActivity(MemoStep6Settings.class, open).setup().get();
        // In this lesson the one-view-per-page option is disabled.
        assertFalse(settings.findPreference("lesson_one_view_per_site").isEnabled());
        ((android.preference.ListPreference) settings.findPreference("font_size_question")).setValue("24");
        shadowOf(l).receiveResult(open, Activity.RESULT_OK, null);
        assertEquals(24f, ((TextView) l.findViewById(ViewIds.lesson_txtQuestion)).getTextSize(), 0.1f);
    }

    @Test
    public void timedExamTimesOutAndGivesPercentResult() throws Exception {
        card("Frage 1", "Antwort 1", 1);
        card("Frage 2", "Antwort 2", 2);
        // Exam with a time limit: the exam buttons are visible, and the answer is typed into the
        // input field instead of being revealed.
        MemoStep6Lesson l = run(false, true, true);
        assertEquals(View.VISIBLE, l.examButtonsLayout.getVisibility());

        ((TextView) l.findViewById(ViewIds.lesson_txtAnswerInput)).setText("Antwort 1");
        click(l, ViewIds.lesson_cmdNext);
        assertEquals("Frage 2", text(l, ViewIds.lesson_txtQuestion));

        // 2 cards x 10 s: the countdown ends, the timeout dialog's OK checks and gives the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) result.findViewById(ViewIds.exam_result_info)).getText().toString().contains("50"));
        // One of the two cards answered right gives a result containing 50. The newest statistics
        // row is written with type 5.
        assertEquals("5", value("SELECT TestType FROM tabStatistic ORDER BY _id DESC", null));
    }

    @Test
    public void examOfOverAnHourShowsItsHoursInAnyTimeZone() throws Exception {
        // The default zone is switched and then restored in finally, so other tests keep their
        // zone. Kolkata's offset of five and a half hours would shift both hours and minutes if a
        // duration were read as a local time.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            card("Frage 1", "Antwort 1", 1);
            // 3700 s is 1 h 1 min 40 s, so the exam clock has to show 01:01: and not drop the
            // hour.
            seconds = 3700;
            MemoStep6Lesson l = run(false, true, true);
            assertTrue(text(l, ViewIds.lesson_lblExamTime).contains(" 01:01:"));

            ((TextView) l.findViewById(ViewIds.lesson_txtAnswerInput)).setText("Antwort 1");
            click(l, ViewIds.lesson_cmdNext);
            // The time taken, then the time left.
            String result = ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(ViewIds.exam_result_txtRight)).getText().toString();
            assertTrue(result.contains("\r\n00:0") && result.contains("\r\n01:01:"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void choiceAndAllocationCardsAreScored() throws Exception {
        // Two choice cards with the same options, where only ticking Berlin is scored right. Then
        // an allocation card with two drop-downs, and a card whose two options are one character
        // each.
        card("Hauptstadt 1?", "{#Berlin#}\n{>Paris<}", 1);
        long wrong = card("Hauptstadt 2?", "{#Berlin#}\n{>Paris<}", 2);
        card("Tiere?", "<{a Hund a}><{b Katze b}>", 3);
        card("Zahl?", "{*#1#*}{*>2<*}", 4);
        MemoStep6Lesson l = run(false, false, false);

        // Ticking Berlin alone enables only the right button. Ticking Paris alone on the next card
        // enables only the wrong button and sends that card back to level 1.
        tick(l, "Berlin");
        click(l, ViewIds.lesson_cmdEdit);
        assertTrue(l.findViewById(ViewIds.lesson_cmdTrue).isEnabled());
        assertFalse(l.findViewById(ViewIds.lesson_cmdFalse).isEnabled());
        click(l, ViewIds.lesson_cmdTrue);

        tick(l, "Paris");
        click(l, ViewIds.lesson_cmdEdit);
        assertFalse(l.findViewById(ViewIds.lesson_cmdTrue).isEnabled());
        assertTrue(l.findViewById(ViewIds.lesson_cmdFalse).isEnabled());
        click(l, ViewIds.lesson_cmdFalse);
        assertEquals("1", value("SELECT Level FROM tabCard WHERE _id = ?", wrong));

        assertEquals("Tiere?", text(l, ViewIds.lesson_txtQuestion));
        choose(l, ViewIds.lesson_cboAnswer1, "Hund");
        choose(l, ViewIds.lesson_cboAnswer2, "Katze");
        click(l, ViewIds.lesson_cmdEdit);
        assertTrue(l.findViewById(ViewIds.lesson_cmdTrue).isEnabled());
        assertFalse(l.findViewById(ViewIds.lesson_cmdFalse).isEnabled());
        click(l, ViewIds.lesson_cmdTrue);

        // Options of one character, written on one line.
        assertEquals("1|2", options(l));
    }

    /**
     * Texts of the visible answer check boxes among the first three, sorted and joined with "|". A
     * TreeSet makes the result independent of box order and merges equal texts.
     */
    private static String options(Activity a) {
        TreeSet<String> shown = new TreeSet<>();
        for (int id : new int[] {ViewIds.chkAnswer1, ViewIds.chkAnswer2, ViewIds.chkAnswer3}) {
            CheckBox box = a.findViewById(id);
            if (box.getVisibility() == View.VISIBLE) {
                shown.add(box.getText().toString());
            }
        }
        return String.join("|", shown);
    }

    /**
     * Requires the first two check boxes to be visible. It ticks the one labelled with the option
     * and unticks the other, so exactly the wanted option is chosen.
     */
    private static void tick(Activity a, String option) {
        int[] boxes = {ViewIds.chkAnswer1, ViewIds.chkAnswer2};
        for (int id : boxes) {
            CheckBox box = a.findViewById(id);
            assertEquals(View.VISIBLE, box.getVisibility());
            box.setChecked(box.getText().toString().equals(option));
        }
    }

    /**
     * Selects the drop-down entry equal to the option; if several entries match, the last one
     * wins. With no match the selection stays as it was.
     */
    private static void choose(Activity a, int id, String option) {
        Spinner spinner = a.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(option)) {
                spinner.setSelection(i);
            }
        }
    }

    /**
     * Writes a 40 by 30 PNG under PICTURE into the media directory, creating the directory if
     * needed. It then adds the "Bild" card that refers to it and returns the absolute path the
     * screens should pass on.
     */
    private String picture() throws Exception {
        File file = new File(DataUtils.getMediaDir(app, TestData.ROOT), PICTURE);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        card("Bild", "Antwort", 1);
        return file.getAbsolutePath();
    }

    /**
     * Checks that the next started screen is the expected one and carries the path as filePath. It
     * then builds that screen and checks that it stays open with an image loaded.
     */
    private static void opensPicture(Activity from, Class<? extends Activity> screen, String path) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(path, intent.getStringExtra("filePath"));
        Activity shown = Robolectric.buildActivity(screen, intent).setup().get();
        assertFalse(shown.isFinishing());
        assertNotNull(((ImageView) shown.findViewById(ViewIds.mageView)).getDrawable());
    }

    @Test
    public void lessonPictureOpensZoom() throws Exception {
        String path = picture();
        MemoStep6Lesson l = run(false, false, false);
        click(l, ViewIds.lesson_question_showpicture);
        opensPicture(l, MemoStep6ImageZoom.class, path);
    }

    @Test
    public void htmlLessonShowsFirstCardMovesItAndOpensItsPicture() throws Exception {
        String path = picture();
        MemoStep6Lesson_html l = start(MemoStep6Lesson_html.class, false, false, false).get();
        waitFor(() -> l.currentCard != null);
        WebView question = l.findViewById(ViewIds.lesson_txtQuestion);
        // The HTML lesson renders text through WebView.loadData, so the shadow's last loaded data
        // is checked instead of a TextView.
        assertTrue(shadowOf(question).getLastLoadData().data.contains("Bild"));

        l.onOptionsItemSelected(new RoboMenuItem(ViewIds.mnupicturequestion));
        opensPicture(l, MemoStep6Image.class, path);

        long id = l.currentCard.cardId;
        click(l, ViewIds.lesson_cmdEdit);
        assertTrue(shadowOf((WebView) l.findViewById(ViewIds.lesson_txtSolution)).getLastLoadData().data.contains("Antwort"));
        click(l, ViewIds.lesson_cmdTrue);
        assertEquals("2", value("SELECT Level FROM tabCard WHERE _id = ?", id));
    }

    @Test
    public void htmlLessonShowsChoicesOfOneCharacter() throws Exception {
        // In the HTML lesson too, a card whose two options are one character each shows both as
        // separate check boxes.
        card("Zahl?", "{*#1#*}{*>2<*}", 1);
        MemoStep6Lesson_html l = start(MemoStep6Lesson_html.class, false, false, false).get();
        waitFor(() -> l.currentCard != null);
        assertEquals("1|2", options(l));
    }
}
