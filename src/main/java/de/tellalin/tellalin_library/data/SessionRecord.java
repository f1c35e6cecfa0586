/*
 * Holds one statistics record of a learning session: counts, levels, durations and pause time,
 * with start and end times formatted as text.
 */
package de.tellalin.tellalin_library.data;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Eine Zeile von tabStatistic */
public class SessionRecord {
	/**
	 * The pattern uses a 24-hour clock with seconds in the default time zone. Each record has its
	 * own formatter instance.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public int id = 0;
	public int userId = 0;
	/**
	 * Both times default to the moment the record is created.
	 */
	public Date startTime = new Date();
	public Date endTime = new Date();
	public int levelBeginAvg = 0;
	public int levelEndAvg = 0;
	public int learnDuration = 0;
	public int numOfCardsLearned = 0;
	public int numOfKnownCards = 0;
	public int numOfWrongCards = 0;
	public int newCards = 0;
	public int newLessons = 0;
	public int newSubjects = 0;
	public int learnedSubjects = 0;
	public int learnedLessons = 0;
	public int testType = 0;
	public int numOfRightCards = 0;
	public int allowedExamDuration = 0;
	public int isExamDuration = 0;
	public long pausedMillis = 0;

	public String getStartTimeString() {
		return dateFormat.format(startTime);
	}

	public String getEndTimeString() {
		return dateFormat.format(endTime);
	}
}
