/*
 * Robolectric tests of the data layer: LearnDatabase's card queries and schema upgrade, and
 * StudySession's adding and updating of cards. Each test starts from a freshly installed database
 * with one subject and one lesson, created through the test's own connection db. That connection
 * must be closed before LearnDatabase or StudySession opens the same file by name.
 */
package de.tellalin.tellalin_library.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.tellalin.TestData;
import de.tellalin.tellalin_library.SelectionState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
    /**
     * A 32-character string joined to one-letter prefixes, so the four file fields of a card hold
     * distinct values.
     */
    private static final String FILE = "0123456789abcdef0123456789abcdef";
    private Context context;
    private SQLiteDatabase db;
    private long lesson;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // licenseState is static, so it is reset before each test to keep one test's value from
        // carrying into the next.
        DataUtils.licenseState = 0;
        db = TestData.open(TestData.install(context));
        lesson = TestData.lesson(db, TestData.subject(db, "Englisch"), "Lektion 1");
    }

    /**
     * A training selection for the test lesson: its id in hintStatus, frontLevel 1, opened on
     * TestData.DB under TestData.ROOT.
     */
    private StudySession training() {
        SelectionState selection = new SelectionState();
        selection.hintStatus = (int) lesson;
        selection.frontLevel = 1;
        return new StudySession(context, selection, TestData.DB, TestData.ROOT);
    }

    private LearnDatabase database() {
        return new LearnDatabase(context, TestData.DB, TestData.ROOT);
    }

    @Test
    public void cardsComeBackGroupedByLevel() throws Exception {
        // Levels go in out of order and repeated (three 1s, two 2s, three 3s), so the queries have
        // to regroup them.
        for (int level : new int[] {3, 1, 2, 1, 3, 1, 2, 3}) {
            TestData.card(db, lesson, "q", "a", level, TestData.PAST);
        }
        db.close();
        LearnDatabase database = database();
        assertGrouped(database.getDueCards((int) lesson, 0, false, false, false, (byte) 0, (byte) 0, (byte) 6, 0, false));
        assertGrouped(database.getSortedLearningCards((int) lesson, 0, false, false, false, (byte) 0, (byte) 0, (byte) 6, 0, false));
    }

    /**
     * All eight cards must come back and box must never fall from one card to the next, e.g. 1 1 1
     * 2 2 3 3 3; order within a level is not checked.
     */
    private static void assertGrouped(List cards) {
        assertEquals(8, cards.size());
        for (int i = 1; i < cards.size(); i++) {
            assertTrue(((Card) cards.get(i - 1)).box <= ((Card) cards.get(i)).box);
        }
    }

    @Test
    public void version3FileUpgradesToVersion5() throws Exception {
        // The card is inserted before the columns are dropped, so it has to survive the upgrade.
        long card = TestData.card(db, lesson, "alt", "old", 1, TestData.PAST);
        String[] added = {"tabStatistic.StartTime2", "tabStatistic.EndTime2", "tabCard.htmlQuestion", "tabCard.htmlAnswer",
                "tabUser.UserIdMaster", "tabStatistic.AllowedExamDuration", "tabStatistic.IsExamDuration",
                "tabCard.AdditionalInfoQ", "tabCard.AdditionalInfoA", "tabCard.AdditionalInfo", "tabCard.Bookmark",
                "tabLesson.AllowedExamDuration", "tabLesson.LessonInfo", "tabSettings.MinDesktopAppVersion",
                "tabSettings.MinMobileAppVersion", "tabSubject.Icon"};
        for (String column : added) {
            // Each entry is "table.column" and splits at the dot into the two parts of the ALTER
            // statement.
            String[] part = column.split("\\.");
            db.execSQL("ALTER TABLE " + part[0] + " DROP COLUMN " + part[1]);
        }
        // Marks the file as version 3, so the upgrade has steps left to run.
        db.execSQL("UPDATE tabSettings SET Version = 3");
        db.close();

        LearnDatabase database = database();
        assertTrue(database.upgradeDatabase(database.getVersion()));
        assertEquals(5, database.getVersion());
        assertEquals(0, database.getMinMobileAppVersion());
        assertEquals("Benutzer", ((Settings2) database.getUsers().get(1)).userName);
        // The card was created with "old" as its second text, and it must still read back as its
        // source after the upgrade.
        assertEquals("old", database.getCard(card).source);
    }

    @Test
    public void savedCardKeepsEveryEditorField() throws Exception {
        db.close();
        StudySession session = training();
        // Every editor field is then set, including box 1 and active false; addCard returns 1.
        Card card = session.createEmptyCard();
        card.hint = "Wie heißt's?";
        card.source = "<html><body>So</body></html>";
        card.front = "q" + FILE;
        card.answerImageFile = "a" + FILE;
        card.questionAudioFile = "b" + FILE;
        card.answerAudioFile = "c" + FILE;
        card.back = "###";
        card.category = "###";
        card.box = 1;
        card.active = false;
        assertEquals(1, session.addCard(card));

        LearnDatabase database = database();
        // The new card is the lesson's only card, so it comes back at index 0.
        Card read = (Card) database.getSortedLearningCards((int) lesson, 0, false, false, false, (byte) 0, (byte) 0, (byte) 6, 0, false).get(0);
        assertSameFields(card, read);
        read.hint = "Neu";
        read.source = "new";
        // An empty front and a new audio name check that update overwrites fields rather than only
        // filling empty ones.
        read.front = "";
        read.answerAudioFile = "d" + FILE;
        assertEquals(1, session.updateCard(read));
        assertSameFields(read, database.getCard(read.cardId));
    }

    /**
     * Compares lessonId and the nine fields the test writes; active is set but not compared.
     */
    private static void assertSameFields(Card expected, Card actual) {
        assertEquals(expected.lessonId, actual.lessonId);
        assertEquals(expected.hint, actual.hint);
        assertEquals(expected.source, actual.source);
        assertEquals(expected.front, actual.front);
        assertEquals(expected.answerImageFile, actual.answerImageFile);
        assertEquals(expected.questionAudioFile, actual.questionAudioFile);
        assertEquals(expected.answerAudioFile, actual.answerAudioFile);
        assertEquals(expected.back, actual.back);
        assertEquals(expected.category, actual.category);
        assertEquals(expected.box, actual.box);
    }
}
