/*
 * Enters subjects, lessons and cards the way a user does, through MemoStep6Main,
 * MemoStep6SelectInputMT, MemoStep6EditSubject and MemoStep6Edit, and checks the stored rows
 * directly in the SQLite file. openInput opens the input screen from the start screen and waits
 * until its tree adapter is loaded. After each later change, the test waits until that adapter
 * object has been replaced. Dialogs are answered by clicking their buttons and then idling the
 * main looper. Results from child screens are fed back by pausing the input screen, delivering the
 * result and resuming it, which reloads the tree. Further tests cover the free-version card limit,
 * multiple-choice cards, HTML answers, and pictures from the gallery, the camera and the built-in
 * file explorer.
 */
package de.tellalin.tellalin_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static de.tellalin.TestData.idle;
import static de.tellalin.TestData.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import de.tellalin.TellaLin_android.MemoStep6Main;
import de.tellalin.TestData;
import de.tellalin.tellalin_library.data.Card;
import de.tellalin.tellalin_library.data.DataUtils;
import de.tellalin.tellalin_library.data.LearnDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Subjects, lessons and cards entered as a user does it: start screen, input screen, card editor. */
@RunWith(RobolectricTestRunner.class)
public class InputTest {
    private Application app;
    private File data;
    /**
     * Kept so tests can pause and resume the input screen around a delivered result.
     */
    private ActivityController<MemoStep6SelectInputMT> inputCtl;
    private MemoStep6SelectInputMT input;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        // The same data folder that TestData.install fills and the start screen copies the
        // database into.
        data = new File(DataUtils.getDataDir(app, TestData.ROOT));
    }



    /**
     * Opens the database file afresh for each query and returns the first column of the first row,
     * or null when the query yields no row. Values come back as strings, so counts compare as "9".
     */
    private String value(String sql) {
        SQLiteDatabase db = TestData.open(new File(data, TestData.DB).getPath());
        Cursor c = db.rawQuery(sql, null);
        String v = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        db.close();
        return v;
    }

    /** Start screen, then its input button; waits until the tree is loaded. */
    private void openInput() throws Exception {
        // The start screen's setup copies the shipped database when none exists, so the input
        // screen always has a file to read.
        MemoStep6Main main = Robolectric.buildActivity(MemoStep6Main.class).setup().get();
        main.findViewById(R.id.main_input).performClick();
        inputCtl = Robolectric.buildActivity(MemoStep6SelectInputMT.class, shadowOf(main).getNextStartedActivity()).setup();
        input = inputCtl.get();
        // Passing null as the old adapter lets any loaded adapter satisfy the first condition.
        waitLoaded(null);
    }

    /**
     * Waits until the input screen holds an adapter other than old, the list shows that adapter,
     * and no layout is pending, so getChildAt returns rows of the new data. Loading runs off the
     * main thread, so waitFor polls while idling the main looper.
     */
    private void waitLoaded(Object old) throws InterruptedException {
        waitFor(() -> input.subjectAdapter != old && input.listView.getExpandableListAdapter() == input.subjectAdapter
                && !input.listView.isLayoutRequested());
    }

    private void enterName(int menuItem, String name) throws Exception {
        // The dialog's view must be the EditText itself; the name typed there is confirmed with
        // the positive button.
        shadowOf(input).clickMenuItem(menuItem);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(name);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * flatPosition counts visible rows across groups and children: with group 0 expanded, 0 is the
     * subject and 1 its first lesson. getChildAt indexes visible rows, so the row must be on
     * screen.
     */
    private void click(int flatPosition) {
        ExpandableListView list = input.listView;
        list.performItemClick(list.getChildAt(flatPosition), flatPosition, list.getItemIdAtPosition(flatPosition));
        idle();
    }

    private String rowText(int flatPosition, int id) {
        return ((TextView) input.listView.getChildAt(flatPosition).findViewById(id)).getText().toString();
    }

    /**
     * Last activity started for a result; tests hand it back through receiveResult with this
     * intent.
     */
    private IntentForResult started;

    /** Taps the first lesson; returns the card editor it opens (request 4). */
    private ActivityController<MemoStep6Edit> openLesson() {
        // Group 0 is expanded so flat row 1 is the first lesson; tapping it must start the card
        // editor with request code 4.
        input.listView.expandGroup(0);
        idle();
        click(1);
        started = shadowOf(input).getNextStartedActivityForResult();
        assertEquals(4, started.requestCode);
        return Robolectric.buildActivity(MemoStep6Edit.class, started.intent).setup();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void save(Activity a) {
        // Checking enabled first makes a test fail here rather than click a disabled button with
        // no effect.
        assertTrue(a.findViewById(R.id.edit_cmdSave).isEnabled());
        a.findViewById(R.id.edit_cmdSave).performClick();
    }

    /** The editor as administration opens it: the selected card saved, fromAdministration set. */
    private MemoStep6Edit openCard(long cardId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Stores the card id as lastModified and frontType 0 in the saved selection, which the
        // editor opened with fromAdministration reads to choose its card.
        SelectionState s = DataUtils.loadSelection(prefs);
        s.lastModified = cardId;
        s.frontType = 0;
        SharedPreferences.Editor e = prefs.edit();
        DataUtils.saveSelection(e, s);
        // commit writes synchronously, so the selection is stored before the editor below reads
        // it.
        e.commit();
        return Robolectric.buildActivity(MemoStep6Edit.class, new Intent().putExtra("fromAdministration", true)).setup().get();
    }

    private static void press(int button) {
        // The click may post work to the main thread, so the looper is idled before the test
        // inspects the result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The card as LearnDatabase reads it (the texts are stored encoded). */
    private Card read(String idSql) throws Exception {
        // LearnDatabase decodes the stored texts. The id comes from idSql, so "SELECT 5" passes
        // the literal id 5.
        LearnDatabase db = new LearnDatabase(app, TestData.DB, TestData.ROOT);
        Card card = db.getCard(Long.parseLong(value(idSql)));
        db.close();
        return card;
    }

    private static File file(File dir, String name, String content) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(content.getBytes());
        out.close();
        return f;
    }

    @Test
    public void firstSubjectAndLessonOnTheShippedDatabase() throws Exception {
        // On the shipped database the input screen shows the no-content message and an empty tree.
        openInput();
        assertEquals(app.getString(R.string.lesson_msg_no_content_available), message());
        assertEquals(0, input.subjectAdapter.getGroupCount());

        // The adapter before the change; waitLoaded then waits until a different one is shown.
        Object old = input.subjectAdapter;
        enterName(R.id.mnuaddsubject, "Englisch");
        waitLoaded(old);
        assertEquals("Englisch", value("SELECT Subject FROM tabSubject"));
        assertEquals("Englisch", rowText(0, R.id.subject_main_text));
        // A new subject has no cards yet, so its row reads "Karten: 0".
        assertEquals("Karten: 0", rowText(0, R.id.subject_bottom_text));

        // a second subject with the same name is refused
        enterName(R.id.mnuaddsubject, "Englisch");
        // The duplicate name is refused with a message naming it, and tabSubject still holds one
        // row.
        assertEquals(app.getString(R.string.edit_msg_subject_already_exists, "Englisch"), message());
        assertEquals("1", value("SELECT COUNT(*) FROM tabSubject"));

        // Selecting the subject row first makes the new lesson belong to it. The lesson's Subject
        // column holds the subject's _id, and the group stays expanded with the lesson at flat row
        // 1.
        click(0);
        old = input.subjectAdapter;
        enterName(R.id.mnuaddlesson, "Lektion 1");
        waitLoaded(old);
        assertEquals(value("SELECT _id FROM tabSubject"), value("SELECT Subject FROM tabLesson WHERE Lesson = 'Lektion 1'"));
        assertTrue(input.listView.isGroupExpanded(0));
        assertEquals("Lektion 1", rowText(1, R.id.lesson_main_text));
    }

    @Test
    public void deleteLessonWithItsCardsAndRenameSubject() throws Exception {
        // Subject Englisch with Lektion 1 and seven due cards, one at each level 0 to 6.
        TestData.sample(app);
        openInput();
        input.listView.expandGroup(0);
        idle();
        // A RoboMenuItem carries no context-menu position, so getMenuInfo is overridden to report
        // child 0 of group 0, packed as getPackedPositionForChild does.
        MenuItem delete = new RoboMenuItem(R.id.mnudeletelesson) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new ExpandableListView.ExpandableListContextMenuInfo(null, ExpandableListView.getPackedPositionForChild(0, 0), 0);
            }
        };
        input.onContextItemSelected(delete);
        // The adapter is taken before the confirming click, since the reload can begin with that
        // click.
        Object old = input.subjectAdapter;
        press(AlertDialog.BUTTON_POSITIVE);
        waitLoaded(old);
        // Deleting the lesson also removes its seven cards, and group 0 is left with no children.
        assertEquals("0", value("SELECT COUNT(*) FROM tabLesson"));
        assertEquals("0", value("SELECT COUNT(*) FROM tabCard"));
        assertEquals(0, input.subjectAdapter.getChildrenCount(0));

        click(0);
        // Subject row 0 was selected just before, so the subject screen opens on that subject.
        MemoStep6EditSubject edit = openEditSubject(R.id.mnueditsubject);
        EditText name = (EditText) edit.findViewById(R.id.edit_txtSubjectRename);
        name.setText("Spanisch");
        // A key-up event follows setText so the field's key handling sees the new text before the
        // rename button is checked.
        name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_H));
        assertTrue(edit.findViewById(R.id.cmdSubjectRename).isEnabled());
        edit.findViewById(R.id.cmdSubjectRename).performClick();
        assertEquals("Spanisch", value("SELECT Subject FROM tabSubject"));

        // The subject screen's result is delivered between pause and resume; the resume reloads
        // the tree, which waitLoaded detects by the new adapter.
        inputCtl.pause();
        shadowOf(input).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        old = input.subjectAdapter;
        inputCtl.resume();
        waitLoaded(old);
        assertEquals("Spanisch", rowText(0, R.id.subject_main_text));
    }

    @Test
    public void addCardsWithSwappedCardAndCountsOnReturn() throws Exception {
        TestData.sample(app);
        // With add_swapped_card on, one save stores the card plus a copy with question and answer
        // swapped.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("add_swapped_card", true).commit();
        openInput();
        ActivityController<MemoStep6Edit> ctl = openLesson();
        MemoStep6Edit edit = ctl.get();
        assertFalse(edit.findViewById(R.id.edit_cmdSave).isEnabled());
        type(edit, R.id.edit_txtQuestion, "Hund");
        type(edit, R.id.edit_txtAnswer, "dog");
        save(edit);
        // Seven sample cards plus the pair make 9. The newest row has question dog and answer Hund
        // (hint and source in Card), and the row before it has Hund as question.
        assertEquals("9", value("SELECT COUNT(*) FROM tabCard"));
        Card swapped = read("SELECT MAX(_id) FROM tabCard");
        assertEquals("dog", swapped.hint);
        assertEquals("Hund", swapped.source);
        assertEquals("Hund", read("SELECT MAX(_id) - 1 FROM tabCard").hint);
        // After saving, the question field is cleared for the next card.
        assertEquals("", ((TextView) edit.findViewById(R.id.edit_txtQuestion)).getText().toString());

        // The editor is closed through its lifecycle before the result reaches the input screen.
        // The resume then refreshes the counts on lesson row 1 and subject row 0 to "Karten: 9".
        ctl.pause().stop().destroy();
        inputCtl.pause();
        shadowOf(input).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        inputCtl.resume();
        idle();
        assertEquals("Karten: 9", rowText(1, R.id.lesson_bottom_text));
        assertEquals("Karten: 9", rowText(0, R.id.subject_bottom_text));
    }

    @Test
    public void freeVersionRefusesTheNextCardCountingTheSwappedOne() throws Exception {
        long lesson = TestData.sample(app);
        SQLiteDatabase db = TestData.open(new File(data, TestData.DB).getPath());
        // Seven sample cards plus 141 added here (i from 7 to 147) make 148; saving a swapped pair
        // then gives 150, which the free version still allows.
        for (int i = 7; i < 148; i++)
            TestData.card(db, lesson, "F" + i, "A" + i, 1, TestData.PAST);
        db.close();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("add_swapped_card", true).commit();
        openInput();
        MemoStep6Edit edit = openLesson().get();
        type(edit, R.id.edit_txtQuestion, "Hund");
        type(edit, R.id.edit_txtAnswer, "dog");
        save(edit);
        assertEquals("150", value("SELECT COUNT(*) FROM tabCard"));

        // at 149 the pair would make 151
        db = TestData.open(new File(data, TestData.DB).getPath());
        // Deleting the newest row leaves 149, and the next pair would make 151. The save is
        // refused with a message and the count stays 149, so a swapped pair counts as two cards
        // against the limit.
        db.execSQL("DELETE FROM tabCard WHERE _id = (SELECT MAX(_id) FROM tabCard)");
        db.close();
        type(edit, R.id.edit_txtQuestion, "Katze");
        type(edit, R.id.edit_txtAnswer, "cat");
        save(edit);
        assertEquals(app.getString(R.string.edit_msg_add_no_further_cards_in_freeversion), message());
        assertEquals("149", value("SELECT COUNT(*) FROM tabCard"));
    }

    /** Input screen's menu "Fach bearbeiten" (or "Lektion bearbeiten"): the subject screen. */
    private MemoStep6EditSubject openEditSubject(int menuItem) {
        // The menu item starts the subject screen for a result; it is built from that intent and
        // idled so its spinner is filled.
        shadowOf(input).clickMenuItem(menuItem);
        started = shadowOf(input).getNextStartedActivityForResult();
        MemoStep6EditSubject edit = Robolectric.buildActivity(MemoStep6EditSubject.class, started.intent).setup().get();
        idle();
        return edit;
    }

    @Test
    public void deletingTheLastSubjectOfTheSpinnerLeavesTheOther() throws Exception {
        // Two subjects with no lessons on the shipped file, which on its own has no subjects.
        SQLiteDatabase db = TestData.open(TestData.install(app));
        TestData.subject(db, "Biologie");
        TestData.subject(db, "Physik");
        db.close();
        openInput();
        // Flat row 1 is Physik, so the subject screen's spinner opens on it.
        click(1);
        MemoStep6EditSubject edit = openEditSubject(R.id.mnueditsubject);
        Spinner spinner = (Spinner) edit.findViewById(R.id.cboSubjectEdit);
        assertEquals("Physik", spinner.getSelectedItem());

        // Deleting the selected Physik removes its row and leaves one spinner entry, with Biologie
        // now selected.
        edit.findViewById(R.id.cmdSubjectDelete).performClick();
        idle();
        assertNull(value("SELECT _id FROM tabSubject WHERE Subject = 'Physik'"));
        assertEquals(1, spinner.getCount());
        assertEquals("Biologie", spinner.getSelectedItem());

        // After back, the result is delivered and the reloaded tree shows only Biologie.
        edit.findViewById(R.id.cmdBack).performClick();
        inputCtl.pause();
        shadowOf(input).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        Object old = input.subjectAdapter;
        inputCtl.resume();
        waitLoaded(old);
        assertEquals(1, input.subjectAdapter.getGroupCount());
        assertEquals("Biologie", rowText(0, R.id.subject_main_text));
    }

    @Test
    public void editSubjectAddsASubjectTypedOnTheSoftKeyboard() throws Exception {
        TestData.sample(app);
        openInput();
        click(0);
        MemoStep6EditSubject edit = openEditSubject(R.id.mnueditsubject);
        ((EditText) edit.findViewById(R.id.edit_txtSubjectAdd)).setText("Latein");
        // Here setText alone enables the add button; the new subject is stored and the spinner
        // lists both.
        assertTrue(edit.findViewById(R.id.cmdSubjectAdd).isEnabled());
        edit.findViewById(R.id.cmdSubjectAdd).performClick();
        assertEquals("2", value("SELECT COUNT(*) FROM tabSubject"));
        assertEquals(2, ((Spinner) edit.findViewById(R.id.cboSubjectEdit)).getCount());
    }

    @Test
    public void editSubjectStartsTheEditorOnlyForAChosenLesson() throws Exception {
        TestData.sample(app);
        openInput();
        click(0);
        // With only a subject selected, the subject screen's start button is disabled.
        assertFalse(openEditSubject(R.id.mnueditsubject).findViewById(R.id.cmdStart).isEnabled());

        // openLesson selects the lesson, and the editor it starts is not used. The edit-lesson
        // menu then opens the subject screen with start enabled, and the editor it starts is
        // titled with subject and lesson joined by " - ".
        openLesson();
        MemoStep6EditSubject edit = openEditSubject(R.id.mnueditlesson);
        assertTrue(edit.findViewById(R.id.cmdStart).isEnabled());
        edit.findViewById(R.id.cmdStart).performClick();
        Intent intent = shadowOf(edit).getNextStartedActivity();
        assertEquals("Englisch - Lektion 1", Robolectric.buildActivity(MemoStep6Edit.class, intent).setup().get().getTitle().toString());
    }

    @Test
    public void optionsMenuBackClosesTheInputScreen() throws Exception {
        openInput();
        // The options menu's back item finishes the input screen.
        shadowOf(input).clickMenuItem(R.id.mnuback);
        assertTrue(input.isFinishing());
    }

    @Test
    public void multipleChoiceRoundTripThenEditAndDeleteFromAdministration() throws Exception {
        TestData.sample(app);
        openInput();
        MemoStep6Edit edit = openLesson().get();
        // The MC button switches the editor to multiple choice; answers go in fields 1, 2 and 8,
        // with only 8 checked.
        edit.findViewById(R.id.edit_cmdMc).performClick();
        type(edit, R.id.edit_txtQuestion, "Farben?");
        type(edit, R.id.edit_txtAnswer1, "rot");
        type(edit, R.id.edit_txtAnswer2, "blau");
        type(edit, R.id.edit_txtAnswer8, "grün");
        ((CheckBox) edit.findViewById(R.id.edit_chkAnswer8)).setChecked(true);
        save(edit);
        long id = Long.parseLong(value("SELECT MAX(_id) FROM tabCard"));

        // Reopened, the answers are packed in order without gaps: grün from field 8 now sits in
        // field 3 with its check mark, and field 1 stays unchecked.
        edit = openCard(id);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.edit_layout_mc).getVisibility());
        assertEquals("rot", ((TextView) edit.findViewById(R.id.edit_txtAnswer1)).getText().toString());
        assertEquals("grün", ((TextView) edit.findViewById(R.id.edit_txtAnswer3)).getText().toString());
        assertFalse(((CheckBox) edit.findViewById(R.id.edit_chkAnswer1)).isChecked());
        assertTrue(((CheckBox) edit.findViewById(R.id.edit_chkAnswer3)).isChecked());

        // edit and save: the card is updated and the editor closes with RESULT_OK
        type(edit, R.id.edit_txtQuestion, "Welche Farben?");
        // Saving from administration updates the same row and finishes with RESULT_OK; the new
        // question text is read back as hint.
        save(edit);
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("Welche Farben?", read("SELECT " + id).hint);

        // delete: "No" keeps the card, "Yes" deletes it
        edit = openCard(id);
        // Delete asks first: the negative button keeps both the editor and the row, the positive
        // one deletes the row and finishes.
        edit.findViewById(R.id.edit_cmdDeleteCard).performClick();
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(edit.isFinishing());
        assertEquals("1", value("SELECT COUNT(*) FROM tabCard WHERE _id = " + id));
        edit.findViewById(R.id.edit_cmdDeleteCard).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(edit.isFinishing());
        assertNull(value("SELECT _id FROM tabCard WHERE _id = " + id));
    }

    @Test
    public void savingAnHtmlAnswerKeepsItsFormattingAndPictures() throws Exception {
        long lesson = TestData.sample(app);
        SQLiteDatabase db = TestData.open(new File(data, TestData.DB).getPath());
        // The answer is HTML with a bold word and the same picture twice; only the question is
        // edited below.
        long id = TestData.card(db, lesson, "Hauptstadt?", "<html><body><b>Rom</b> <img src=\"rom.png\"/><img src=\"rom.png\"/></body></html>", 1, TestData.PAST);
        db.close();
        Robolectric.buildActivity(MemoStep6Main.class).setup();
        MemoStep6Edit edit = openCard(id);
        type(edit, R.id.edit_txtQuestion, "Hauptstadt Italiens?");
        save(edit);
        assertTrue(edit.isFinishing());
        // The stored answer must still hold the bold tag and both img tags exactly as inserted.
        String answer = read("SELECT " + id).source;
        assertTrue(answer, answer.contains("<b>Rom</b> <img src=\"rom.png\"/><img src=\"rom.png\"/>"));
    }

    private static void open(ListView list, String entry) {
        // Searches positions from 0 until the item equals entry, then clicks that position without
        // a row view; entry must be in the list.
        int position = 0;
        while (!entry.equals(list.getItemAtPosition(position)))
            position++;
        list.performItemClick(null, position, 0);
    }

    @Test
    public void picturesFromGalleryCameraAndFileExplorer() throws Exception {
        TestData.sample(app);
        // With the camera feature on, the picture choice offers the camera as its negative button.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        openInput();
        MemoStep6Edit edit = openLesson().get();
        File media = new File(DataUtils.getMediaDir(app, TestData.ROOT));

        // question picture from the gallery
        File picture = file(Environment.getExternalStorageDirectory(), "urlaub.png", "PNG-Bild");
        // The positive button of the picture choice starts ACTION_GET_CONTENT. The returned file
        // is copied into the media folder under 32 hex digits plus its own extension, .png here,
        // with its content unchanged.
        edit.findViewById(R.id.edit_question_showpicture).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(edit.currentCard.front.matches("[0-9a-f]{32}\\.png"));
        assertEquals("PNG-Bild", new String(Files.readAllBytes(new File(media, edit.currentCard.front).toPath())));

        // answer picture from the camera
        edit.findViewById(R.id.edit_answer_showpicture).performClick();
        press(AlertDialog.BUTTON_NEGATIVE);
        IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera result carries no data, so the photo must already exist as ms6tmpimg in
        // external storage; it is stored under a 32-hex-digit name ending in .jpg.
        file(Environment.getExternalStorageDirectory(), "ms6tmpimg", "Foto");
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertTrue(edit.currentCard.answerImageFile.matches("[0-9a-f]{32}\\.jpg"));
        type(edit, R.id.edit_txtQuestion, "Wo?");
        type(edit, R.id.edit_txtAnswer, "Rom");
        save(edit);
        // After saving, PictureFileQuestion names the copied media file, whose length equals that
        // of "PNG-Bild", 8 bytes.
        assertEquals("PNG-Bild".length(), new File(media, value("SELECT PictureFileQuestion FROM tabCard WHERE _id = (SELECT MAX(_id) FROM tabCard)")).length());

        // with the built-in explorer: it starts in the data folder, lists folders and pictures, goes down and returns the file
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("internal_explorer", true).commit();
        // With internal_explorer on, the positive button starts FileExplorer instead, opening in
        // the data folder.
        edit = openLesson().get();
        // Test tree: Bilder with a picture and a text file, and an unreadable Gesperrt folder.
        // Ordner holds 20 subfolders (o10 to o29) plus z.gif, so the picture row is reached only
        // after scrolling.
        file(new File(data, "Bilder"), "a.png", "A");
        file(new File(data, "Bilder"), "b.txt", "B");
        File locked = new File(data, "Gesperrt");
        locked.mkdir();
        locked.setReadable(false);
        for (int i = 10; i < 30; i++)
            new File(data, "Ordner/o" + i).mkdirs();
        file(new File(data, "Ordner"), "z.gif", "Z");
        edit.findViewById(R.id.edit_answer_showpicture).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        pick = shadowOf(edit).getNextStartedActivityForResult();
        FileExplorer explorer = Robolectric.buildActivity(FileExplorer.class, pick.intent).setup().get();
        ListView list = (ListView) explorer.findViewById(R.id.file_list);
        assertEquals(data.getPath(), explorer.getTitle().toString());
        // Row 0 is the way up; folders are listed as "/name/" and files with a leading slash.
        assertEquals("..", list.getItemAtPosition(0));
        // a folder that cannot be read shows only the way up
        open(list, "/Gesperrt/");
        // Entering a folder sets the title to its full path.
        assertEquals(locked.getPath(), explorer.getTitle().toString());
        assertEquals(1, list.getAdapter().getCount());
        locked.setReadable(true);
        open(list, "..");
        // scrolled down, the picture without an icon of its own does not keep a folder row's icon
        open(list, "/Ordner/");
        // The list is laid out before scrolling three heights, so the last visible row is z.gif
        // drawn in a reused view.
        idle();
        for (int i = 0; i < 3; i++)
            list.scrollListBy(list.getHeight());
        View row = list.getChildAt(list.getChildCount() - 1);
        assertEquals("z.gif", ((TextView) row.findViewById(R.id.file_name)).getText().toString());
        assertNull(((ImageView) row.findViewById(R.id.file_icon)).getDrawable());
        open(list, "..");
        open(list, "/Bilder/");
        // Bilder lists ".." and a.png only, since b.txt is not offered as a picture.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("/a.png", list.getItemAtPosition(1));
        // Tapping a file finishes the explorer with file_name a.png; handing that result to the
        // editor copies the file's "A" into the media folder.
        list.performItemClick(null, 1, 0);
        assertTrue(explorer.isFinishing());
        Intent result = shadowOf(explorer).getResultIntent();
        assertEquals("a.png", result.getStringExtra("file_name"));
        shadowOf(edit).receiveResult(pick.intent, shadowOf(explorer).getResultCode(), result);
        assertEquals("A", new String(Files.readAllBytes(new File(media, edit.currentCard.answerImageFile).toPath())));
    }

    @Test
    public void fileBrowserClosesOnAContentLink() {
        // Built without an intent, the browser starts a picker for a result at once; a content URI
        // returned to it makes it finish.
        MemoStep6FileBrowser browser = Robolectric.buildActivity(MemoStep6FileBrowser.class).setup().get();
        IntentForResult pick = shadowOf(browser).getNextStartedActivityForResult();
        shadowOf(browser).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        assertTrue(browser.isFinishing());
    }
}
