/*
 * Reads and writes a flashcard database kept in an existing SQLite file, opened by path under the
 * app's data directory instead of being created by the helper. Cards sit in tabCard, with a Level
 * from 0 to 6, a NextDate due time and a Reverse flag, and belong to lessons in tabLesson, which
 * belong to subjects in tabSubject owned by users in tabUser; session results go to tabStatistic
 * and the schema version to tabSettings. Each public method builds one SQL string and passes it
 * through rawQuery, execSql, execInTransaction or execBatch, and each of these first calls
 * ensureOpen, so the shared database field opens on first use and opens again after close(). Card
 * text is stored XOR-wrapped as "rsax5...==" on write, and readCard and readReviewCard unwrap that
 * form or the "#{+}...{+}#" form and flatten list markup. Write helpers report 1 for success, -1
 * for a swallowed SQL error and -2 for no open database.
 */
package de.tellalin.tellalin_library.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.Html;
import android.text.SpannableStringBuilder;

import de.tellalin.tellalin_library.HtmlCheck;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

/**
 * onCreate and onUpgrade do nothing, so every table must already exist in the file; columns added
 * later are brought in by upgradeDatabase.
 */
public class LearnDatabase extends SQLiteOpenHelper {

	/**
	 * Connection shared by every query helper; ensureOpen fills it, and close() sets it back to
	 * null so the next call opens the file again.
	 */
	private SQLiteDatabase database = null;
	/**
	 * Absolute path of the file that ensureOpen opens directly, bypassing the helper's own
	 * getWritableDatabase.
	 */
	private final String databasePath;

	public LearnDatabase(Context context, String databaseName,
			String dataAreaPath) {
		// The version 4 passed here only reaches the base helper; the version this class works
		// with is the one stored in tabSettings.
		super(context, databaseName, null, 4);
		String dataPath = DataUtils.getDataDir(context, dataAreaPath);
		File databaseFile = new File(dataPath, databaseName);
		this.databasePath = databaseFile.getAbsolutePath();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No tables are created here; the schema has to arrive with the database file itself.
		return;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Schema changes are not made here; upgradeDatabase adds the columns step by step.
		return;
	}

	@Override
	public synchronized void close() {
		if (database != null) {
			queryString("PRAGMA journal_mode = DELETE");
			database.close();
			// Cleared so that ensureOpen reopens the file on the next query instead of using a
			// closed handle.
			database = null;
		}
		// Also closes any connection the base helper opened itself.
		super.close();
	}

	/**
	 * Opens the file read-write when the shared handle is missing or was closed elsewhere;
	 * NO_LOCALIZED_COLLATORS carries no read-only bit and skips the locale collator setup. Each
	 * fresh open also sets the journal to DELETE mode and turns synchronous writes off (value 0).
	 */
	private synchronized void ensureOpen() {
		if (database == null || !database.isOpen()) {
			if (database == null || !database.isOpen()) {
				database = SQLiteDatabase.openDatabase(databasePath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			if (database != null) {
				queryString("PRAGMA journal_mode = DELETE");
				Cursor pragmaCursor = database.rawQuery(
						"PRAGMA synchronous = 0", null);
				if (pragmaCursor != null) {
					pragmaCursor.getCount();
					pragmaCursor.close();
				}
			}
		}
	}

	// Returns the first column of the first row; throws if the query yields no row.
	private String queryString(String commandLine) {
		Cursor dataTable = null;
		try {
			// Reads the field directly without ensureOpen, so this only works while a connection
			// is open; both callers run it right after opening or just before closing.
			dataTable = database.rawQuery(commandLine, null);
			if (!dataTable.moveToNext()) {
				throw new SQLException("No result for query: " + commandLine);
			}
			return dataTable.getString(0);
		} finally {
			if (dataTable != null) {
				dataTable.close();
			}
		}
	}

	/**
	 * Runs one statement inside a transaction and returns 1 when it was committed, -1 when any
	 * exception rolled it back, and -2 when no connection could be had.
	 */
	private int execInTransaction(String commandLine) {
		this.ensureOpen();

		if (database == null) {
			return -2;
		} else {
			database.beginTransaction();
			try {
				database.execSQL(commandLine);
				database.setTransactionSuccessful();
				// The return value is fixed here, but the finally block still runs endTransaction
				// before the method leaves.
				return 1;
			} catch (Exception ex) {
				return -1;
			} finally {
				// Commits only when setTransactionSuccessful was reached; after an exception the
				// statement is rolled back.
				database.endTransaction();
			}
		}
	}

	/**
	 * Runs one statement outside any explicit transaction. Any SQL error is swallowed and turned
	 * into -1, so callers cannot see its cause; a failure while opening happens before the try and
	 * reaches the caller.
	 */
	private int execSql(String commandLine) {
		int retValue = -1;
		this.ensureOpen();

		try {

			if (database == null) {
				retValue = -2;
			} else {
				database.execSQL(commandLine);
				// 1 means the statement ran, not that any row changed; an UPDATE whose WHERE
				// matches nothing still yields 1.
				retValue = 1;
			}
		} catch (Exception ex) {
			retValue = -1;
		}

		return retValue;
	}

	/**
	 * Returns an open cursor, or null when there is no connection or the SQL fails. Callers own
	 * the cursor and must close it, and every public reader here turns null into an exception.
	 */
	private Cursor rawQuery(String commandLine) {
		Cursor retValue = null;
		this.ensureOpen();

		try {
			if (database != null) {
				retValue = database.rawQuery(commandLine, null);
			} else {
				retValue = null;
			}
		} catch (Exception ex) {
			retValue = null;
		}

		return retValue;
	}

	/**
	 * Runs all statements in one transaction, so either all of them apply or none do. The result
	 * counts the non-empty statements run, e.g. deleteLesson's two statements give 2; an error in
	 * any of them rolls back the earlier ones and gives -1, and no connection gives -2.
	 */
	private int execBatch(String[] commandLines) {
		int count = 0;

		this.ensureOpen();

		if (database == null) {
			count = -2;
		} else {
			database.beginTransaction();
			try {
				for (int i = 0; i < commandLines.length; i++) {
					// Empty entries are skipped and not counted.
					if (commandLines[i].length() > 0) {
						database.execSQL(commandLines[i]);
						count++;
					}
				}

				database.setTransactionSuccessful();

			} catch (Exception ex) {
				count = -1;
			} finally {
				database.endTransaction();
			}
		}

		return count;
	}

	/**
	 * Reorders the list in place: each position i is swapped with a position j drawn from the
	 * whole list, which may be i itself. Lists with 0 or 1 entries stay unchanged.
	 */
	private void shuffle(List cards) {
		Random rnd = new Random();
		int n = cards.size();
		Card card;
		for (int i = 0; i < n; ++i) {
			int j = rnd.nextInt(n);
			card = (Card) cards.get(i);
			cards.set(i, cards.get(j));
			cards.set(j, card);
		}
	}

	/**
	 * Maps the current row of a tabCard cursor to a Card; the cursor must already sit on a row.
	 * Every date column is parsed with the "yyyy-MM-dd HH:mm:ss" pattern, and a stored value in
	 * any other shape raises ParseException.
	 */
	private Card readCard(Cursor dataTable) throws ParseException {
		SimpleDateFormat formatter;
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Card card;

		card = new Card();
		card.cardId = dataTable.getInt(dataTable.getColumnIndex("_id"));
		card.lessonId = dataTable.getInt(dataTable.getColumnIndex("Lesson"));
		card.source = dataTable.getString(dataTable.getColumnIndex("Answer"));
		card.hint = dataTable.getString(dataTable.getColumnIndex("Question"));
		// For the "#{+}" form, the four-character marker on each side is cut, both sides are
		// deciphered, and characters 2 to 13 of the deciphered question become licenceId. This
		// requires at least 14 deciphered characters. The 14-character prefix is dropped from both
		// sides only when the question is longer than 14, e.g. a 20-character result keeps its
		// last 6 characters.
		if ((card.hint.startsWith("#{+}")) && (card.hint.endsWith("{+}#"))) {
			card.hint = decipher(card.hint.substring("#{+}".length(),
					card.hint.length() - 4));
			card.source = decipher(card.source.substring("#{+}".length(),
					card.source.length() - 4));
			card.licenceId = card.hint.substring(2, 14);
			if (card.hint.length() > 14) {
				card.hint = card.hint.substring(14);
				card.source = card.source.substring(14);
			}
		} else if ((card.hint.startsWith("rsax5")) && (card.hint.endsWith("=="))) {
			card.hint = decodeText(card.hint.substring("rsax5".length(),
					card.hint.length() - 2));
			card.source = decodeText(card.source.substring("rsax5".length(),
					card.source.length() - 2));
		}
		// List markup is flattened to text. Opening ul and ol tags vanish; closing list tags and
		// </li> become CRLF; each <li> becomes a non-breaking space, bullet and non-breaking
		// space. For example "<ul><li>a</li></ul>" becomes "&#160; &#8226; &#160;a\r\n\r\n".
		card.source = card.source.replaceAll("<ul>", "").replaceAll("</ul>", "\r\n")
				.replaceAll("<li>", "&#160; &#8226; &#160;")
				.replaceAll("</li>", "\r\n");
		card.hint = card.hint.replaceAll("<ul>", "").replaceAll("</ul>", "\r\n")
				.replaceAll("<li>", "&#160; &#8226; &#160;")
				.replaceAll("</li>", "\r\n");
		// Only the ol wrapper is removed, so items in a numbered list have already received the
		// same bullet as unordered items.
		card.source = card.source.replaceAll("<ol>", "").replaceAll("</ol>", "\r\n");
		card.hint = card.hint.replaceAll("<ol>", "").replaceAll("</ol>", "\r\n");

		// These columns, like Bookmark and AdditionalInfo below, exist only after the 4-to-5 step
		// in upgradeDatabase; in an older file getColumnIndex cannot find them.
		card.additionalInfoQuestion = dataTable.getString(dataTable.getColumnIndex("AdditionalInfoQ"));
		card.additionalInfoAnswer = dataTable.getString(dataTable.getColumnIndex("AdditionalInfoA"));
		card.order = dataTable.getInt(dataTable.getColumnIndex("Bookmark"));
		card.group = dataTable.getString(dataTable.getColumnIndex("AdditionalInfo"));

		// The group text uses the same two wrappings as question and answer, but no licenceId is
		// taken from it; its 14-character prefix is dropped only when the text is longer than
		// that.
		if ((card.group.startsWith("#{+}")) && (card.group.endsWith("{+}#"))) {
			card.group = decipher(card.group.substring("#{+}".length(), card.group.length() - 4));
			if (card.group.length() > 14) {
				card.group = card.group.substring(14);
			}
		} else if ((card.group.startsWith("rsax5")) && (card.group.endsWith("=="))) {
			card.group = decodeText(card.group.substring("rsax5".length(), card.group.length() - 2));
		}
		// An empty group skips the flattening, which would not change it anyway.
		if (card.group.length() > 0) {
			card.group = card.group.replaceAll("<ul>", "").replaceAll("</ul>",
					"\r\n").replaceAll("<li>", "&#160; &#8226; &#160;")
					.replaceAll("</li>", "\r\n");
			card.group = card.group.replaceAll("<ol>", "")
					.replaceAll("</ol>", "\r\n");
		}

		card.lastReviewed = formatter.parse(dataTable.getString(dataTable
				.getColumnIndex("LastDate")));
		card.box = dataTable.getInt(dataTable.getColumnIndex("Level"));

		card.dueDate = formatter.parse(dataTable.getString(
				dataTable.getColumnIndex("NextDate")));
		card.created = formatter.parse(dataTable.getString(
				dataTable.getColumnIndex("OriginDate")));

		// active is true for a forward row (Reverse 0) and false for a reversed one.
		card.active = (dataTable.getShort(dataTable.getColumnIndex("Reverse")) == 0);
		// back, category and front map to rtfQuestion, rtfAnswer and PictureFileQuestion;
		// updateCard and saveCard write these fields back to the same columns.
		card.back = dataTable.getString(dataTable.getColumnIndex("rtfQuestion"));
		card.category = dataTable.getString(dataTable.getColumnIndex("rtfAnswer"));
		card.contentId = dataTable.getString(dataTable.getColumnIndex("ContentId"));
		card.setRepetition(dataTable.getInt(dataTable.getColumnIndex("Repetition")));
		card.setUncorrect(dataTable.getInt(dataTable.getColumnIndex("Uncorrect")));
		card.questionAudioFile = dataTable.getString(dataTable
				.getColumnIndex("MediaFileQuestion"));
		card.answerAudioFile = dataTable.getString(dataTable
				.getColumnIndex("MediaFileAnswer"));
		card.front = dataTable.getString(dataTable
				.getColumnIndex("PictureFileQuestion"));
		card.answerImageFile = dataTable.getString(dataTable
				.getColumnIndex("PictureFileAnswer"));
		card.additional = dataTable.getString(dataTable.getColumnIndex("Additional"));
		return card;
	}

	/**
	 * Builds the lighter ListItem used for card lists: id, display question and answer, Level, and
	 * whether both sides were plain text. Unlike readCard, the "#{+}" prefix is discarded and no
	 * licenceId is kept.
	 */
	private ListItem readReviewCard(Cursor dataTable) {

		int cardId = dataTable.getInt(dataTable.getColumnIndex("_id"));
		String answer = dataTable.getString(dataTable.getColumnIndex("Answer"));
		String question = dataTable.getString(dataTable.getColumnIndex("Question"));
		if ((question.startsWith("#{+}")) && (question.endsWith("{+}#"))) {
			question = decipher(question.substring("#{+}".length(), question.length() - 4));
			answer = decipher(answer.substring("#{+}".length(), answer.length() - 4));
			if (question.length() > 14) {
				question = question.substring(14);
				answer = answer.substring(14);
			}
		} else {
			if ((question.startsWith("rsax5")) && (question.endsWith("=="))) {
				question = decodeText(question.substring("rsax5".length(), question.length() - 2));
				answer = decodeText(answer.substring("rsax5".length(), answer.length() - 2));
			}
		}

		answer = answer.replaceAll("<ul>", "").replaceAll("</ul>", "\r\n")
				.replaceAll("<li>", "&#160; &#8226; &#160;")
				.replaceAll("</li>", "\r\n");
		question = question.replaceAll("<ul>", "").replaceAll("</ul>", "\r\n")
				.replaceAll("<li>", "&#160; &#8226; &#160;")
				.replaceAll("</li>", "\r\n");
		answer = answer.replaceAll("<ol>", "").replaceAll("</ol>", "\r\n");
		question = question.replaceAll("<ol>", "").replaceAll("</ol>", "\r\n");

		int level = dataTable.getInt(dataTable.getColumnIndex("Level"));
		boolean isRawText = true;
		SpannableStringBuilder htmlSpannedQuestion = new SpannableStringBuilder();
		SpannableStringBuilder htmlSpannedAnswer = new SpannableStringBuilder();
		// HTML is rendered to plain text through Html.fromHtml, and toString drops the styling
		// spans. Newlines, including those added by the list flattening above, are removed first,
		// so line breaks come only from the markup.
		if (HtmlCheck.isHtml(question)) {
			htmlSpannedQuestion.append(Html.fromHtml(question.replace("\n", "")));
			question = htmlSpannedQuestion.toString();
			isRawText = false;
		}
		if (HtmlCheck.isHtml(answer)) {
			htmlSpannedAnswer.append(Html.fromHtml(answer.replace("\n", "")));
			answer = htmlSpannedAnswer.toString();
			isRawText = false;
		}
		// Exactly one of three answer layouts applies, picked by how the answer begins, and its
		// closing marker must appear after the opening one. For example "{#one#}{#two#}" becomes "
		// * one\r\n * two\r\n", and "<{a1a}><{b2b}>" becomes "A =1\r\nB =2\r\n". Lettered options
		// run only from a to h.
		if (answer.length() > 0) {
			if (((answer.startsWith("{*#")) && (answer.indexOf("#*}") >= 3))
					|| ((answer.startsWith("{*>")) && (answer.indexOf("<*}") >= 3))) {
				answer = answer.replace("{*#", " * ").replace("#*}", "\r\n")
						.replace("{*>", " * ").replace("<*}", "\r\n");
			} else if (((answer.startsWith("{#")) && (answer.indexOf("#}") >= 2))
					|| ((answer.startsWith("{>")) && (answer.indexOf("<}") >= 2))) {
				answer = answer.replace("{#", " * ").replace("#}", "\r\n")
						.replace("{>", " * ").replace("<}", "\r\n");
			} else if ((answer.startsWith("<{a")) && (answer.indexOf("a}>") >= 2)) {
				answer = answer.replace("<{a", "A =").replace("a}>", "\r\n")
						.replace("<{b", "B =").replace("b}>", "\r\n")
						.replace("<{c", "C =").replace("c}>", "\r\n")
						.replace("<{d", "D =").replace("d}>", "\r\n")
						.replace("<{e", "E =").replace("e}>", "\r\n")
						.replace("<{f", "F =").replace("f}>", "\r\n")
						.replace("<{g", "G =").replace("g}>", "\r\n")
						.replace("<{h", "H =").replace("h}>", "\r\n");
			}
		}
		return new ListItem(cardId, question, answer, level, isRawText);
	}

	/**
	 * Takes column index 1 of the first tabSettings row from SELECT *, so it depends on that
	 * table's column order. It returns 0 when the table is empty and throws SQLException when the
	 * query fails.
	 */
	public int getVersion() {
		Cursor dataTable = null;
		dataTable = rawQuery("SELECT * FROM tabSettings");
		int version = 0;

		if (dataTable == null) {
			throw new SQLException("Cursor is null.");
		} else {

			try {
				if (dataTable.getCount() > 0) {
					dataTable.moveToFirst();
					version = dataTable.getInt(1);
				}
			} finally {
				if (dataTable != null) {
					dataTable.close();
				}
			}
		}
		return version;
	}

	/**
	 * Only ever raises the stored version, because the WHERE matches only a smaller value; the
	 * execSql code is returned, and it is 1 even when nothing changed.
	 */
	public int updateVersion(int version) {
		String commandLine = "UPDATE tabSettings SET";
		commandLine += " [Version] = " + version;
		commandLine += " WHERE [Version] < " + version;
		return execSql(commandLine);
	}

	/**
	 * Counts due cards across every lesson of one subject by joining tabCard to tabLesson. Only
	 * Levels 1 to 5 count, so cards not yet started (0) and finished cards (6) are left out.
	 */
	public int countDueCards(int subjectId, int orientation) {
		Cursor dataTable = null;
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		int count = 0;
		String additionalFilter = "";
		String commandLine = "";
		String nextDate = "";

		// Orientation 0 counts both directions, 1 only forward rows (Reverse 0), 2 only reversed
		// rows; any other value adds no filter, like 0.
		switch (orientation) {
		case 0:
			additionalFilter = "";
			break;
		case 1:
			additionalFilter = " AND [Reverse] = 0";
			break;
		case 2:
			additionalFilter = " AND [Reverse] <> 0";
			break;
		}

		commandLine = "SELECT COUNT(tabCard._id)";
		commandLine += " FROM (tabCard";
		commandLine += " INNER JOIN tabLesson";
		commandLine += " ON tabCard.[Lesson] = tabLesson._id)";
		commandLine += " WHERE tabLesson.[Subject] = " + subjectId;
		nextDate = formatter.format(new Date()).toString();

		// NextDate is compared as text with the current time in the same pattern. Zero-padded
		// fields with the largest unit first make text order match time order.
		commandLine += " AND '" + nextDate + "' >= [NextDate] ";
		commandLine += additionalFilter;
		commandLine += " AND [Level] < 6";
		commandLine += " AND [Level] > 0";

		dataTable = rawQuery(commandLine);

		if (dataTable == null) {
			throw new SQLException("Cursor is null.");
		} else {

			try {
				if (dataTable.getCount() > 0) {
					dataTable.moveToFirst();
					count = dataTable.getInt(0);
				}
			} finally {
				if (dataTable != null) {
					dataTable.close();
				}
			}
		}

		return count;
	}

	/**
	 * Moves up to maxCount not-yet-started (Level 0) cards of a lesson into Level 1. It returns -1
	 * for maxCount below 1, -2 for lessonId below 1, -3 when no such card exists, and otherwise
	 * the execSql code.
	 */
	public int startLearningCards(int lessonId, int maxCount, int orientation) {
		int retValue = 0;
		if (maxCount < 1) {
			retValue = -1;
		} else if (lessonId < 1) {
			retValue = -2;
		} else {
			Cursor dataTable = null;
			List cardIds = new ArrayList();
			String additionalFilter = "";
			int setCount = 0;

			switch (orientation) {
			case 0:
				additionalFilter = "";
				break;
			case 1:
				additionalFilter = " AND [Reverse] = 0";
				break;
			case 2:
				additionalFilter = " AND [Reverse] <> 0";
				break;
			}

			String commandLine = "SELECT [_id] FROM tabCard";
			commandLine += " WHERE [Lesson] = " + lessonId;
			commandLine += " AND [Level] = 0";
			commandLine += additionalFilter;
			commandLine += " LIMIT " + maxCount;

			dataTable = rawQuery(commandLine);

			if (dataTable == null) {
				throw new SQLException("Cursor is null.");
			} else {

				try {
					if (dataTable.getCount() > 0) {
						dataTable.moveToFirst();
						int j = 0;
						do {
							j++;
							// Stops after maxCount ids even if the cursor held more rows.
							if (j > maxCount) {
								break;
							}
							cardIds.add(Integer.valueOf(dataTable.getInt(dataTable
									.getColumnIndex("_id"))));
						} while (dataTable.moveToNext());
					}
				} finally {
					if (dataTable != null) {
						dataTable.close();
					}
				}
			}

			if (cardIds.size() >= 1) {

				commandLine = "UPDATE tabCard SET";
				commandLine += " [Level] = 1 ";
				commandLine += " WHERE [Lesson] = " + lessonId;

				// The ids are chained into one condition, e.g. lesson 7 with ids 10, 11 and 12
				// gives "WHERE [Lesson] = 7 AND ([_id] = 10 OR [_id] = 11 OR [_id] = 12)".
				for (Iterator itr = cardIds.iterator(); itr.hasNext();) {
					int id = ((Integer) itr.next()).intValue();
					if (setCount == 0) {
						commandLine += " AND ([_id] = " + id;
					} else {
						commandLine += " OR [_id] = " + id;
					}

					setCount++;
				}
				// The closing parenthesis keeps the OR chain inside the lesson condition; without
				// it AND binds tighter, and the later ids would match in any lesson.
				commandLine += ")";
				retValue = execSql(commandLine);

			} else {
				retValue = -3;
			}
		}
		return retValue;
	}

	/**
	 * Counts due cards of the lesson at Levels 1 to 5 with no error or level-range filter;
	 * levelLow 0 switches the range off.
	 */
	public int countDueLessonCardsSimple(int lessonId, int orientation,
			boolean onlyBookmarks) {
		return countDueLessonCards(lessonId, orientation, true, true,
				false, (byte) 0, (byte) 0, (byte) 0, false, onlyBookmarks);
	}

	/**
	 * levelLow 0 turns off the level range, so the levelHigh value of 5 has no effect.
	 */
	public int countSubjectCardsSimple(int subjectId, int orientation,
			boolean excludeLearned, boolean excludeNotLearned) {
		return countSubjectCards(subjectId, orientation, excludeLearned,
				excludeNotLearned, false, (byte) 0, (byte) 0, (byte) 5);
	}

	/**
	 * Counts a subject's cards regardless of due date. levelLow works as a mode: 1 adds Level <=
	 * levelHigh, 2 adds Level = levelHigh, and any other value adds no bound; e.g. levelLow 1 with
	 * levelHigh 3 appends " AND [Level] <= 3". The inner join with tabSubject leaves out cards
	 * whose lesson points to no existing subject row.
	 */
	public int countSubjectCards(int subjectId, int orientation,
			boolean excludeLearned, boolean excludeNotLearned,
			boolean lowUncorrect, byte uncorrectCount, byte levelLow,
			byte levelHigh) {
		Cursor dataTable = null;
		int count = 0;
		String additionalFilter = "";
		String commandLine = "";

		switch (orientation) {
		case 0:
			additionalFilter = "";
			break;
		case 1:
			additionalFilter = " AND [Reverse] = 0";
			break;
		case 2:
			additionalFilter = " AND [Reverse] <> 0";
			break;
		}

		commandLine = "SELECT COUNT(tabCard._id)";
		commandLine += " FROM ((tabCard";
		commandLine += " INNER JOIN tabLesson";
		commandLine += " ON tabCard.[Lesson] = tabLesson._id)";
		commandLine += " INNER JOIN tabSubject";
		commandLine += " ON tabLesson.[Subject] = tabSubject._id)";
		commandLine += " WHERE tabLesson.[Subject] = " + subjectId;
		commandLine += additionalFilter;

		if (excludeLearned) {
			commandLine += " AND [Level] < 6";
		}

		if (excludeNotLearned) {
			commandLine += " AND [Level] > 0";
		}

		if (lowUncorrect) {
			commandLine += " AND [Uncorrect] >= " + uncorrectCount;
		}

		if (levelLow == 1) {
			commandLine += " AND [Level] <= " + levelHigh;
		} else if (levelLow == 2) {
			commandLine += " AND [Level] = " + levelHigh;
		}

		dataTable = rawQuery(commandLine);

		if (dataTable == null) {
			throw new SQLException("Cursor is null.");
		} else {

			try {
				if (dataTable.getCount() > 0) {
					dataTable.moveToFirst();
					count = dataTable.getInt(0);
				}
			} finally {
				if (dataTable != null) {
					dataTable.close();
				}
			}
		}

		return count;
	}

	/**
	 * Counts due cards of one lesson. When excludeReviewCards is set, all other filters, bookmarks
	 * included, are replaced by Level = 0.
	 */
	public int countDueLessonCards(int lessonId, int orientation,
			boolean excludeLearned, boolean excludeNotLearned,
			boolean lowUncorrect, byte uncorrectCount, byte levelLow,
			byte levelHigh, boolean excludeReviewCards, boolean onlyBookmarks) {
		Cursor dataTable = null;
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		
		int count = 0;
		String additionalFilter = "";
		String commandLine = "";
		String nextDate = "";

		switch (orientation) {
		case 0:
			additionalFilter = "";
			break;
		case 1:
			additionalFilter = " AND [Reverse] = 0";
			break;
		case 2:
			additionalFilter = " AND [Reverse] <> 0";
			break;
		}

		commandLine = "SELECT COUNT(tabCard._id)";
		commandLine += " FROM tabCard";
		
		commandLine += " WHERE [Lesson] = " + lessonId;
		nextDate = formatter.format(new Date()).toString();

		commandLine += " AND '" + nextDate + "' >= [NextDate] ";
		commandLine += additionalFilter;

		if (excludeReviewCards) {
			commandLine += " AND [Level] = 0";
		} else {
			if (excludeLearned) {
				commandLine += " AND [Level] < 6";
			}

			if (excludeNotLearned) {
				commandLine += " AND [Level] > 0";
			}

			if (lowUncorrect) {
				commandLine += " AND [Uncorrect] >= " + uncorrectCount;
			}

			if (levelLow == 1) {
				commandLine += " AND [Level] <= " + levelHigh;
			} else if (levelLow == 2) {
				commandLine += " AND [Level] = " + levelHigh;
			}
			if (onlyBookmarks) {
				commandLine += " AND [Bookmark] = 1";
			}
		}

		dataTable = rawQuery(commandLine);

		if (dataTable == null) {
			throw new SQLException("Cursor is null.");
		} else {

			try {
				if (dataTable.getCount() > 0) {
					dataTable.moveToFirst();
					count = dataTable.getInt(0);
				}
			} finally {
				if (dataTable != null) {
					dataTable.close();
				}
			}
		}

		return count;
	}

	/**
	 * Passes false for the Uncorrect filter, so that filter stays off, and passes this method's
	 * lowUncorrect into the onlyUncorrect slot, where true limits the count to Level 0 cards.
	 */
	public int countLessonCardsByFlags(int lessonId, int orientation,
			boolean excludeLearned, boolean excludeNotLearned,
			boolean lowUncorrect, boolean onlyBookmarks) {
		return countLessonCards(lessonId, orientation, excludeLearned,
				excludeNotLearned, false, (byte) 0, (byte) 0, (byte) 5,
				lowUncorrect, onlyBookmarks);
	}

	/**
	 * Counts a lesson's cards regardless of due date. onlyUncorrect replaces every other filter
	 * with Level = 0, and the levelLow modes work as in countSubjectCards.
	 */
	public int countLessonCards(int lessonId, int orientation,
			boolean excludeLearned, boolean excludeNotLearned,
			boolean lowUncorrect, byte uncorrectCount, byte levelLow,
			byte levelHigh, boolean onlyUncorrect, boolean onlyBookmarks) {
		Cursor dataTable = null;
		int count = 0;
		String additionalFilter = "";
		String commandLine = "";

		switch (orientation) {
		case 0:
			additionalFilter = "";
			break;
		case 1:
			additionalFilter = " AND [Reverse] = 0";
			break;
		case 2:
			additionalFilter = " AND [Reverse] <> 0";
			break;
		}

		commandLine = "SELECT COUNT(tabCard._id)";
		commandLine += " FROM tabCard";
		commandLine += " WHERE [Lesson] = " + lessonId;
		commandLine += additionalFilter;

		
		if (onlyUncorrect) {
			commandLine += " AND [Level] = 0";
		} else{
			if (excludeLearned) {
				commandLine += " AND [Level] < 6";
			}
	
			if (excludeNotLearned) {
				commandLine += " AND [Level] > 0";
			}
	
			if (lowUncorrect) {
				commandLine += " AND [Uncorrect] >= " + uncorrectCount;
			}
	
			if (levelLow == 1) {
				commandLine += " AND [Level] <= " + levelHigh;
			} else if (levelLow == 2) {
				commandLine += " AND [Level] = " + levelHigh;
			}
			if (onlyBookmarks) {
				commandLine += " AND [Bookmark] = 1";
			}
		}
		
		dataTable = rawQuery(commandLine);

		if (dataTable == null) {
			throw new SQLException("Cursor is null.");
		} else {

			try {
				if (dataTable.getCount() > 0) {
					dataTable.moveToFirst();
					count = dataTable.getInt(0);
				}
				dataTable.close();
			} finally {
				if (dataTable != null) {
					dataTable.close();
				}
			}
		}

		return count;
	}

	/**
	 * Counts due cards at Levels 1 to 5 in the whole database, without limiting by user, subject
	 * or lesson.
	 */
	public int countReviewCards() {
		Cursor dataTable = null;
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		int count = 0;

		String commandLine = "SELECT COUNT(tabCard._id)";
		commandLine += " FROM tabCard";
		commandLine += " WHERE '"
				+ formatter.format(new Date()).toString() + "' >= [NextDate] ";
		commandLine += " AND [Level] > 0";
		commandLine += " AND [Level] < 6";

		dataTable = rawQuery(commandLine);

		if (dataTable == null) {
			throw new SQLException("Cursor is null.");
		} else {

			try {
				if (dataTable.getCount() > 0) {
					dataTable.moveToFirst();
					count = dataTable.getInt(0);
				}
			} finally {
				if (dataTable != null) {
					dataTable.close();
				}
			}
		}

		return count;
	}

	/**
	 * Counts every row of tabCard.
	 */
	public int countAllCards() {
		Cursor dataTable = null;
		int count = 0;

		String commandLine = "SELECT COUNT(tabCard._id)";
		commandLine += " FROM tabCard";

		dataTable = rawQuery(commandLine);

		if (dataTable == null) {
			throw new SQLException("Cursor is null.");
		} else {

			try {
				if (dataTable.getCount() > 0) {
					dataTable.moveToFirst();
					count = dataTable.getInt(0);
				}
			} finally {
				if (dataTable != null) {
					dataTable.close();
				}
			}
		}
		return count;
	}

	/**
	 * Averages the Level of one user's cards below Level 6 and returns it times 100, truncated.
	 * Levels 1, 2 and 2 sum to 5 over 3 cards, 1.666…, so the result is 166; no matching cards
	 * gives 0.
	 */
	public int getAverageLevel(int userId) {
		Cursor dataTable = null;
		long levelSum = 0L;
		int count = 0;

		String commandLine = "SELECT [Level] AS Level FROM tabCard";
		commandLine += " WHERE [Lesson] IN";
		commandLine += " (SELECT _id FROM tabLesson";
		commandLine += " WHERE Subject IN (SELECT _id FROM tabSubject WHERE [User] = "
				+ userId + "))";
		commandLine += " AND [Level] < 6";

		dataTable = rawQuery(commandLine);

		if (dataTable == null) {
			throw new SQLException("Cursor is null.");
		} else {

			try {
				if (dataTable.getCount() > 0) {
					dataTable.moveToFirst();
					do {
						levelSum += dataTable.getInt(dataTable
								.getColumnIndex("Level"));
						count++;
					} while (dataTable.moveToNext());
				}
			} finally {
				if (dataTable != null) {
					dataTable.close();
				}
			}
		}
		float result = 0.0F;
		if (count > 0) {
			result = (float) levelSum / count;
		}
		return (int) (result * 100.0F);
	}

	/**
	 * Counts cards per Level for one lesson, or for the whole database when lessonId is below 0.
	 * Levels outside 0 to 6 are not counted anywhere. With no rows, the fresh LevelCounts comes
	 * back unchanged.
	 */
	public LevelCounts getLevelCounts(int lessonId) {

		LevelCounts levelCounts = new LevelCounts();
		Cursor dataTable = null;

		String commandLine = "";
		if (lessonId > -1) {
			commandLine = "SELECT Level FROM tabCard";
			commandLine += " WHERE [Lesson] = " + lessonId;
		} else {

			commandLine = "SELECT Level FROM tabCard";
		}

		dataTable = rawQuery(commandLine);

		if (dataTable == null) {
			throw new SQLException("Cursor is null.");
		}
		if (dataTable.getCount() == 0) {
			dataTable.close();
			return levelCounts;
		}
		try {
			if (dataTable.getCount() > 0) {
				dataTable.moveToFirst();
				do {
					switch (dataTable.getInt(dataTable
							.getColumnIndex("Level"))) {
					case 0:
						levelCounts.count0++;
						break;
					case 1:
						levelCounts.count1++;
						break;
					case 2:
						levelCounts.count2++;
						break;
					case 3:
						levelCounts.count3++;
						break;
					case 4:
						levelCounts.count4++;
						break;
					case 5:
						levelCounts.count5++;
						break;
					case 6:
						levelCounts.count6++;
						break;
					}
				} while (dataTable.moveToNext());
			}
		} finally {
			if (dataTable != null) {
				dataTable.close();
			}
		}

		return levelCounts;
	}

	/**
	 * A Card2 stands for the lesson here: its text becomes the Lesson name with single quotes
	 * doubled, e.g. it's becomes 'it''s', and its count field is stored as the Subject id. A null
	 * argument raises an Exception, which sneakyThrow passes on unchecked.
	 */
	public int insertLesson(Card2 lesson) {
		int retValue = 0;
		try {

			if (lesson == null) {
				throw new Exception("subject is null");
			}
			String commandLine = "INSERT INTO tabLesson (Lesson, Subject)";
			commandLine += " Values (";

			commandLine += "'" + (lesson.getText()).replaceAll("'", "''") + "', ";
			commandLine = commandLine + lesson.count;
			commandLine = commandLine + ")";

			retValue = execSql(commandLine);
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
		return retValue;
	}

	/**
	 * A Note stands for the subject: its text is the name and its count is stored as the User id.
	 * escapeSql returns null for a null code, which concatenation writes as the text null inside
	 * the quotes.
	 */
	public int insertSubject(Note subject) {
		int retValue = 0;
		try {
			if (subject == null) {
				throw new Exception("subject is null");
			}
			String commandLine = "INSERT INTO tabSubject ([Subject]";
			commandLine += ", [PublisherId]";
			commandLine += ", [SerialCode]";
			commandLine += ", [ContentSerialCode]";
			commandLine += ", [TransferFlag]";
			commandLine += ", [User]";
			commandLine += ") Values (";

			commandLine += "'" + (subject.getText()).replaceAll("'", "''") + "'";
			commandLine = commandLine + ", " + subject.publisherId;
			commandLine = commandLine + ", '" + escapeSql(subject.serialCode) + "'";
			commandLine = commandLine + ", '" + escapeSql(subject.contentSerialCode) + "'";
			commandLine = commandLine + ", " + subject.transferFlag;
			commandLine = commandLine + ", " + subject.count;
			commandLine = commandLine + ")";

			retValue = execSql(commandLine);
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
		return retValue;
	}

	/**
	 * The first id is always used; each later id is added only when greater than 0, e.g. {5, 0, 9}
	 * gives "WHERE [_id] = 5 OR [_id] = 9". A null or empty array raises an Exception, passed on
	 * unchecked.
	 */
	public int deleteCards(Long cardIds[]) {
		int retValue = 0;
		try {
			if ((cardIds == null) || (cardIds.length == 0)) {
				throw new Exception("cardIds not valid");
			}

			String commandLine = "DELETE FROM tabCard";
			commandLine += " WHERE [_id] = " + cardIds[0];

			for (int i = 1; i < cardIds.length; i++) {
				if (cardIds[i].longValue() > 0L) {
					commandLine += " OR [_id] = " + cardIds[i].toString();
				}

			}

			retValue = execInTransaction(commandLine);
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
		return retValue;
	}

	/**
	 * Deletes the lesson's cards and then the lesson in one transaction; success returns 2, the
	 * number of statements run.
	 */
	public int deleteLesson(int lessonId) {
		int retValue = 0;
		try {
			if (lessonId <= 0) {
				throw new Exception("lessonId not valid");
			}

			String commandLine = "DELETE FROM tabCard";
			commandLine += " WHERE [Lesson] = " + lessonId;
			String commandLine2 = "DELETE FROM tabLesson";
			commandLine2 += " WHERE [_id] = " + lessonId;

			String commandLines[] = { commandLine, commandLine2 };
			retValue = execBatch(commandLines);
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
		return retValue;
	}

	/**
	 * The order matters: the card delete finds its lessons through a subquery on tabLesson, so it
	 * has to run before the lessons are removed. All three statements share one transaction, and
	 * success returns 3.
	 */
	public int deleteSubject(int subjectId) {
		int retValue = 0;
		try {
			if (subjectId <= 0) {
				throw new Exception("subjectId not valid");
			}
			String commandLine1 = "DELETE FROM tabCard";
			commandLine1 += " WHERE [Lesson] IN ";
			commandLine1 += " (SELECT [_id] FROM tabLesson";
			commandLine1 += " WHERE Subject = " + subjectId + ")";
			String commandLine2 = "DELETE FROM tabLesson";
			commandLine2 += " WHERE Subject = " + subjectId;
			String commandLine3 = "DELETE FROM tabSubject";
			commandLine3 += " WHERE [_id] = " + subjectId;

			String commandLines[] = { commandLine1, commandLine2, commandLine3 };
			retValue = execBatch(commandLines);
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
		return retValue;
	}

	/**
	 * The Note's position holds the tabSubject _id of the row to rename.
	 */
	public int updateSubject(Note subject) {
		int retValue = 0;
		try {
			if (subject == null) {
				throw new Exception("subject is null");
			}
			String commandLine = "UPDATE tabSubject SET";
			commandLine += " [Subject] = '"
					+ (subject.getText()).replaceAll("'", "''") + "'";
			commandLine += " WHERE [_id] = " + subject.position;

			retValue = execSql(commandLine);
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
		return retValue;
	}

	/**
	 * Writes the card's text back XOR-wrapped as "rsax5...==", so a card read in the "#{+}" form
	 * is saved in this form from then on. The quotes are doubled after encoding because encoded
	 * characters can include a quote. Level, Reverse, the schedule dates and the counters are not
	 * touched.
	 */
	public int updateCard(Card card) {
		int retValue = 0;
		try {
			if (card == null) {
				throw new Exception("card");
			}
			String commandLine = "UPDATE tabCard SET";
			commandLine += " Question = 'rsax5"
					+ escapeSql(decodeText(card.hint)) + "==" + "', ";
			commandLine += " Answer = 'rsax5"
					+ escapeSql(decodeText(card.source)) + "==" + "' ";
			commandLine += ", rtfQuestion = '" + escapeSql(card.back) + "' ";
			commandLine += ", rtfAnswer = '" + escapeSql(card.category) + "' ";
			commandLine += ", MediaFileQuestion = '" + escapeSql(card.questionAudioFile) + "' ";
			commandLine += ", MediaFileAnswer = '" + escapeSql(card.answerAudioFile) + "' ";
			commandLine += ", PictureFileQuestion = '" + escapeSql(card.front) + "' ";
			commandLine += ", PictureFileAnswer = '" + escapeSql(card.answerImageFile) + "' ";
			commandLine += ", ModifycationDate = '" + card.getModificationDateString() + "' ";
			commandLine += " WHERE _id = " + card.cardId;

			retValue = execSql(commandLine);
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
		return retValue;
	}

	/**
	 * Only counts; nothing is updated. It looks in the same lesson for other cards with the same
	 * Reverse value whose question, answer, pictures and audio equal this card's with the two
	 * sides swapped. LIKE makes % and _ act as wildcards and ignores ASCII case. It returns -10
	 * when both texts are blank and no file name is 32 or more characters long.
	 */
	public int updateCardDuplicates(Card card) {
		Cursor dataTable = null;
		int count = 0;

		if ((card.hint.trim().length() > 0)
				|| (card.source.trim().length() > 0)
				|| (card.front.length() >= 32)
				|| (card.answerImageFile.length() >= 32)
				|| (card.questionAudioFile.length() >= 32)
				|| (card.answerAudioFile.length() >= 32)) {

			String commandLine = "SELECT COUNT(tabCard._id)";
			commandLine += " FROM tabCard";
			commandLine += " WHERE (Lesson = " + card.lessonId;

			commandLine += " AND ([Answer] LIKE 'rsax5"
					+ escapeSql(decodeText(card.hint)) + "==" + "'";

			commandLine += " AND [Question] LIKE 'rsax5"
					+ escapeSql(decodeText(card.source)) + "==" + "'";

			commandLine += " AND [Reverse] = "
					+ (card.active ? 0 : 1);

			commandLine += " AND [_id] <> " + card.cardId;

			commandLine += " AND PictureFileQuestion LIKE '" + escapeSql(card.answerImageFile) + "'";
			commandLine += " AND PictureFileAnswer LIKE '" + escapeSql(card.front) + "'";
			commandLine += " AND MediaFileQuestion LIKE '" + escapeSql(card.answerAudioFile) + "'";
			commandLine += " AND MediaFileAnswer LIKE '" + escapeSql(card.questionAudioFile) + "'))";

			dataTable = rawQuery(commandLine);

			if (dataTable == null) {
				throw new SQLException("Cursor is null.");
			} else {

				try {

					if (dataTable.getCount() > 0) {
						dataTable.moveToFirst();
						count = dataTable.getInt(0);
					}
				} finally {
					if (dataTable != null) {
						dataTable.close();
					}
				}
			}
		} else {
			count = -10;
		}

		return count;
	}

	/**
	 * Writes only the Repetition and Uncorrect counters of one card.
	 */
	public int updateCardStats(Card card) {
		int retValue = 0;
		try {
			if (card == null) {
				throw new Exception("card");
			}
			String commandLine = "UPDATE tabCard SET";
			commandLine += " [Repetition] = " + card.getRepetition();
			commandLine += ", [Uncorrect] = " + card.getUncorrect();
			commandLine += " WHERE _id = " + card.cardId;

			retValue = execSql(commandLine);
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
		return retValue;
	}

	/**
	 * Each inserted row gets a new ContentId from newUuid, its Level from box, and the same
	 * licenceId and dates.
	 */
	public int saveCard(Card card) {
		int retValue = 0;
		try {
			if (card == null) {
				throw new Exception("card is null");
			}
			// One call can write two rows. Unless revMode is set, the card is inserted as
			// entered with Reverse 0. When active is set, a second row is inserted with question
			// and answer swapped together with their rtf, media and picture fields, and Reverse
			// taken from getActiveFlag(). The execSql results are added: 2 means two inserts
			// succeeded, 1 one insert with no other attempted, 0 one success and one failure.
			if (!card.revMode) {

				String commandLine = insertCardPrefix();

				commandLine = commandLine + card.lessonId + ", '";
				commandLine = commandLine + "rsax5"
						+ escapeSql(decodeText(card.hint)) + "==" + "', '";
				commandLine = commandLine + "rsax5"
						+ escapeSql(decodeText(card.source)) + "==" + "', '";
				commandLine = commandLine + card.getOriginDateString() + "', '";
				commandLine = commandLine + card.getLastDateString() + "', '";
				commandLine = commandLine + card.getNextDateString() + "', ";
				commandLine = commandLine + card.box + ", ";
				// This literal is the Reverse column, marking the row as forward.
				commandLine = commandLine + "0";
				commandLine = commandLine + ", '" + escapeSql(card.back) + "'";
				commandLine = commandLine + ", '" + escapeSql(card.category) + "'";
				commandLine = commandLine + ", '" + newUuid() + "'";
				commandLine = commandLine + ", " + card.getRepetition();
				commandLine = commandLine + ", " + card.getUncorrect();
				commandLine = commandLine + ", '" + escapeSql(card.licenceId) + "'";
				commandLine = commandLine + ", '" + escapeSql(card.questionAudioFile) + "'";
				commandLine = commandLine + ", '" + escapeSql(card.answerAudioFile) + "'";
				commandLine = commandLine + ", '" + escapeSql(card.front) + "'";
				commandLine = commandLine + ", '" + escapeSql(card.answerImageFile) + "'";
				commandLine = commandLine + ", '" + card.getModificationDateString() + "'";
				commandLine = commandLine + ")";

				retValue = execSql(commandLine);
			}

			if (card.active) {
				String commandLine2 = insertCardPrefix();

				commandLine2 += card.lessonId + ", '";
				commandLine2 += "rsax5"
						+ escapeSql(decodeText(card.source)) + "==" + "', '";
				commandLine2 += "rsax5"
						+ escapeSql(decodeText(card.hint)) + "==" + "', '";
				commandLine2 += card.getOriginDateString() + "', '";
				commandLine2 += card.getLastDateString() + "', '";
				commandLine2 += card.getNextDateString() + "', ";
				commandLine2 += card.box + ", ";
				commandLine2 += card.getActiveFlag();
				commandLine2 += ", '" + escapeSql(card.category) + "'";
				commandLine2 += ", '" + escapeSql(card.back) + "'";
				commandLine2 += ", '" + newUuid() + "'";
				commandLine2 += ", " + card.getRepetition();
				commandLine2 += ", " + card.getUncorrect();
				commandLine2 += ", '" + escapeSql(card.licenceId) + "'";
				commandLine2 += ", '" + escapeSql(card.answerAudioFile) + "'";
				commandLine2 += ", '" + escapeSql(card.questionAudioFile) + "'";
				commandLine2 += ", '" + escapeSql(card.answerImageFile) + "'";
				commandLine2 += ", '" + escapeSql(card.front) + "'";
				commandLine2 += ", '" + card.getModificationDateString() + "'";
				commandLine2 += ")";

				retValue += execSql(commandLine2);
			}
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
		return retValue;
	}

	/**
	 * The 19 columns here must stay in the same order as the 19 values both saveCard builders
	 * append.
	 */
	private String insertCardPrefix() {
		return "INSERT INTO tabCard ([Lesson], [Question], [Answer], OriginDate, LastDate, NextDate, [Level], [Reverse], rtfQuestion, rtfAnswer, ContentId, Repetition, Uncorrect, LicenceId, MediaFileQuestion, MediaFileAnswer, PictureFileQuestion, PictureFileAnswer, ModifycationDate) Values (";
	}

	/**
	 * Start and end times go into both the StartTime/EndTime and the StartTime2/EndTime2 columns;
	 * getStatistics reads only the latter pair. It returns true only when execSql reported 1.
	 */
	public boolean insertStatistic(SessionRecord statistic) {
		int retValue = 0;
		try {
			if (statistic == null) {
				throw new Exception("statistic");
			}
			String commandLine = "INSERT INTO tabStatistic ([UserId], [StartTime2], [EndTime2], [StartTime], [EndTime], [LevelBeginAvg], LevelEndAvg, LearnDuration, NumOfCardsLearned, [NumOfKnownCards], [NumOfWrongCards], NewCards, NewLessons, NewSubjects, LearnedSubjects, LearnedLessons, [TestType], NumOfRightCards, AllowedExamDuration, IsExamDuration) Values (";

			commandLine = commandLine + statistic.userId + ", ";
			commandLine = commandLine + "'" + statistic.getStartTimeString()
					+ "', ";
			commandLine = commandLine + "'" + statistic.getEndTimeString()
					+ "', ";
			commandLine = commandLine + "'" + statistic.getStartTimeString()
					+ "', ";
			commandLine = commandLine + "'" + statistic.getEndTimeString()
					+ "', ";
			commandLine = commandLine + statistic.levelBeginAvg + ", ";
			commandLine = commandLine + statistic.levelEndAvg + ", ";
			commandLine = commandLine + statistic.learnDuration + ", ";
			commandLine = commandLine + statistic.numOfCardsLearned + ", ";
			commandLine = commandLine + statistic.numOfKnownCards + ", ";
			commandLine = commandLine + statistic.numOfWrongCards + ", ";
			commandLine = commandLine + statistic.newCards + ", ";
			commandLine = commandLine + statistic.newLessons + ", ";
			commandLine = commandLine + statistic.newSubjects + ", ";
			commandLine = commandLine + statistic.learnedSubjects + ", ";
			commandLine = commandLine + statistic.learnedLessons + ", ";
			commandLine = commandLine + statistic.testType + ", ";
			commandLine = commandLine + statistic.numOfRightCards + ", ";
			commandLine = commandLine + statistic.allowedExamDuration + ", ";
			commandLine = commandLine + statistic.isExamDuration;
			commandLine = commandLine + ")";

			retValue = execSql(commandLine);
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
		return retValue > 0;
	}

	/**
	 * 32 hexadecimal characters: a random UUID with its hyphens removed.
	 */
	private String newUuid() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * Users are keyed by their id (Integer) in sorted order.
	 */
	public TreeMap getUsers() {
		Cursor dataTable = null;
		TreeMap users = new TreeMap();

		// The getters below read by position, so their indexes 0 to 14 must follow the order of
		// this column list.
		String commandLine = "SELECT [_id], [Name], [Pw], [SpanLevel1], [SpanLevel2], [SpanLevel3], [SpanLevel4], [SpanLevel5], [Admin], [MyFont], [ComprimizeToMP3], [Comparation], UserIdMaster, [MainStorage], [Language] FROM tabUser ORDER BY Name";

		dataTable = rawQuery(commandLine);

		if (dataTable == null) {
			throw new SQLException("Cursor is null.");
		} else {

			try {
				if (dataTable.getCount() > 0) {
					dataTable.moveToFirst();
					do {
						Settings2 user = new Settings2();
						user.userId = dataTable.getInt(0);
						user.userName = dataTable.getString(1);
						user.password = dataTable.getString(2);
						user.interval1 = dataTable.getInt(3);
						user.interval2 = dataTable.getInt(4);
						user.interval3 = dataTable.getInt(5);
						user.interval4 = dataTable.getInt(6);
						user.interval5 = dataTable.getInt(7);
						user.status = (byte) dataTable.getShort(8);
						user.font = new FontStyle(dataTable.getString(9));
						user.compressToMp3 = (byte) dataTable.getShort(10);
						user.comparison = (byte) dataTable.getShort(11);
						user.userIdMaster = dataTable.getInt(12);
						user.mainStorage = (byte) dataTable.getShort(13);
						user.language = dataTable.getString(14);

						// For rows with the same _id, the first one read wins.
						if (!users.containsKey(user.userId)) {
							users.put(user.userId, user);
						}

					} while (dataTable.moveToNext());
				}
			} finally {
				if (dataTable != null) {
					dataTable.close();
				}
			}
		}
		return users;
	}

	/**
	 * Subjects are keyed by name, and rows come ordered by name, so of two same-named subjects of
	 * one user only the first is kept. position holds the _id, count the User id, and image the
	 * Icon blob when it is not NULL. A userId below 1 raises an Exception passed on unchecked.
	 */
	public TreeMap getSubjects(int userId) {
		try {
			if (userId < 1) {
				throw new Exception("userId not correct.");
			}
			Cursor dataTable = null;
			TreeMap subjects = new TreeMap();
			String commandLine = "SELECT [_id], [Subject], [User], [Icon] FROM tabSubject";
			commandLine += " WHERE [User] = " + userId;
			commandLine += " ORDER BY Subject";

			dataTable = rawQuery(commandLine);

			if (dataTable == null) {
				throw new SQLException("Cursor is null.");
			} else {

				try {
					if (dataTable.getCount() > 0) {
						dataTable.moveToFirst();
						do {
							Note subject = new Note();
							subject.position = dataTable.getInt(0);
							subject.setText(dataTable.getString(1));
							subject.count = dataTable.getInt(2);
							if (!dataTable.isNull(3)) {
								subject.image = dataTable.getBlob(3);
							}
							if (!subjects.containsKey(subject.getText())) {
								subjects.put(subject.getText(), subject);
							}

						} while (dataTable.moveToNext());
					}
				} finally {
					if (dataTable != null) {
						dataTable.close();
					}
				}
			}
			return subjects;
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Lessons are keyed by name, so a repeated name keeps only the first row. count holds the
	 * Subject id, tags LessonInfo and rating AllowedExamDuration; the last two columns exist only
	 * after the 4-to-5 upgrade.
	 */
	public TreeMap getLessons(int subjectId) {
		Cursor dataTable = null;
		TreeMap lessons = new TreeMap();
		String commandLine = "SELECT [_id], [Lesson], [Subject], [LessonInfo], [AllowedExamDuration] FROM tabLesson";
		commandLine += " WHERE Subject = " + subjectId;
		commandLine += " ORDER BY Lesson";

		dataTable = rawQuery(commandLine);
		if (dataTable == null) {
			throw new SQLException("Cursor is null.");
		} else {
			try {
				if (dataTable.getCount() > 0) {
					dataTable.moveToFirst();
					do {
						Card2 lesson = new Card2();
						lesson.position = dataTable.getInt(0);
						lesson.setText(dataTable.getString(1));
						lesson.count = dataTable.getInt(2);
						lesson.tags = dataTable.getString(3);
						lesson.rating = dataTable.getInt(4);
						if (!lessons.containsKey(lesson.getText())) {
							lessons.put(lesson.getText(), lesson);
						}
					} while (dataTable.moveToNext());
				}
			} finally {
				if (dataTable != null) {
					dataTable.close();
				}
			}
		}

		return lessons;
	}

	public List getStatistics(Date startDate, Date endDate)
			throws ParseException {
		Cursor dataTable = null;

		SimpleDateFormat formatter;
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		List statistics = new ArrayList();

		String commandLine = "SELECT [_id], [UserId] , [StartTime2], [EndTime2], [LevelBeginAvg], LevelEndAvg, LearnDuration, NumOfCardsLearned, [NumOfKnownCards], [NumOfWrongCards], NewCards, NewLessons, NewSubjects, LearnedSubjects, LearnedLessons, [TestType], NumOfRightCards, AllowedExamDuration, IsExamDuration ";
		commandLine += " FROM tabStatistic";
		// Both ends are inclusive and are compared as text on EndTime2 only; the rows come back in
		// no set order.
		commandLine += " WHERE '" + formatter.format(startDate).toString()
				+ "' <= [EndTime2] ";
		commandLine += " AND '" + formatter.format(endDate).toString()
				+ "' >= [EndTime2] ";

		dataTable = rawQuery(commandLine);
		if (dataTable == null) {
			throw new SQLException("Cursor is null.");
		} else {
			try {
				if (dataTable.getCount() > 0) {
					dataTable.moveToFirst();
					int idx = 0;
					do {
						SessionRecord statistic = new SessionRecord();
						statistic.id = dataTable.getInt(dataTable
								.getColumnIndex("_id"));
						statistic.userId = dataTable.getInt(dataTable
								.getColumnIndex("UserId"));

						statistic.startTime = formatter.parse(dataTable
								.getString(dataTable
										.getColumnIndex("StartTime2")));
						statistic.endTime = formatter.parse(dataTable.getString(
								dataTable.getColumnIndex("EndTime2")));
						statistic.learnDuration = dataTable.getInt(dataTable
								.getColumnIndex("LearnDuration"));
						statistic.learnedLessons = dataTable.getInt(dataTable
								.getColumnIndex("LearnedLessons"));
						statistic.learnedSubjects = dataTable.getInt(dataTable
								.getColumnIndex("LearnedSubjects"));
						statistic.levelBeginAvg = dataTable.getInt(dataTable
								.getColumnIndex("LevelBeginAvg"));
						statistic.levelEndAvg = dataTable.getInt(dataTable
								.getColumnIndex("LevelEndAvg"));
						statistic.newCards = dataTable.getInt(dataTable
								.getColumnIndex("NewCards"));
						statistic.newLessons = dataTable.getInt(dataTable
								.getColumnIndex("NewLessons"));
						statistic.newSubjects = dataTable.getInt(dataTable
								.getColumnIndex("NewSubjects"));
						statistic.numOfCardsLearned = dataTable.getInt(dataTable
								.getColumnIndex("NumOfCardsLearned"));
						statistic.numOfKnownCards = dataTable.getInt(dataTable
								.getColumnIndex("NumOfKnownCards"));
						statistic.numOfWrongCards = dataTable.getInt(dataTable
								.getColumnIndex("NumOfWrongCards"));
						statistic.testType = dataTable.getInt(dataTable
								.getColumnIndex("TestType"));
						statistic.numOfRightCards = dataTable.getInt(dataTable
								.getColumnIndex("NumOfRightCards"));
						// A NULL in these columns leaves the SessionRecord field as it was after
						// construction.
						if (!dataTable.isNull(dataTable
								.getColumnIndex("AllowedExamDuration"))) {
							statistic.allowedExamDuration = dataTable.getInt(dataTable
									.getColumnIndex("AllowedExamDuration"));
						}
						if (!dataTable.isNull(dataTable
								.getColumnIndex("IsExamDuration"))) {
							statistic.isExamDuration = dataTable.getInt(dataTable
									.getColumnIndex("IsExamDuration"));
						}

						// Because idx equals the current list size, this adds each record at the
						// end.
						statistics.add(idx, statistic);
						idx++;
					} while (dataTable.moveToNext());
				}
			} finally {
				if (dataTable != null) {
					dataTable.close();
				}
			}
		}
		return statistics;
	}

	/**
	 * Returns null when no row has this id, and throws NullPointerException rather than
	 * SQLException when the query itself fails.
	 */
	public Card getCard(long cardId) throws ParseException {
		Card card = null;
		Cursor dataTable = null;

		String commandLine = "SELECT * FROM tabCard";
		commandLine += " WHERE _id = " + cardId;

		dataTable = rawQuery(commandLine);

		if (dataTable == null) {
			throw (new NullPointerException("dataTable"));
		} else {

			try {
				if (dataTable.getCount() > 0) {
					dataTable.moveToFirst();
					card = readCard(dataTable);
				}
			} finally {
				if (dataTable != null) {
					dataTable.close();
				}
			}
		}

		return card;
	}

	/**
	 * Reads a lesson's due cards ordered by Level, sorts them into one list per Level, shuffles
	 * each list, and joins them with Level 0 first up to Level 6. Because rows arrive in Level
	 * order, a positive maxCount keeps the lowest Levels: with maxCount 3 and Levels 1, 1, 2, 3,
	 * the result is the two Level-1 cards in random order followed by the Level-2 card. Cards with
	 * a Level outside 0 to 6 are dropped.
	 */
	public List getDueCards(int lessonId, int orientation, boolean excludeLearned, boolean excludeNotLearned, boolean lowUncorrect, byte uncorrectCount, byte levelLow, byte levelHigh, int maxCount, boolean onlyBookmarks)
			throws ParseException {
		Cursor dataTable = null;

		SimpleDateFormat formatter;
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		List cards = new ArrayList();
		List cards0 = new ArrayList();
		List cards1 = new ArrayList();
		List cards2 = new ArrayList();
		List cards3 = new ArrayList();
		List cards4 = new ArrayList();
		List cards5 = new ArrayList();
		List cards6 = new ArrayList();
		Card card;
		int count = 0;
		String additionalFilter = "";
		String commandLine = "";
		String nextDate = "";

		switch (orientation) {
		case 0:
			additionalFilter = "";
			break;
		case 1:
			additionalFilter = " AND [Reverse] = 0";
			break;
		case 2:
			additionalFilter = " AND [Reverse] <> 0";
			break;
		}

		commandLine = "SELECT * FROM tabCard";
		commandLine += " WHERE [Lesson] = " + lessonId;
		nextDate = formatter.format(new Date()).toString();
		commandLine += " AND '" + nextDate + "' >= [NextDate] ";

		if (excludeNotLearned) {
			commandLine += " AND [Level] > 0";
		}

		commandLine += additionalFilter;

		if (excludeLearned) {
			commandLine += " AND [Level] < 6";
		}

		if (lowUncorrect) {
			commandLine += " AND [Uncorrect] >= " + uncorrectCount;
		}

		if (levelLow == 1) {
			commandLine += " AND [Level] <= " + levelHigh;
		} else if (levelLow == 2) {
			commandLine += " AND [Level] = " + levelHigh;
		}

		if (onlyBookmarks) {
			commandLine += " AND [Bookmark] = 1";
		}

		commandLine += " ORDER BY [Level]";
		dataTable = rawQuery(commandLine);

		if (dataTable == null) {
			throw new SQLException("Cursor is null.");
		} else {

			try {
				if (dataTable.getCount() > 0) {
					dataTable.moveToFirst();

					int j = 0;
					do {
						j++;
						if (j > 10) {
							j = 0;
						}
						// count only advances when maxCount is positive; 0 or below reads every
						// row.
						if ((maxCount > 0) && (++count > maxCount)) {
							break;
						}
						card = readCard(dataTable);

						switch (card.box) {
						case 0:
							cards0.add(card);
							break;
						case 1:
							cards1.add(card);
							break;
						case 2:
							cards2.add(card);
							break;
						case 3:
							cards3.add(card);
							break;
						case 4:
							cards4.add(card);
							break;
						case 5:
							cards5.add(card);
							break;
						case 6:
							cards6.add(card);
							break;
						}
					} while (dataTable.moveToNext());

					if (cards0.size() > 0) {
						shuffle(cards0);
						cards.addAll(0, cards0);
					}
					if (cards1.size() > 0) {
						shuffle(cards1);
						cards.addAll(cards1);
					}
					if (cards2.size() > 0) {
						shuffle(cards2);
						cards.addAll(cards2);
					}
					if (cards3.size() > 0) {
						shuffle(cards3);
						cards.addAll(cards3);
					}
					if (cards4.size() > 0) {
						shuffle(cards4);
						cards.addAll(cards4);
					}
					if (cards5.size() > 0) {
						shuffle(cards5);
						cards.addAll(cards5);
					}
					if (cards6.size() > 0) {
						shuffle(cards6);
						cards.addAll(cards6);
					}

				}
			} finally {
				if (dataTable != null) {
					dataTable.close();
				}
			}
		}
		return cards;
	}

	/**
	 * For each id, sets Level to cardOffset and NextDate and LastDate to now, but only when the
	 * row still has the Level given in cardLevels at the same index; rows whose Level differs are
	 * left alone. cardLevels must be at least as long as cardIds. All updates share one
	 * transaction, and the result counts statements run, not rows changed.
	 */
	public int updateCardSchedules(Long[] cardIds, Integer[] cardLevels,
			int cardOffset) {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String nextDate = "";
		int retValue = 0;

		String commandLines[] = new String[cardIds.length];

		for (int i = 0; i < commandLines.length; i++) {

			commandLines[i] = "UPDATE tabCard SET";
			commandLines[i] = (new StringBuilder(String
					.valueOf(commandLines[i]))).append(" [Level] = ")
					.append(cardOffset).toString();
			nextDate = formatter.format(new Date()).toString();

			commandLines[i] = new StringBuilder(String
					.valueOf(commandLines[i])).append(", [NextDate] = '")
					.append(nextDate).append("'").toString();
			nextDate = formatter.format(new Date()).toString();
			commandLines[i] = new StringBuilder(String
					.valueOf(commandLines[i])).append(", [LastDate] = '")
					.append(nextDate).append("'").toString();
			commandLines[i] = (new StringBuilder(String
					.valueOf(commandLines[i]))).append(" WHERE _id = ")
					.append(cardIds[i]).toString();
			commandLines[i] = (new StringBuilder(String
					.valueOf(commandLines[i]))).append(" AND Level = ")
					.append(cardLevels[i]).toString();
		}

		retValue = execBatch(commandLines);
		return retValue;
	}

	/**
	 * Saves the scheduling state of one card: Level from box, both dates, and both counters.
	 */
	public int updateCardProgress(Card card) {
		int retValue = 0;
		try {
			if (card == null) {
				throw new Exception("card is null.");
			}
			String commandLine = "UPDATE tabCard SET";
			commandLine += " [Level] = " + card.box + ",";
			commandLine += " [LastDate] = '" + card.getLastDateString() + "',";
			commandLine += " [NextDate] = '" + card.getNextDateString() + "',";
			commandLine += " [Uncorrect] = " + card.getUncorrect() + ",";
			commandLine += " [Repetition] = " + card.getRepetition();
			commandLine += " WHERE _id = " + card.cardId;
			retValue = execSql(commandLine);
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
		return retValue;
	}

	/**
	 * Works like getDueCards but ignores NextDate, so every matching card of the lesson is
	 * returned, grouped by Level and shuffled within each Level.
	 */
	public List getSortedLearningCards(int lessonId, int orientation,
			boolean excludeLearned, boolean excludeNotLearned,
			boolean lowUncorrect, byte uncorrectCount, byte levelLow,
			byte levelHigh, int maxCount, boolean onlyBookmarks) throws ParseException {
		Cursor dataTable = null;
		List cards = new ArrayList();
		List cards0 = new ArrayList();
		List cards1 = new ArrayList();
		List cards2 = new ArrayList();
		List cards3 = new ArrayList();
		List cards4 = new ArrayList();
		List cards5 = new ArrayList();
		List cards6 = new ArrayList();

		int count = 0;
		String additionalFilter = "";
		String commandLine = "";

		switch (orientation) {
		case 0:
			additionalFilter = "";
			break;
		case 1:
			additionalFilter = " AND [Reverse] = 0";
			break;
		case 2:
			additionalFilter = " AND [Reverse] <> 0";
			break;
		}

		commandLine = "SELECT * FROM tabCard";
		commandLine += " WHERE [Lesson] = " + lessonId;

		if (excludeNotLearned) {
			commandLine += " AND [Level] > 0";
		}
		
		commandLine += additionalFilter;

		if (excludeLearned) {
			commandLine += " AND [Level] < 6";
		}

		if (lowUncorrect) {
			commandLine += " AND [Uncorrect] >= " + uncorrectCount;
		}

		if (levelLow == 1) {
			commandLine += " AND [Level] <= " + levelHigh;
		} else if (levelLow == 2) {
			commandLine += " AND [Level] = " + levelHigh;
		}
		
		if (onlyBookmarks) {
			commandLine += " AND [Bookmark] = 1";
		}

		commandLine += " ORDER BY [Level] ASC";
		dataTable = rawQuery(commandLine);

		if (dataTable == null) {
			throw new SQLException("Cursor is null.");
		} else {

			try {
				if (dataTable.getCount() > 0) {
					dataTable.moveToFirst();
					Card card;
					int j = 0;
					do {
						j++;
						if (j > 10) {
							j = 0;
						}
						if (maxCount > 0) {
							if ((++count) > maxCount) {
								break;
							}
						}
						card = readCard(dataTable);

						switch (card.box) {
						case 0:
							if (!excludeNotLearned) {
								cards0.add(card);
							}
							break;
						case 1:
							cards1.add(card);
							break;
						case 2:
							cards2.add(card);
							break;
						case 3:
							cards3.add(card);
							break;
						case 4:
							cards4.add(card);
							break;
						case 5:
							cards5.add(card);
							break;
						case 6:
							cards6.add(card);
							break;
						}
					} while (dataTable.moveToNext());

					if (cards0.size() > 0) {
						shuffle(cards0);
						cards.addAll(0, cards0);
					}
					if (cards1.size() > 0) {
						shuffle(cards1);
						cards.addAll(cards1);
					}
					if (cards2.size() > 0) {
						shuffle(cards2);
						cards.addAll(cards2);
					}
					if (cards3.size() > 0) {
						shuffle(cards3);
						cards.addAll(cards3);
					}
					if (cards4.size() > 0) {
						shuffle(cards4);
						cards.addAll(cards4);
					}
					if (cards5.size() > 0) {
						shuffle(cards5);
						cards.addAll(cards5);
					}
					if (cards6.size() > 0) {
						shuffle(cards6);
						cards.addAll(cards6);
					}
				}
			} finally {
				if (dataTable != null) {
					dataTable.close();
				}

			}
		}
		return cards;
	}

	/**
	 * Due cards at Levels 1 to 5; levelLow 0 turns off the range, so the 6 passed as levelHigh has
	 * no effect.
	 */
	public List getLearningCards(int lessonId, int orientation, int maxCount,
			boolean onlyBookmarks) throws ParseException {
		return getDueCards(lessonId, orientation, true, true, false, (byte) 0,
				(byte) 0, (byte) 6, maxCount, onlyBookmarks);
	}

	/**
	 * Lists every card of the lesson, lowest Level first, each turned into a display ListItem by
	 * readReviewCard.
	 */
	public List getLessonCards(int lessonId, int orientation,
			boolean excludeLearned, boolean excludeNotLearned,
			boolean lowUncorrect, byte uncorrectCount, byte levelLow,
			byte levelHigh, int maxCount, boolean onlyBookmarks) {
		Cursor dataTable = null;
		List cards = new ArrayList();
		ListItem card;

		String commandLine = "SELECT * FROM tabCard";
		commandLine += " WHERE [Lesson] = " + lessonId;

		commandLine += " ORDER BY [Level] ASC";
		dataTable = rawQuery(commandLine);

		if (dataTable == null) {
			throw new SQLException("Cursor is null.");
		} else {

			try {
				if (dataTable.getCount() > 0) {
					dataTable.moveToFirst();

					do {
						card = readReviewCard(dataTable);
						cards.add(card);
					} while (dataTable.moveToNext());

				}
			} finally {
				if (dataTable != null) {
					dataTable.close();
				}

			}
		}

		return cards;
	}

	/**
	 * Id 0 is accepted and only negative ids raise an Exception; true means execSql reported 1,
	 * even if no row has this id.
	 */
	public boolean setBookmark(boolean bookmark, long cardId) {
		boolean retValue = true;
		try {
			if (cardId < 0L) {
				throw new Exception("cardId invalid.");
			}
			String commandLine = "UPDATE tabCard SET";
			commandLine += " [Bookmark] = " + (bookmark ? 1 : 0);
			commandLine += " WHERE _id = " + cardId;

			retValue = (execSql(commandLine) > 0);
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
		return retValue;
	}

	/**
	 * Reads a column that exists only after the 4-to-5 upgrade; an empty tabSettings gives 0.
	 */
	public int getMinMobileAppVersion() {
		Cursor dataTable = null;
		int version = 0;

		String commandLine = "SELECT MinMobileAppVersion FROM tabSettings";

		dataTable = rawQuery(commandLine);
		if (dataTable == null) {
			throw new SQLException("Cursor is null.");
		} else {
			try {
				if (dataTable.getCount() > 0) {
					dataTable.moveToFirst();
					version = dataTable.getInt(0);
				}
			} finally {
				if (dataTable != null) {
					dataTable.close();
				}
			}
		}
		return version;
	}

	// Migrates the schema from the given version; true when nothing was to do or the migration succeeded.
	public boolean upgradeDatabase(int dbVersion) {
		Cursor dataTable = null;
		try {
			// A database at 3 moves to 4 and then on to 5 in the same call; 4 moves to 5. Any other
			// value changes nothing and returns true.
			if (dbVersion == 3) {
				// The ALTER results are ignored, so a column that already exists only makes
				// execSql return -1; whether the column is there is checked afterwards by
				// selecting it.
				execSql("ALTER TABLE tabStatistic ADD COLUMN StartTime2 TEXT DEFAULT '2000-01-01 01:00:00'");
				execSql("ALTER TABLE tabStatistic ADD COLUMN EndTime2 TEXT DEFAULT '2000-01-01 01:00:00'");
				execSql("ALTER TABLE tabCard ADD COLUMN htmlQuestion TEXT DEFAULT ''");
				execSql("ALTER TABLE tabCard ADD COLUMN htmlAnswer TEXT DEFAULT ''");
				execSql("ALTER TABLE tabUser ADD COLUMN UserIdMaster INTEGER NOT NULL DEFAULT -1");

				dataTable = rawQuery("SELECT StartTime2, EndTime2 FROM tabStatistic");
				if ((dataTable == null) || (dataTable.getColumnCount() < 2)) {
					return false;
				}
				dataTable = rawQuery("SELECT htmlQuestion, htmlAnswer FROM tabCard");
				if ((dataTable == null) || (dataTable.getColumnCount() < 2)) {
					return false;
				}
				dataTable = rawQuery("SELECT UserIdMaster FROM tabUser");
				if ((dataTable == null) || (dataTable.getColumnCount() < 1)
						|| (updateVersion(4) <= 0)) {
					return false;
				}
			}
			if (dbVersion == 3 || dbVersion == 4) {
				execSql("ALTER TABLE tabStatistic ADD COLUMN AllowedExamDuration INT DEFAULT 0");
				execSql("ALTER TABLE tabStatistic ADD COLUMN IsExamDuration INT DEFAULT 0");
				execSql("ALTER TABLE tabCard ADD COLUMN AdditionalInfoQ TEXT DEFAULT ''");
				execSql("ALTER TABLE tabCard ADD COLUMN AdditionalInfoA TEXT DEFAULT ''");
				execSql("ALTER TABLE tabCard ADD COLUMN AdditionalInfo TEXT DEFAULT ''");
				execSql("ALTER TABLE tabCard ADD COLUMN [Bookmark] INT DEFAULT 0");
				execSql("ALTER TABLE tabLesson ADD COLUMN AllowedExamDuration INT DEFAULT 0");
				execSql("ALTER TABLE tabLesson ADD COLUMN LessonInfo TEXT DEFAULT ''");
				execSql("ALTER TABLE tabSettings ADD COLUMN MinDesktopAppVersion INT DEFAULT 0");
				execSql("ALTER TABLE tabSettings ADD COLUMN MinMobileAppVersion INT DEFAULT 0");
				execSql("ALTER TABLE tabSubject ADD COLUMN Icon BLOB");

				dataTable = rawQuery("SELECT AllowedExamDuration, IsExamDuration FROM tabStatistic");
				if ((dataTable == null) || (dataTable.getColumnCount() < 2)) {
					return false;
				}
				dataTable = rawQuery("SELECT AdditionalInfoQ, AdditionalInfoA, AdditionalInfo, [Bookmark] FROM tabCard");
				if ((dataTable == null) || (dataTable.getColumnCount() < 4)) {
					return false;
				}
				dataTable = rawQuery("SELECT AllowedExamDuration, LessonInfo FROM tabLesson");
				if ((dataTable == null) || (dataTable.getColumnCount() < 2)) {
					return false;
				}
				dataTable = rawQuery("SELECT MinDesktopAppVersion, MinMobileAppVersion FROM tabSettings");
				if ((dataTable == null) || (dataTable.getColumnCount() < 2)) {
					return false;
				}
				dataTable = rawQuery("SELECT Icon FROM tabSubject");
				if ((dataTable == null) || (dataTable.getColumnCount() < 1)) {
					return false;
				}
				// Returns false unless the stored version was raised to 5, which updateVersion
				// only does from a lower value.
				if (updateVersion(5) <= 0) {
					return false;
				}
			}
			return true;
		} finally {
			if (dataTable != null) {
				dataTable.close();
			}
		}
	}

	// Substitution cipher used for "#{+}...{+}#" content: both alphabets rotate with every character.
	private String decipher(String text) {
		String cipherText = text;
		String Crypt1 = "wQcC7DHpN1J".concat("Ö").concat("YjE").concat("Ä")
				.concat(".ufXS").concat("ö").concat("Wl").concat("ä")
				.concat("I").concat("Ü").concat("h0aL2TiotqZvFs9kryPBd")
				.concat("5,").concat("Ve8MR6K").concat("ß").concat(
						"zgn4UmOA" + "ü" + "b3Gx*{}<>");
		String Crypt2 = "".concat("_§|");
		String Result1 = "";
		String Result2 = "";
		String Result = "";
		int L = 0;

		if (cipherText.trim() != "") {
			for (L = 0; L < cipherText.length(); L++) {
				// Before each character is looked up, the first table rotates left by two
				// characters and the second by one, so the same input character maps differently
				// at different positions. A character found in the second table becomes a space,
				// one found in neither table passes through unchanged, and otherwise the character
				// at the same index in the fixed output table is used. The result has the same
				// length as the input.
				Result2 = Crypt1.substring(2);
				Result1 = Crypt1.substring(0, 2);
				Crypt1 = Result2 + Result1;
				Result2 = Crypt2.substring(1);
				Result1 = Crypt2.substring(0, 1);
				Crypt2 = Result2 + Result1;
				Result1 = cipherText.substring(L, L + 1);

				if (Crypt2.indexOf(Result1) >= 0) {
					Result = Result + " ";
				} else if (Crypt1.indexOf(Result1) < 0) {
					Result = Result + Result1;
				} else {
					int position = Crypt1.indexOf(Result1);
					Result = Result
							+ "IüöXcJM8Tz12SfFAGNxgKLH,nByhaoYViZWäd9DEuvs70Ä.eOCÖQRbPUt36jkl4Üßw5mpqr}><{*"
									.substring(position, position + 1);
				}
			}
			return Result;
		}
		return cipherText;
	}

	// XOR with 0x93 per character; the same call encodes and decodes "rsax5...==" content.
	private String decodeText(String text) {
		String encodedText = "";
		for (int index = 0; index < text.length(); index++) {
			// Only the low eight bits flip, so the length never changes and applying it twice
			// gives back the input, e.g. 0x41 becomes 0xD2 and then 0x41 again.
			int codeValue = text.charAt(index);
			codeValue = codeValue ^ 0x93;
			char character = (char) codeValue;
			codeValue = text.charAt(index);
			codeValue = codeValue ^ 0x93;
			character = (char) codeValue;
			String stringValue = Character.toString((char) codeValue);
			encodedText = encodedText + stringValue;
		}

		return encodedText;
	}

	// Doubles single quotes so a value can sit inside an SQL string literal.
	private static String escapeSql(String value) {
		// For example it's becomes it''s; a null value stays null, and string concatenation then
		// writes it as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	// Rethrows any throwable, checked ones included, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The RuntimeException return type lets callers write "throw sneakyThrow(t)" so the
		// compiler sees that branch end; the method itself never returns.
		throw (T) thrown;
	}
}
