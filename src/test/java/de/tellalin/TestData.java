package de.tellalin;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;
import android.os.Looper;

import de.tellalin.tellalin_library.data.DataUtils;

import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: the shipped database in the data folder (where MemoStep6Main's first start puts it),
 * and subjects, lessons and cards inserted with parameterised SQL.
 */
public final class TestData {
    public static final String DB = "Data_Android.db";
    public static final String ROOT = "TellaLin";
    public static final String PAST = "2020-01-01 00:00:00";

    /** Mounts external storage, copies assets/Data_Android.db into the data folder; returns its path. */
    public static String install(Context context) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(DataUtils.getDataDir(context, ROOT));
        dir.mkdirs();
        File file = new File(dir, DB);
        try (InputStream in = context.getAssets().open(DB); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file.getAbsolutePath();
    }

    public static SQLiteDatabase open(String path) {
        return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /** A subject of user 1; returns its id. */
    public static long subject(SQLiteDatabase db, String name) {
        return insert(db, "INSERT INTO tabSubject (Subject, User, PublisherId, SerialCode, ContentSerialCode, TransferFlag)"
                + " VALUES (?, 1, 0, '', '', 0)", name);
    }

    public static long lesson(SQLiteDatabase db, long subjectId, String name) {
        return insert(db, "INSERT INTO tabLesson (Lesson, Subject) VALUES (?, ?)", name, "" + subjectId);
    }

    /** A plain-text forward card; nextDate as "yyyy-MM-dd HH:mm:ss" (PAST makes it due). */
    public static long card(SQLiteDatabase db, long lessonId, String question, String answer, int level, String nextDate) {
        return insert(db, "INSERT INTO tabCard (Lesson, Question, Answer, OriginDate, LastDate, NextDate, Level, Reverse,"
                + " ContentId, LicenceId, ModifycationDate) VALUES (?, ?, ?, ?, ?, ?, ?, 0, '', '', ?)",
                "" + lessonId, question, answer, PAST, PAST, nextDate, "" + level, PAST);
    }

    /** install() plus subject "Englisch", lesson "Lektion 1" and one due card at each level 0..6; returns the lesson id. */
    public static long sample(Context context) throws Exception {
        SQLiteDatabase db = open(install(context));
        long lesson = lesson(db, subject(db, "Englisch"), "Lektion 1");
        for (int level = 0; level <= 6; level++) {
            card(db, lesson, "Frage " + level, "Antwort " + level, level, PAST);
        }
        db.close();
        return lesson;
    }

    private static long insert(SQLiteDatabase db, String sql, String... args) {
        SQLiteStatement statement = db.compileStatement(sql);
        statement.bindAllArgsAsStrings(args);
        long id = statement.executeInsert();
        statement.close();
        return id;
    }

    /** Runs what is posted to the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (up to 5 s) for a loading thread, running the main thread's posts meanwhile. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
