/*
 * Shows learning statistics from a LearnDatabase in seven columns, newest period first, in three
 * sections (tutorial, training, exam), plus a row of per-level card counts. onResume and each of
 * the three period buttons go through openDatabaseAndLoad, which reopens the database named in the
 * preferences, shows the non-cancelable spinner dialog 20 and starts a StatisticsLoadThread.
 * setPeriodRange reads periodType and fills periodStats0 to periodStats6 with one computeStats
 * query per window. refreshStatisticViews writes those seven objects and matching column headers
 * into the TextViews bound in onCreate, and refreshLevelViews fills the level row from the same
 * open database. The database object exists only from openDatabaseAndLoad until onPause or
 * onDestroy, which close it and set it to null.
 */
package de.tellalin.tellalin_library;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.tellalin.tellalin_library.data.DataUtils;
import de.tellalin.tellalin_library.data.LearnDatabase;
import de.tellalin.tellalin_library.data.LevelCounts;
import de.tellalin.tellalin_library.data.SessionRecord;
import de.tellalin.tellalin_library.data.Statistics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Registers itself as the click listener of the days, weeks and month buttons, so onClick receives
 * all three and tells them apart by view id.
 */
public class MemoStep6StatisticsValues extends MemoStep6Base implements View.OnClickListener
{
    /**
     * Column headers of the tutorial section. Suffix 1 is the current period and suffix 7 is the
     * period six steps back, matching periodStats0 to periodStats6.
     */
    private TextView tutorialDate1; // 1. Header Tutorial
    private TextView tutorialDate2;
    private TextView tutorialDate3;
    private TextView tutorialDate4;
    private TextView tutorialDate5;
    private TextView tutorialDate6;
    private TextView tutorialDate7;

    /**
     * Tutorial time per column, filled from formatElapsed of the matching periodStats object.
     */
    private TextView tutorialDuration1;
    private TextView tutorialDuration2;
    private TextView tutorialDuration3;
    private TextView tutorialDuration4;
    private TextView tutorialDuration5;
    private TextView tutorialDuration6;
    private TextView tutorialDuration7;

    /**
     * Number of type 4 records in each column's window.
     */
    private TextView tutorialSessions1;
    private TextView tutorialSessions2;
    private TextView tutorialSessions3;
    private TextView tutorialSessions4;
    private TextView tutorialSessions5;
    private TextView tutorialSessions6;
    private TextView tutorialSessions7;

    /**
     * Sum of numOfCardsLearned over the type 4 records of each window.
     */
    private TextView tutorialCards1;
    private TextView tutorialCards2;
    private TextView tutorialCards3;
    private TextView tutorialCards4;
    private TextView tutorialCards5;
    private TextView tutorialCards6;
    private TextView tutorialCards7;

    /**
     * Training headers. In week mode they are copied from the tutorial headers; in day and month
     * mode they are computed with the same formula as the tutorial headers.
     */
    private TextView trainingDate1; // 2. Header Training
    private TextView trainingDate2;
    private TextView trainingDate3;
    private TextView trainingDate4;
    private TextView trainingDate5;
    private TextView trainingDate6;
    private TextView trainingDate7; // 2. Header Training

    /**
     * Training time per column, filled from formatTrainingTime of the matching periodStats object.
     */
    private TextView trainingDuration1;
    private TextView trainingDuration2;
    private TextView trainingDuration3;
    private TextView trainingDuration4;
    private TextView trainingDuration5;
    private TextView trainingDuration6;
    private TextView trainingDuration7;

    /**
     * Number of type 1 records in each window.
     */
    private TextView trainingSessions1; // 7-Spaltigen Training-Daten
    private TextView trainingSessions2;
    private TextView trainingSessions3;
    private TextView trainingSessions4;
    private TextView trainingSessions5;
    private TextView trainingSessions6;
    private TextView trainingSessions7;

    /**
     * Sum of numOfKnownCards over the type 1 records of each window.
     */
    private TextView trainingCorrect1;
    private TextView trainingCorrect2;
    private TextView trainingCorrect3;
    private TextView trainingCorrect4;
    private TextView trainingCorrect5;
    private TextView trainingCorrect6;
    private TextView trainingCorrect7;

    /**
     * Sum of numOfWrongCards over the type 1 records; bound to the stat_train_uncorrect ids in
     * onCreate.
     */
    private TextView trainingIncorrect1;
    private TextView trainingIncorrect2;
    private TextView trainingIncorrect3;
    private TextView trainingIncorrect4;
    private TextView trainingIncorrect5;
    private TextView trainingIncorrect6;
    private TextView trainingIncorrect7;

    /**
     * Sum of numOfCardsLearned over the type 1 records of each window.
     */
    private TextView trainingCards1;
    private TextView trainingCards2;
    private TextView trainingCards3;
    private TextView trainingCards4;
    private TextView trainingCards5;
    private TextView trainingCards6;
    private TextView trainingCards7;

    /**
     * Exam headers, filled the same way as the training headers.
     */
    private TextView examDate1; // 3. Header Examen
    private TextView examDate2;
    private TextView examDate3;
    private TextView examDate4;
    private TextView examDate5;
    private TextView examDate6;
    private TextView examDate7; // 3. Header Examen

    /**
     * Exam time per column, filled from formatExamTime of the matching periodStats object.
     */
    private TextView examDuration1;
    private TextView examDuration2;
    private TextView examDuration3;
    private TextView examDuration4;
    private TextView examDuration5;
    private TextView examDuration6;
    private TextView examDuration7;

    /**
     * Number of records with testType 2, 3 or 5 in each window; all three types count together as
     * exam sessions.
     */
    private TextView examSessions1;
    private TextView examSessions2;
    private TextView examSessions3;
    private TextView examSessions4;
    private TextView examSessions5;
    private TextView examSessions6;
    private TextView examSessions7;

    /**
     * Sum of numOfKnownCards over the exam-type records of each window.
     */
    private TextView examCorrect1;
    private TextView examCorrect2;
    private TextView examCorrect3;
    private TextView examCorrect4;
    private TextView examCorrect5;
    private TextView examCorrect6;
    private TextView examCorrect7;

    /**
     * Sum of numOfWrongCards over the exam-type records; bound to the stat_exam_uncorrect ids.
     */
    private TextView examIncorrect1;
    private TextView examIncorrect2;
    private TextView examIncorrect3;
    private TextView examIncorrect4;
    private TextView examIncorrect5;
    private TextView examIncorrect6;
    private TextView examIncorrect7;

    /**
     * Sum of numOfCardsLearned over the exam-type records of each window.
     */
    private TextView examCards1;
    private TextView examCards2;
    private TextView examCards3;
    private TextView examCards4;
    private TextView examCards5;
    private TextView examCards6;
    private TextView examCards7;

    /**
     * Level row: levelTextN shows countN of the LevelCounts returned by getLevelCounts(-1). Unlike
     * the other rows, these views do not depend on periodType.
     */
    private TextView levelText0; // 4. Header Lernprogress
    private TextView levelText1;
    private TextView levelText2;
    private TextView levelText3;
    private TextView levelText4;
    private TextView levelText5;
    private TextView levelText6; // 4. Header Lernprogress

    /**
     * The three buttons set periodType to 0, 1 and 2 respectively and then trigger a full reload.
     */
    private Button daysButton; // Days
    private Button weeksButton; // Weeks
    private Button monthButton; // Month

    /**
     * databaseName and rootDir are read once in loadPreferences and default to "" when the
     * preference is missing; they go straight to the LearnDatabase constructor.
     */
    private String databaseName = "";
    private String rootDir = "";
    private String placeholder = "";

    /**
     * Set to this in onCreate; used as the context of the error dialog in openDatabaseAndLoad.
     */
    private Context activityContext;

    /**
     * Package-private and recreated on every openDatabaseAndLoad. computeStats, setPeriodRange and
     * refreshLevelViews dereference it without a null check, so they need it open.
     */
    LearnDatabase database = null;
    /**
     * Created in onCreate on the main thread, so it is bound to the main looper and work posted to
     * it runs where the views may be touched.
     */
    Handler handler = null;
    /**
     * Package-private flag, reset to false before each load is started.
     */
    boolean loadFailed = false;
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Result of computeStats for each of the seven windows, 0 being the current period. They are
     * null until setPeriodRange has run; refreshStatisticViews then substitutes empty Statistics
     * objects for any that are still null.
     */
    private Statistics periodStats0 = null;
    private Statistics periodStats1 = null;
    private Statistics periodStats2 = null;
    private Statistics periodStats3 = null;
    private Statistics periodStats4 = null;
    private Statistics periodStats5 = null;
    private Statistics periodStats6 = null;
    /**
     * Window bounds that setPeriodRange moves back step by step. refreshStatisticViews overwrites
     * startDate with the current time for its header labels, so neither field keeps a meaning
     * between calls.
     */
    private Date startDate = new Date();
    private Date endDate = new Date();

    // 0 = Tag; 1 = Woche; 2 = Monat
    private byte periodType = 0;
    boolean levelsShown = false;

    /**
     * Computes the by-category Statistics object for specific fromDate and toDate range.
     *
     * @param fromDate Start date as {@link java.util.Date fromDate}.
     * @param toDate   End date as {@link java.util.Date toDate}.
     * @return {@link de.tellalin.tellalin_library.data.Statistics Statistics}
     */
    private Statistics computeStats(Date fromDate, Date toDate)
    {
        // Returned unchanged, with every counter at its default, when the range has no records. It
        // is returned partly filled when ParseException interrupts the loop.
        Statistics statistics = new Statistics();

        SessionRecord record;
        List<SessionRecord> records = new ArrayList<>();
        // A 1-based position in the list. It chooses which record supplies firstStartTime (the
        // first one) and lastEndTime (the last one). With a single record, both values come from
        // that record.
        int index = 0;

        // Only ParseException is caught here. It stops accumulation and leaves the sums gathered
        // so far in the returned object. Any other exception reaches the caller.
        try
        {
            // Hole alle Session Records
            records = database.getStatistics(fromDate, toDate);
            // For an empty range the whole block is skipped, so timeSpan, weightedTimeSpan and
            // both per-answer values keep their defaults.
            if (records.size() != 0)
            {
                // The iterator is raw, which is why each element needs the explicit SessionRecord
                // cast below.
                for (Iterator iterator = records.iterator(); iterator.hasNext(); )
                {
                    record = (SessionRecord) iterator.next();
                    // Incremented before the switch. A record whose testType is not 1 to 5
                    // therefore still counts for the first and last times while adding to no
                    // counter.
                    index++;
                    // first date
                    if (index == 1)
                        statistics.firstStartTime = record.startTime.getTime();
                    // last date
                    if (index >= records.size())
                        statistics.lastEndTime = record.endTime.getTime();

                    // Behandle alle Zeilentypen
                    switch (record.testType)
                    {
                        // Type 1 is training. Within a single call, trainingCards and
                        // trainingCardsTotal receive exactly the same sum.
                        case 1:
                            statistics.trainingCards += record.numOfCardsLearned;
                            statistics.trainingCorrect += record.numOfKnownCards;
                            statistics.trainingWrong += record.numOfWrongCards;
                            statistics.trainingSessions += 1;
                            statistics.trainingCardsTotal += record.numOfCardsLearned;
                            statistics.trainingSeconds += record.learnDuration;
                            break;

                        // Types 2, 3 and 5 are merged into the exam figures. pausedMillis is
                        // accumulated only for these types.
                        case 2:
                        case 3:
                        case 5:
                            statistics.examCards += record.numOfCardsLearned;
                            statistics.examCorrect += record.numOfKnownCards;
                            statistics.examWrong += record.numOfWrongCards;
                            statistics.examSessions += 1;
                            statistics.examCardsTotal += record.numOfCardsLearned;
                            statistics.examSeconds += record.learnDuration;
                            statistics.examPausedMillis += record.pausedMillis;
                            break;

                        // Type 4 is tutorial. It records sessions, cards and seconds, but no
                        // correct or wrong counts.
                        case 4:
                            statistics.tutorialSessions += 1;
                            statistics.tutorialCards += record.numOfCardsLearned;
                            statistics.tutorialSeconds += record.learnDuration;
                            break;
                    }
                }
                // Guards against dividing by zero: a window whose training records have no known
                // or wrong cards keeps the default trainingSecondsPerAnswer. For example,
                // learnDuration 60 with 8 known and 2 wrong gives 60 / (8 + 2) = 6.
                if ((statistics.trainingCorrect + statistics.trainingWrong) > 0)
                {
                    statistics.trainingSecondsPerAnswer = (statistics.trainingSeconds / (statistics.trainingCorrect + statistics.trainingWrong));
                }
                // The same guard and formula as the training case, applied to the exam sums.
                if ((statistics.examCorrect + statistics.examWrong) > 0)
                {
                    statistics.examSecondsPerAnswer = (statistics.examSeconds / (statistics.examCorrect + statistics.examWrong));
                }
                // Both time values are divided by 100 before the span is formed. Example:
                // getTime() values 1000000 and 1360000 become 10000 and 13600, so timeSpan is 3600
                // and weightedTimeSpan is 3600 * 20 = 72000.
                statistics.lastEndTime = statistics.lastEndTime / 100;
                statistics.firstStartTime = statistics.firstStartTime / 100;
                statistics.timeSpan = statistics.lastEndTime - statistics.firstStartTime;
                statistics.weightedTimeSpan = statistics.timeSpan * 20;
            }
        } catch (ParseException e)
        {
        }
        return statistics;
    }

    /**
     * Called from onResume and from onClick, so every period switch closes the database, opens it
     * again and restarts the whole load.
     */
    private void openDatabaseAndLoad()
    {
        try
        {
            // Closing the previous instance first means the activity never holds two LearnDatabase
            // objects at once.
            if (database != null)
            {
                // Database is already open, close it.
                database.close();
                database = null;
            }
            // Uses the rootDir and databaseName read in loadPreferences; if the constructor
            // throws, the catch below handles it.
            database = new LearnDatabase(this, databaseName, rootDir);
        } catch (Exception ex)
        {
            // The message appends ex.toString() to the resource text. After finish() the method
            // returns, so neither the spinner nor the load thread is started.
            new AlertDialog.Builder(activityContext)
                    .setTitle(getString(R.string.error_title_open_database))
                    .setMessage(getString(R.string.error_message_open_database) + " " + ex.toString())
                    .setPositiveButton(getString(R.string.back_menu_text), null).create().show();
            finish();
            return;
        }
        // The spinner is shown before the thread starts, so it is already visible when loading
        // begins. A failure of an earlier load does not block this one.
        loadFailed = false;
        // Dialog id 20 is the spinner built in onCreateDialog and removed in onDestroy.
        showDialog(20);
        (new StatisticsLoadThread(this)).start();
    }

    /**
     * Fills periodStats0 to periodStats6 for the current periodType. Each window is a separate
     * database query through computeStats, so one call makes seven queries. A periodType outside 0
     * to 2 matches no case and leaves all seven objects as they were. It needs an open database.
     */
    final void setPeriodRange()
    {
        // Used only in the week case, both to find the last day of the week and later to read
        // WEEK_OF_YEAR.
        Calendar calender = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");

        // The deprecated Date setters work in the default time zone. That makes the day window run
        // from local 00:00:01 to 23:59:59 today; the month case reuses the start value.
        startDate = new Date();
        startDate.setHours(0);
        startDate.setMinutes(0);
        startDate.setSeconds(1);
        endDate = new Date();
        endDate.setHours(23);
        endDate.setMinutes(59);
        endDate.setSeconds(59);

        switch (periodType)
        {
            // Column k covers the day k days before today: periodStats0 is today and periodStats6
            // is six days ago. This is the same order refreshStatisticViews uses for the day
            // headers.
            case 0: // Days
                periodStats0 = computeStats(startDate, endDate);
                // Both bounds move back together by the same amount, so every window keeps the
                // same time of day at each end.
                startDate = DataUtils.addDays(startDate, -1);
                endDate = DataUtils.addDays(endDate, -1);
                periodStats1 = computeStats(startDate, endDate);
                startDate = DataUtils.addDays(startDate, -1);
                endDate = DataUtils.addDays(endDate, -1);
                periodStats2 = computeStats(startDate, endDate);
                startDate = DataUtils.addDays(startDate, -1);
                endDate = DataUtils.addDays(endDate, -1);
                periodStats3 = computeStats(startDate, endDate);
                startDate = DataUtils.addDays(startDate, -1);
                endDate = DataUtils.addDays(endDate, -1);
                periodStats4 = computeStats(startDate, endDate);
                startDate = DataUtils.addDays(startDate, -1);
                endDate = DataUtils.addDays(endDate, -1);
                periodStats5 = computeStats(startDate, endDate);
                startDate = DataUtils.addDays(startDate, -1);
                endDate = DataUtils.addDays(endDate, -1);
                periodStats6 = computeStats(startDate, endDate);
                break;

            // Worked values for the formula below: a first day of week of SUNDAY (1) gives (1 + 5)
            // % 7 + 1 = 7, SATURDAY; MONDAY (2) gives (2 + 5) % 7 + 1 = 1, SUNDAY.
            case 1: // Weeks
                // This moves the calendar to the last day of the current week as the Calendar's
                // locale defines the week (Saturday or Sunday), keeping the current time of day.
                calender.set(Calendar.DAY_OF_WEEK, (calender.getFirstDayOfWeek() + 5) % 7 + 1);
                // Calendar.getTime returns a separate Date. The setters below change only endDate,
                // and calender keeps its own time for the WEEK_OF_YEAR read at the end.
                endDate = calender.getTime();
                // The first window ends on that day at 23:59:59 and starts exactly one week
                // earlier, also at 23:59:59. Both ends then move back a week at a time, so each
                // window's start is the next older window's end.
                endDate.setHours(23);
                endDate.setMinutes(59);
                endDate.setSeconds(59);
                startDate = DataUtils.addWeeks(endDate, -1);
                startDate.setHours(23);
                startDate.setMinutes(59);
                startDate.setSeconds(59);

                // periodStats0 is the week that ends on the current week's last day; each later
                // index is one week older.
                periodStats0 = computeStats(startDate, endDate);
                startDate = DataUtils.addWeeks(startDate, -1);
                endDate = DataUtils.addWeeks(endDate, -1);
                periodStats1 = computeStats(startDate, endDate);
                startDate = DataUtils.addWeeks(startDate, -1);
                endDate = DataUtils.addWeeks(endDate, -1);
                periodStats2 = computeStats(startDate, endDate);
                startDate = DataUtils.addWeeks(startDate, -1);
                endDate = DataUtils.addWeeks(endDate, -1);
                periodStats3 = computeStats(startDate, endDate);
                startDate = DataUtils.addWeeks(startDate, -1);
                endDate = DataUtils.addWeeks(endDate, -1);
                periodStats4 = computeStats(startDate, endDate);
                startDate = DataUtils.addWeeks(startDate, -1);
                endDate = DataUtils.addWeeks(endDate, -1);
                periodStats5 = computeStats(startDate, endDate);
                startDate = DataUtils.addWeeks(startDate, -1);
                endDate = DataUtils.addWeeks(endDate, -1);
                periodStats6 = computeStats(startDate, endDate);

                // Only periodStats0 receives the week number, and only in week mode. It comes from
                // the calendar's last day of the week. The week labels in
                // refreshStatisticViews are derived from periodStats0 alone.
                periodStats0.weekOfYear = calender.get(Calendar.WEEK_OF_YEAR);
                // calender has not moved since the end date was taken, so the week number belongs
                // to the current week's last day.
                break;

            case 2: // Months
                // A month window runs from day 1 at 00:00:01 to day 1 of the next month at
                // 00:00:00. Both ends stay on day 1, so moving them back a month never clips a day.
                startDate.setDate(1);
                endDate = DataUtils.addMonths(startDate, 1);
                endDate.setSeconds(0);

                // periodStats0 is the current month; each later index is one calendar month older,
                // matching the month headers in refreshStatisticViews.
                periodStats0 = computeStats(startDate, endDate);
                startDate = DataUtils.addMonths(startDate, -1);
                endDate = DataUtils.addMonths(endDate, -1);
                periodStats1 = computeStats(startDate, endDate);
                startDate = DataUtils.addMonths(startDate, -1);
                endDate = DataUtils.addMonths(endDate, -1);
                periodStats2 = computeStats(startDate, endDate);
                startDate = DataUtils.addMonths(startDate, -1);
                endDate = DataUtils.addMonths(endDate, -1);
                periodStats3 = computeStats(startDate, endDate);
                startDate = DataUtils.addMonths(startDate, -1);
                endDate = DataUtils.addMonths(endDate, -1);
                periodStats4 = computeStats(startDate, endDate);
                startDate = DataUtils.addMonths(startDate, -1);
                endDate = DataUtils.addMonths(endDate, -1);
                periodStats5 = computeStats(startDate, endDate);
                startDate = DataUtils.addMonths(startDate, -1);
                endDate = DataUtils.addMonths(endDate, -1);
                periodStats6 = computeStats(startDate, endDate);
                break;
        }
    }

    /**
     * Formats a Statistics object and put it into the views. The views are already initialized.
     */
    final void refreshStatisticViews()
    {
        // Null until setPeriodRange has filled them. A missing window is shown with the defaults
        // of a fresh Statistics object instead of throwing NullPointerException.
        if (periodStats0 == null)
            periodStats0 = new Statistics();
        if (periodStats1 == null)
            periodStats1 = new Statistics();
        if (periodStats2 == null)
            periodStats2 = new Statistics();
        if (periodStats3 == null)
            periodStats3 = new Statistics();
        if (periodStats4 == null)
            periodStats4 = new Statistics();
        if (periodStats5 == null)
            periodStats5 = new Statistics();
        if (periodStats6 == null)
            periodStats6 = new Statistics();

        // Header dates are computed from the current time, not from the window bounds that
        // setPeriodRange left in startDate and endDate.
        startDate = new Date();
        // dd-MM-yyyy for day headers and MM-yyyy for month headers. Both use the default locale
        // and time zone.
        SimpleDateFormat dayMonthFormat = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat monthFormat = new SimpleDateFormat("MM-yyyy");
        switch (periodType)
        {
            // Column 1 is today and column k is today minus (k - 1) days, the same offsets
            // setPeriodRange uses for periodStats0 to periodStats6.
            case 0: // Days
                tutorialDate1.setText(dayMonthFormat.format(startDate.getTime()).toString());
                tutorialDate2.setText(dayMonthFormat.format(DataUtils.addDays(startDate, -1)).toString());
                tutorialDate3.setText(dayMonthFormat.format(DataUtils.addDays(startDate, -2)).toString());
                tutorialDate4.setText(dayMonthFormat.format(DataUtils.addDays(startDate, -3)).toString());
                tutorialDate5.setText(dayMonthFormat.format(DataUtils.addDays(startDate, -4)).toString());
                tutorialDate6.setText(dayMonthFormat.format(DataUtils.addDays(startDate, -5)).toString());
                tutorialDate7.setText(dayMonthFormat.format(DataUtils.addDays(startDate, -6)).toString());

                trainingDate1.setText(dayMonthFormat.format(startDate.getTime()).toString());
                trainingDate2.setText(dayMonthFormat.format(DataUtils.addDays(startDate, -1)).toString());
                trainingDate3.setText(dayMonthFormat.format(DataUtils.addDays(startDate, -2)).toString());
                trainingDate4.setText(dayMonthFormat.format(DataUtils.addDays(startDate, -3)).toString());
                trainingDate5.setText(dayMonthFormat.format(DataUtils.addDays(startDate, -4)).toString());
                trainingDate6.setText(dayMonthFormat.format(DataUtils.addDays(startDate, -5)).toString());
                trainingDate7.setText(dayMonthFormat.format(DataUtils.addDays(startDate, -6)).toString());

                examDate1.setText(dayMonthFormat.format(startDate.getTime()).toString());
                examDate2.setText(dayMonthFormat.format(DataUtils.addDays(startDate, -1)).toString());
                examDate3.setText(dayMonthFormat.format(DataUtils.addDays(startDate, -2)).toString());
                examDate4.setText(dayMonthFormat.format(DataUtils.addDays(startDate, -3)).toString());
                examDate5.setText(dayMonthFormat.format(DataUtils.addDays(startDate, -4)).toString());
                examDate6.setText(dayMonthFormat.format(DataUtils.addDays(startDate, -5)).toString());
                examDate7.setText(dayMonthFormat.format(DataUtils.addDays(startDate, -6)).toString());
                break;

            // Columns 1 and 2 use fixed string resources. Columns 3 to 7 print
            // periodStats0.cyclicDistance(n) for n = 2 to 6, so the label of column n + 1 depends
            // only on periodStats0.
            case 1: // Weeks

                tutorialDate1.setText(getString(R.string.statistic_actal_week));
                tutorialDate2.setText(getString(R.string.statistic_prev_week));
                tutorialDate3.setText(String.format("KW %d", periodStats0.cyclicDistance(2)));
                tutorialDate4.setText(String.format("KW %d", periodStats0.cyclicDistance(3)));
                tutorialDate5.setText(String.format("KW %d", periodStats0.cyclicDistance(4)));
                tutorialDate6.setText(String.format("KW %d", periodStats0.cyclicDistance(5)));
                tutorialDate7.setText(String.format("KW %d", periodStats0.cyclicDistance(6)));

                // The text is copied from the tutorial headers, so those must be set first, as the
                // lines above do. Moving this block above them would copy stale text.
                trainingDate1.setText(tutorialDate1.getText());
                trainingDate2.setText(tutorialDate2.getText());
                trainingDate3.setText(tutorialDate3.getText());
                trainingDate4.setText(tutorialDate4.getText());
                trainingDate5.setText(tutorialDate5.getText());
                trainingDate6.setText(tutorialDate6.getText());
                trainingDate7.setText(tutorialDate7.getText());

                examDate1.setText(tutorialDate1.getText());
                examDate2.setText(tutorialDate2.getText());
                examDate3.setText(tutorialDate3.getText());
                examDate4.setText(tutorialDate4.getText());
                examDate5.setText(tutorialDate5.getText());
                examDate6.setText(tutorialDate6.getText());
                examDate7.setText(tutorialDate7.getText());
                break;

            // Column k shows the month (k - 1) months before the current one, matching the order
            // of the month windows in setPeriodRange.
            case 2: // Month

                tutorialDate1.setText(monthFormat.format(startDate.getTime()).toString());
                tutorialDate2.setText(monthFormat.format(DataUtils.addMonths(startDate, -1)).toString());
                tutorialDate3.setText(monthFormat.format(DataUtils.addMonths(startDate, -2)).toString());
                tutorialDate4.setText(monthFormat.format(DataUtils.addMonths(startDate, -3)).toString());
                tutorialDate5.setText(monthFormat.format(DataUtils.addMonths(startDate, -4)).toString());
                tutorialDate6.setText(monthFormat.format(DataUtils.addMonths(startDate, -5)).toString());
                tutorialDate7.setText(monthFormat.format(DataUtils.addMonths(startDate, -6)).toString());

                trainingDate1.setText(monthFormat.format(startDate.getTime()).toString());
                trainingDate2.setText(monthFormat.format(DataUtils.addMonths(startDate, -1)).toString());
                trainingDate3.setText(monthFormat.format(DataUtils.addMonths(startDate, -2)).toString());
                trainingDate4.setText(monthFormat.format(DataUtils.addMonths(startDate, -3)).toString());
                trainingDate5.setText(monthFormat.format(DataUtils.addMonths(startDate, -4)).toString());
                trainingDate6.setText(monthFormat.format(DataUtils.addMonths(startDate, -5)).toString());
                trainingDate7.setText(monthFormat.format(DataUtils.addMonths(startDate, -6)).toString());

                examDate1.setText(monthFormat.format(startDate.getTime()).toString());
                examDate2.setText(monthFormat.format(DataUtils.addMonths(startDate, -1)).toString());
                examDate3.setText(monthFormat.format(DataUtils.addMonths(startDate, -2)).toString());
                examDate4.setText(monthFormat.format(DataUtils.addMonths(startDate, -3)).toString());
                examDate5.setText(monthFormat.format(DataUtils.addMonths(startDate, -4)).toString());
                examDate6.setText(monthFormat.format(DataUtils.addMonths(startDate, -5)).toString());
                examDate7.setText(monthFormat.format(DataUtils.addMonths(startDate, -6)).toString());
                break;
        }
        // Tutorial
        tutorialDuration1.setText(periodStats0.formatElapsed());
        tutorialDuration2.setText(periodStats1.formatElapsed());
        tutorialDuration3.setText(periodStats2.formatElapsed());
        tutorialDuration4.setText(periodStats3.formatElapsed());
        tutorialDuration5.setText(periodStats4.formatElapsed());
        tutorialDuration6.setText(periodStats5.formatElapsed());
        tutorialDuration7.setText(periodStats6.formatElapsed());
        tutorialSessions1.setText(String.format("%d", periodStats0.tutorialSessions));
        tutorialSessions2.setText(String.format("%d", periodStats1.tutorialSessions));
        tutorialSessions3.setText(String.format("%d", periodStats2.tutorialSessions));
        tutorialSessions4.setText(String.format("%d", periodStats3.tutorialSessions));
        tutorialSessions5.setText(String.format("%d", periodStats4.tutorialSessions));
        tutorialSessions6.setText(String.format("%d", periodStats5.tutorialSessions));
        tutorialSessions7.setText(String.format("%d", periodStats6.tutorialSessions));
        tutorialCards1.setText(String.format("%d", periodStats0.tutorialCards));
        tutorialCards2.setText(String.format("%d", periodStats1.tutorialCards));
        tutorialCards3.setText(String.format("%d", periodStats2.tutorialCards));
        tutorialCards4.setText(String.format("%d", periodStats3.tutorialCards));
        tutorialCards5.setText(String.format("%d", periodStats4.tutorialCards));
        tutorialCards6.setText(String.format("%d", periodStats5.tutorialCards));
        tutorialCards7.setText(String.format("%d", periodStats6.tutorialCards));

        // Training
        trainingDuration1.setText(periodStats0.formatTrainingTime());
        trainingDuration2.setText(periodStats1.formatTrainingTime());
        trainingDuration3.setText(periodStats2.formatTrainingTime());
        trainingDuration4.setText(periodStats3.formatTrainingTime());
        trainingDuration5.setText(periodStats4.formatTrainingTime());
        trainingDuration6.setText(periodStats5.formatTrainingTime());
        trainingDuration7.setText(periodStats6.formatTrainingTime());
        trainingSessions1.setText(String.format("%d", periodStats0.trainingSessions));
        trainingSessions2.setText(String.format("%d", periodStats1.trainingSessions));
        trainingSessions3.setText(String.format("%d", periodStats2.trainingSessions));
        trainingSessions4.setText(String.format("%d", periodStats3.trainingSessions));
        trainingSessions5.setText(String.format("%d", periodStats4.trainingSessions));
        trainingSessions6.setText(String.format("%d", periodStats5.trainingSessions));
        trainingSessions7.setText(String.format("%d", periodStats6.trainingSessions));

        // trainingCorrect sums numOfKnownCards and trainingWrong sums numOfWrongCards; they are
        // written to the correct and incorrect rows in that order.
        trainingCorrect1.setText(String.format("%d", periodStats0.trainingCorrect));
        trainingCorrect2.setText(String.format("%d", periodStats1.trainingCorrect));
        trainingCorrect3.setText(String.format("%d", periodStats2.trainingCorrect));
        trainingCorrect4.setText(String.format("%d", periodStats3.trainingCorrect));
        trainingCorrect5.setText(String.format("%d", periodStats4.trainingCorrect));
        trainingCorrect6.setText(String.format("%d", periodStats5.trainingCorrect));
        trainingCorrect7.setText(String.format("%d", periodStats6.trainingCorrect));
        trainingIncorrect1.setText(String.format("%d", periodStats0.trainingWrong));
        trainingIncorrect2.setText(String.format("%d", periodStats1.trainingWrong));
        trainingIncorrect3.setText(String.format("%d", periodStats2.trainingWrong));
        trainingIncorrect4.setText(String.format("%d", periodStats3.trainingWrong));
        trainingIncorrect5.setText(String.format("%d", periodStats4.trainingWrong));
        trainingIncorrect6.setText(String.format("%d", periodStats5.trainingWrong));
        trainingIncorrect7.setText(String.format("%d", periodStats6.trainingWrong));
        trainingCards1.setText(String.format("%d", periodStats0.trainingCards));
        trainingCards2.setText(String.format("%d", periodStats1.trainingCards));
        trainingCards3.setText(String.format("%d", periodStats2.trainingCards));
        trainingCards4.setText(String.format("%d", periodStats3.trainingCards));
        trainingCards5.setText(String.format("%d", periodStats4.trainingCards));
        trainingCards6.setText(String.format("%d", periodStats5.trainingCards));
        trainingCards7.setText(String.format("%d", periodStats6.trainingCards));

        // Examen
        examDuration1.setText(periodStats0.formatExamTime());
        examDuration2.setText(periodStats1.formatExamTime());
        examDuration3.setText(periodStats2.formatExamTime());
        examDuration4.setText(periodStats3.formatExamTime());
        examDuration5.setText(periodStats4.formatExamTime());
        examDuration6.setText(periodStats5.formatExamTime());
        examDuration7.setText(periodStats6.formatExamTime());
        examSessions1.setText(String.format("%d", periodStats0.examSessions));
        examSessions2.setText(String.format("%d", periodStats1.examSessions));
        examSessions3.setText(String.format("%d", periodStats2.examSessions));
        examSessions4.setText(String.format("%d", periodStats3.examSessions));
        examSessions5.setText(String.format("%d", periodStats4.examSessions));
        examSessions6.setText(String.format("%d", periodStats5.examSessions));
        examSessions7.setText(String.format("%d", periodStats6.examSessions));
        examCorrect1.setText(String.format("%d", periodStats0.examCorrect));
        examCorrect2.setText(String.format("%d", periodStats1.examCorrect));
        examCorrect3.setText(String.format("%d", periodStats2.examCorrect));
        examCorrect4.setText(String.format("%d", periodStats3.examCorrect));
        examCorrect5.setText(String.format("%d", periodStats4.examCorrect));
        examCorrect6.setText(String.format("%d", periodStats5.examCorrect));
        examCorrect7.setText(String.format("%d", periodStats6.examCorrect));
        examIncorrect1.setText(String.format("%d", periodStats0.examWrong));
        examIncorrect2.setText(String.format("%d", periodStats1.examWrong));
        examIncorrect3.setText(String.format("%d", periodStats2.examWrong));
        examIncorrect4.setText(String.format("%d", periodStats3.examWrong));
        examIncorrect5.setText(String.format("%d", periodStats4.examWrong));
        examIncorrect6.setText(String.format("%d", periodStats5.examWrong));
        examIncorrect7.setText(String.format("%d", periodStats6.examWrong));
        examCards1.setText(String.format("%d", periodStats0.examCards));
        examCards2.setText(String.format("%d", periodStats1.examCards));
        examCards3.setText(String.format("%d", periodStats2.examCards));
        examCards4.setText(String.format("%d", periodStats3.examCards));
        examCards5.setText(String.format("%d", periodStats4.examCards));
        examCards6.setText(String.format("%d", periodStats5.examCards));
        examCards7.setText(String.format("%d", periodStats6.examCards));
    }

    /**
     * Needs an open database, because database is dereferenced directly. When getLevelCounts(-1)
     * returns null, the seven level views keep their previous text.
     */
    final void refreshLevelViews()
    {
        LevelCounts levelCount;
        levelCount = database.getLevelCounts(-1);
        if (levelCount != null)
        {
            levelText0.setText(String.format("%d", levelCount.count0));
            levelText1.setText(String.format("%d", levelCount.count1));
            levelText2.setText(String.format("%d", levelCount.count2));
            levelText3.setText(String.format("%d", levelCount.count3));
            levelText4.setText(String.format("%d", levelCount.count4));
            levelText5.setText(String.format("%d", levelCount.count5));
            levelText6.setText(String.format("%d", levelCount.count6));
        }
    }

    /**
     * Called only from onCreate. A preference change made while this activity is alive takes
     * effect only when the activity is created again.
     */
    private void loadPreferences()
    {
        /*
         * Get the Preferences
		 */
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        rootDir = settings.getString("DefaultRootDir", "");
        databaseName = settings.getString("DatabaseName", "");
        // Sets a static flag on DataUtils, which changes shared state for any other code that
        // reads DataUtils.useInternalStorage, not only for this screen.
        DataUtils.useInternalStorage = settings.getBoolean("LocalStorage", false);
    }

    /**
     * Each recognised button stores its period code and then reopens the database and reloads.
     * Clicks from any other view are ignored.
     */
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.stat_days)
        {
            periodType = 0;
            openDatabaseAndLoad();
        } else if (v.getId() == R.id.stat_weeks)
        {
            periodType = 1;
            openDatabaseAndLoad();
        } else if (v.getId() == R.id.stat_month)
        {
            periodType = 2;
            openDatabaseAndLoad();
        }
    }

    /**
     * Only binds views and reads preferences. The first load starts in onResume, which the
     * lifecycle runs after onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so it takes effect ahead of layout inflation.
        MemoStep6Settings.applySettings(this);
        setContentView(LayoutResources.statistics_values);
        activityContext = this;
        // getActionBar exists from API level 11 (HONEYCOMB), so the up arrow is enabled only on
        // those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) getActionBar().setDisplayHomeAsUpEnabled(true);
        loadPreferences();

        // 1. Header Tutorial
        setTitle(getString(R.string.statistic_title));
        // On the same versions the header TextView in the layout is hidden, and the title set
        // above remains the visible heading.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) findViewById(R.id.statistic_header_text).setVisibility(View.GONE);

        // Every id must exist in the statistics_values layout. Otherwise findViewById returns null
        // and the first setText in refreshStatisticViews or refreshLevelViews throws.
        tutorialDate1 = (TextView)findViewById(R.id.stat_tut_date1);
        tutorialDate2 = (TextView)findViewById(R.id.stat_tut_date2);
        tutorialDate3 = (TextView)findViewById(R.id.stat_tut_date3);
        tutorialDate4 = (TextView)findViewById(R.id.stat_tut_date4);
        tutorialDate5 = (TextView)findViewById(R.id.stat_tut_date5);
        tutorialDate6 = (TextView)findViewById(R.id.stat_tut_date6);
        tutorialDate7 = (TextView)findViewById(R.id.stat_tut_date7);

        tutorialDuration1 = (TextView)findViewById(R.id.stat_tut_duration1);
        tutorialDuration2 = (TextView)findViewById(R.id.stat_tut_duration2);
        tutorialDuration3 = (TextView)findViewById(R.id.stat_tut_duration3);
        tutorialDuration4 = (TextView)findViewById(R.id.stat_tut_duration4);
        tutorialDuration5 = (TextView)findViewById(R.id.stat_tut_duration5);
        tutorialDuration6 = (TextView)findViewById(R.id.stat_tut_duration6);
        tutorialDuration7 = (TextView)findViewById(R.id.stat_tut_duration7);

        tutorialSessions1 = (TextView)findViewById(R.id.stat_tut_sessions1);
        tutorialSessions2 = (TextView)findViewById(R.id.stat_tut_sessions2);
        tutorialSessions3 = (TextView)findViewById(R.id.stat_tut_sessions3);
        tutorialSessions4 = (TextView)findViewById(R.id.stat_tut_sessions4);
        tutorialSessions5 = (TextView)findViewById(R.id.stat_tut_sessions5);
        tutorialSessions6 = (TextView)findViewById(R.id.stat_tut_sessions6);
        tutorialSessions7 = (TextView)findViewById(R.id.stat_tut_sessions7);

        tutorialCards1 = (TextView)findViewById(R.id.stat_tut_cards1);
        tutorialCards2 = (TextView)findViewById(R.id.stat_tut_cards2);
        tutorialCards3 = (TextView)findViewById(R.id.stat_tut_cards3);
        tutorialCards4 = (TextView)findViewById(R.id.stat_tut_cards4);
        tutorialCards5 = (TextView)findViewById(R.id.stat_tut_cards5);
        tutorialCards6 = (TextView)findViewById(R.id.stat_tut_cards6);
        tutorialCards7 = (TextView)findViewById(R.id.stat_tut_cards7);

        // 2. Header Training
        trainingDate1 = (TextView)findViewById(R.id.stat_train_date1);
        trainingDate2 = (TextView)findViewById(R.id.stat_train_date2);
        trainingDate3 = (TextView)findViewById(R.id.stat_train_date3);
        trainingDate4 = (TextView)findViewById(R.id.stat_train_date4);
        trainingDate5 = (TextView)findViewById(R.id.stat_train_date5);
        trainingDate6 = (TextView)findViewById(R.id.stat_train_date6);
        trainingDate7 = (TextView)findViewById(R.id.stat_train_date7);

        trainingDuration1 = (TextView)findViewById(R.id.stat_train_duration1);
        trainingDuration2 = (TextView)findViewById(R.id.stat_train_duration2);
        trainingDuration3 = (TextView)findViewById(R.id.stat_train_duration3);
        trainingDuration4 = (TextView)findViewById(R.id.stat_train_duration4);
        trainingDuration5 = (TextView)findViewById(R.id.stat_train_duration5);
        trainingDuration6 = (TextView)findViewById(R.id.stat_train_duration6);
        trainingDuration7 = (TextView)findViewById(R.id.stat_train_duration7);

        trainingSessions1 = (TextView)findViewById(R.id.stat_train_sessions1);
        trainingSessions2 = (TextView)findViewById(R.id.stat_train_sessions2);
        trainingSessions3 = (TextView)findViewById(R.id.stat_train_sessions3);
        trainingSessions4 = (TextView)findViewById(R.id.stat_train_sessions4);
        trainingSessions5 = (TextView)findViewById(R.id.stat_train_sessions5);
        trainingSessions6 = (TextView)findViewById(R.id.stat_train_sessions6);
        trainingSessions7 = (TextView)findViewById(R.id.stat_train_sessions7);

        trainingCorrect1 = (TextView)findViewById(R.id.stat_train_correct1);
        trainingCorrect2 = (TextView)findViewById(R.id.stat_train_correct2);
        trainingCorrect3 = (TextView)findViewById(R.id.stat_train_correct3);
        trainingCorrect4 = (TextView)findViewById(R.id.stat_train_correct4);
        trainingCorrect5 = (TextView)findViewById(R.id.stat_train_correct5);
        trainingCorrect6 = (TextView)findViewById(R.id.stat_train_correct6);
        trainingCorrect7 = (TextView)findViewById(R.id.stat_train_correct7);

        // The incorrect-answer fields are bound to ids spelled stat_train_uncorrect.
        trainingIncorrect1 = (TextView)findViewById(R.id.stat_train_uncorrect1);
        trainingIncorrect2 = (TextView)findViewById(R.id.stat_train_uncorrect2);
        trainingIncorrect3 = (TextView)findViewById(R.id.stat_train_uncorrect3);
        trainingIncorrect4 = (TextView)findViewById(R.id.stat_train_uncorrect4);
        trainingIncorrect5 = (TextView)findViewById(R.id.stat_train_uncorrect5);
        trainingIncorrect6 = (TextView)findViewById(R.id.stat_train_uncorrect6);
        trainingIncorrect7 = (TextView)findViewById(R.id.stat_train_uncorrect7);

        trainingCards1 = (TextView)findViewById(R.id.stat_train_cards1);
        trainingCards2 = (TextView)findViewById(R.id.stat_train_cards2);
        trainingCards3 = (TextView)findViewById(R.id.stat_train_cards3);
        trainingCards4 = (TextView)findViewById(R.id.stat_train_cards4);
        trainingCards5 = (TextView)findViewById(R.id.stat_train_cards5);
        trainingCards6 = (TextView)findViewById(R.id.stat_train_cards6);
        trainingCards7 = (TextView)findViewById(R.id.stat_train_cards7);

        // 3. Header Examen
        examDate1 = (TextView)findViewById(R.id.stat_exam_date1);
        examDate2 = (TextView)findViewById(R.id.stat_exam_date2);
        examDate3 = (TextView)findViewById(R.id.stat_exam_date3);
        examDate4 = (TextView)findViewById(R.id.stat_exam_date4);
        examDate5 = (TextView)findViewById(R.id.stat_exam_date5);
        examDate6 = (TextView)findViewById(R.id.stat_exam_date6);
        examDate7 = (TextView)findViewById(R.id.stat_exam_date7);

        examDuration1 = (TextView)findViewById(R.id.stat_exam_duration1);
        examDuration2 = (TextView)findViewById(R.id.stat_exam_duration2);
        examDuration3 = (TextView)findViewById(R.id.stat_exam_duration3);
        examDuration4 = (TextView)findViewById(R.id.stat_exam_duration4);
        examDuration5 = (TextView)findViewById(R.id.stat_exam_duration5);
        examDuration6 = (TextView)findViewById(R.id.stat_exam_duration6);
        examDuration7 = (TextView)findViewById(R.id.stat_exam_duration7);

        examSessions1 = (TextView)findViewById(R.id.stat_exam_sessions1);
        examSessions2 = (TextView)findViewById(R.id.stat_exam_sessions2);
        examSessions3 = (TextView)findViewById(R.id.stat_exam_sessions3);
        examSessions4 = (TextView)findViewById(R.id.stat_exam_sessions4);
        examSessions5 = (TextView)findViewById(R.id.stat_exam_sessions5);
        examSessions6 = (TextView)findViewById(R.id.stat_exam_sessions6);
        examSessions7 = (TextView)findViewById(R.id.stat_exam_sessions7);

        examCorrect1 = (TextView)findViewById(R.id.stat_exam_correct1);
        examCorrect2 = (TextView)findViewById(R.id.stat_exam_correct2);
        examCorrect3 = (TextView)findViewById(R.id.stat_exam_correct3);
        examCorrect4 = (TextView)findViewById(R.id.stat_exam_correct4);
        examCorrect5 = (TextView)findViewById(R.id.stat_exam_correct5);
        examCorrect6 = (TextView)findViewById(R.id.stat_exam_correct6);
        examCorrect7 = (TextView)findViewById(R.id.stat_exam_correct7);

        examIncorrect1 = (TextView)findViewById(R.id.stat_exam_uncorrect1);
        examIncorrect2 = (TextView)findViewById(R.id.stat_exam_uncorrect2);
        examIncorrect3 = (TextView)findViewById(R.id.stat_exam_uncorrect3);
        examIncorrect4 = (TextView)findViewById(R.id.stat_exam_uncorrect4);
        examIncorrect5 = (TextView)findViewById(R.id.stat_exam_uncorrect5);
        examIncorrect6 = (TextView)findViewById(R.id.stat_exam_uncorrect6);
        examIncorrect7 = (TextView)findViewById(R.id.stat_exam_uncorrect7);

        examCards1 = (TextView)findViewById(R.id.stat_exam_cards1);
        examCards2 = (TextView)findViewById(R.id.stat_exam_cards2);
        examCards3 = (TextView)findViewById(R.id.stat_exam_cards3);
        examCards4 = (TextView)findViewById(R.id.stat_exam_cards4);
        examCards5 = (TextView)findViewById(R.id.stat_exam_cards5);
        examCards6 = (TextView)findViewById(R.id.stat_exam_cards6);
        examCards7 = (TextView)findViewById(R.id.stat_exam_cards7);

        // 4. Header Lernprogress

        levelText0 = (TextView)findViewById(R.id.stat_level_0);
        levelText1 = (TextView)findViewById(R.id.stat_level_1);
        levelText2 = (TextView)findViewById(R.id.stat_level_2);
        levelText3 = (TextView)findViewById(R.id.stat_level_3);
        levelText4 = (TextView)findViewById(R.id.stat_level_4);
        levelText5 = (TextView)findViewById(R.id.stat_level_5);
        levelText6 = (TextView)findViewById(R.id.stat_level_6);

        // The three buttons are wired to onClick below, which turns their ids into periodType 0, 1
        // and 2.
        daysButton = (Button)findViewById(R.id.stat_days);
        weeksButton = (Button)findViewById(R.id.stat_weeks);
        monthButton = (Button)findViewById(R.id.stat_month);

        daysButton.setOnClickListener(this);
        weeksButton.setOnClickListener(this);
        monthButton.setOnClickListener(this);

        // Built here on the main thread, so the handler posts to the UI looper.
        handler = new Handler();
    }

    /**
     * Called by the framework the first time showDialog is used with a given id; the dialog is
     * then reused until removeDialog.
     */
    @Override
    // Manage Alert or Progress Dialogs
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog;
        switch (id)
        {
            // Id 20 is the loading spinner started in openDatabaseAndLoad.
            case 20:
                ProgressDialog progress = new ProgressDialog(this);
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setTitle(getString(R.string.lesson_msg_please_wait));
                progress.setMessage(getString(R.string.statistic_msg_loading));
                // Not cancelable, so the user cannot close it with the back key; only code can
                // dismiss or remove it.
                progress.setCancelable(false);
                dialog = progress;
                break;

            default:
                // Any other id is handed to the superclass.
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * Adds no items; returning true still lets the options menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }

    /**
     * Releases the spinner and the database before the activity goes away.
     */
    @Override
    public void onDestroy()
    {
        try
        {
            // removeDialog is wrapped so that a failure while tearing down the dialog cannot stop
            // the database close below; the exception is ignored.
            removeDialog(20);
        } catch (Exception e)
        {
        }
        if (database != null)
        {
            database.close();
            database = null;
        }
        // Always reports RESULT_OK with an empty Intent, whatever happened during loading.
        setResult(RESULT_OK, new Intent());
        super.onDestroy();
    }

    /**
     * The home (up) item finishes the activity. The method returns false for every item, the home
     * case included.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return false;
        }
        return false;
    }

    /**
     * Closing here means no database is held while the activity is in the background. onResume
     * opens it again and reloads everything.
     */
    @Override
    // The user opens a dialog window or switches to another application.
    protected void onPause()
    {
        try
        {
            if (database != null)
            {
                database.close();
                database = null;
            }
        } catch (Exception ex)
        {
            // Close errors are only logged under the full class name, and the pause continues.
            Log.e("de.tellalin.tellalin_library.MemoStep6StatisticsValues", "", ex);
        }
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Each return to the foreground reopens the database and recomputes all seven windows for the
     * period type last chosen.
     */
    @Override
    // The activity has entered the foreground, starts again or so.
    public void onResume()
    {
        super.onResume();
        openDatabaseAndLoad();
    }

}
