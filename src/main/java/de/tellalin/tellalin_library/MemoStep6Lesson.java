/*
 * Drives one flashcard lesson screen over a StudySession: it shows a card's question and answer,
 * takes the learner's answer as check boxes, letter-to-option spinners or typed text, scores that
 * answer, and ends with a result dialog. onCreate loads the saved selection, chooses a one-page or
 * two-page layout, binds the views and creates the session, audio player and speaker. onResume
 * then either starts LessonLoadThread for a fresh run or restores the controls after settings, the
 * editor or the image zoom return. Each card runs through loadCard, which fetches it, then
 * prepareNextCard or displayCard, which both end in renderCard and rebuild the screen for one
 * side. In exam mode checkAndAdvance and goPrevious store and replay answers through the card
 * fields and the session setters, and a countdown timer limits the time. Fields such as
 * answerShown, the two mode flags, dialogOpen, flipState and the view tags carry state between
 * drawing, scoring and saving.
 */
package de.tellalin.tellalin_library;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import de.tellalin.tellalin_library.data.Card;
import de.tellalin.tellalin_library.data.DataUtils;
import de.tellalin.tellalin_library.data.StudySession;
import de.tellalin.tellalin_library.speech.AudioPlayer;
import de.tellalin.tellalin_library.speech.Speaker;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.xml.sax.XMLReader;

/**
 * The activity is its own Html image getter and tag handler and the single click, touch and
 * spinner listener for every control bound in bindViews; onClick and onTouch tell the views apart
 * by id.
 */
public class MemoStep6Lesson extends MemoStep6Base implements Html.ImageGetter,
		Html.TagHandler, View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemSelectedListener {

	private LinearLayout answerAllocLine;
	private LinearLayout solutionLineWithoutLine;
	private LinearLayout answerAllocLineWithoutLine;
	private ImageView questionPicture;
	private ImageView answerPicture;
	private ImageView questionAudio;
	private ImageView answerAudio;
	private LinearLayout questionMediaLayout;
	private LinearLayout answerMediaLayout;
	private ImageView questionFlipIcon;
	private ImageView questionInfoIcon;

	/**
	 * Outer scroll view; bindViews leaves it INVISIBLE, renderCard shows it once a card is drawn,
	 * and the question side scrolls it back to the top.
	 */
	ScrollView scrollAll;

	private ScrollView scrollSolution;
	private TextView questionText;
	private TextView solutionText;
	private ImageView correctIndicator;
	private ImageView incorrectIndicator;
	private LinearLayout mcLayout;
	private CheckBox answerCheck1;
	private CheckBox answerCheck2;
	private CheckBox answerCheck3;
	private CheckBox answerCheck4;
	private CheckBox answerCheck5;
	private CheckBox answerCheck6;
	private CheckBox answerCheck7;
	private CheckBox answerCheck8;
	private TextView headerText;

	LinearLayout examButtonsLayout;

	LinearLayout answerInputLayout;

	private TextView answerInputText;
	private LinearLayout allocLayout;
	private Spinner allocSpinner1;
	private Spinner allocSpinner2;
	private Spinner allocSpinner3;
	private Spinner allocSpinner4;
	private Spinner allocSpinner5;
	private Spinner allocSpinner6;
	private Spinner allocSpinner7;
	private Spinner allocSpinner8;
	private ImageView allocImage1;
	private ImageView allocImage2;
	private ImageView allocImage3;
	private ImageView allocImage4;
	private ImageView allocImage5;
	private ImageView allocImage6;
	private ImageView allocImage7;
	private ImageView allocImage8;

	private CheckBox favoriteCheck;

	Button prevButton;

	Button nextButton;

	private ImageButton learnPrevButton;
	private ImageButton learnNextButton;

	/**
	 * Request code of the last returned child activity: 1 settings, 2 editor, 11 image zoom.
	 * onResume runs after onActivityResult and treats any of these as a return rather than a fresh
	 * start.
	 */
	private int lastResultCode;

	/**
	 * Holds the question and answer pages in the two-page layout; pages are only flipped while it
	 * is visible and singlePane is false.
	 */
	private ViewFlipper cardFlipper;

	/**
	 * Stays null when the speaker could not be created and after onDestroy; applyPreferences only
	 * turns on spoken autoplay while it is set.
	 */
	Speaker tts;

	Context appContext;

	/**
	 * Its text comes from the layout in use and is compared with "landscape-600" to choose between
	 * the divider rows with and without a line.
	 */
	private TextView orientationText;

	private ImageButton trueButton;

	private ImageButton falseButton;

	private ImageButton pauseButton;

	private ImageButton continueButton;

	private ImageButton plusButton;

	private ImageButton minusButton;

	private Button editButton;

	private Button enterAnswerButton;

	private ImageButton flipButton;

	ImageButton flipExamButton;

	private TextView todoText;

	private TextView levelText;

	TextView examTimeText;

	private LinearLayout questionLayout;

	private LinearLayout answerLayout;

	LinearLayout buttonsLayout;

	private LinearLayout slideshowButtonsLayout; // slideshow

	private LinearLayout solutionLine;

	private String databaseName = "";

	private String rootDir = "";

	private String spareText = "";

	/**
	 * Selection loaded in loadConfig. Its selected flag puts the screen into slideshow mode, and
	 * lastModified holds the id of the shown card, or -1 once no card is left.
	 */
	SelectionState config = null;

	/**
	 * Session that supplies cards, counts and timing; onDestroy clears it and sets it to null.
	 */
	StudySession cardBox = null;

	/**
	 * Card on screen; null once the session has no more cards, which renderCard answers with the
	 * result dialog.
	 */
	Card currentCard = null;

	/**
	 * True while the answer side is drawn; renderCard sets it before drawing, and advance, speak
	 * and the options menu read it.
	 */
	boolean answerShown = false;

	private AudioPlayer audioPlayer = null;

	private boolean autoPlayAudio = false;

	boolean autoPlayText = false;

	private boolean speechEnabled = false;

	/**
	 * 0 left, 1 centre, 2 right, taken from the "text_alignment" setting.
	 */
	private byte textAlignment = 0;

	private int questionTextSize = 18;

	int answerTextSize = 18;

	private int defaultTextSize = 18;

	private boolean showMediaHints = false;

	private boolean oneViewPerSite = false;

	private boolean withAnswerInput = false;

	private boolean withoutHeader = false;

	private boolean answerFeedback = false;

	/**
	 * One-second countdown that delays automatic audio or speech after a card is drawn.
	 */
	CountDownTimer mediaTimer = null;

	/**
	 * Created lazily by startSlideshowTimer and set to null by stopSlideshowTimer, so at most one
	 * of them runs.
	 */
	private CountDownTimer slideshowTimer = null;

	/**
	 * Non-null while the exam countdown runs; cancelExamTimer resets it to null.
	 */
	CountDownTimer examTimer = null;

	/**
	 * Step the timer-driven advance takes next: 0 loads a new card, 1 reveals the answer of the
	 * current one.
	 */
	private byte flipState = 0;

	/**
	 * When set, prepareNextCard skips its flip animation; renderCard clears it on the next draw.
	 */
	boolean suppressFlip = false;

	/**
	 * Milliseconds per slideshow step: the "slideshow_speed" setting in seconds times 1000, later
	 * changed in 1000 ms steps by the plus and minus buttons.
	 */
	long slideshowDelay = 4000;

	boolean speedChanged = false;

	/**
	 * Set while a dialog or child activity is in front; the timer-driven advance does nothing
	 * while it is true.
	 */
	boolean dialogOpen = false;

	/**
	 * True while no slideshow timer runs; onResume and onActivityResult restart the slideshow only
	 * when it is false.
	 */
	boolean timerStopped = true;

	/**
	 * A paused slideshow shows the continue button instead of pause; the pause and continue clicks
	 * toggle it.
	 */
	boolean slideshowPaused = true;

	boolean loadFailed = false;

	/**
	 * A release must lie more than this many pixels left or right of the press to count as a swipe
	 * in onTouch.
	 */
	private int swipeSlop = 3;

	/**
	 * Releases more than this many pixels above or below the press are not treated as swipes.
	 */
	private int swipeVerticalSlop = 60;

	/**
	 * Set by setupChoiceMode when the answer text holds check-box options; reset together with
	 * comboChoiceMode on every question draw.
	 */
	private boolean multipleChoiceMode = false;
	/**
	 * Set by setupAllocMode when the answer text holds letter-to-option entries; setupAllocMode
	 * only runs when multipleChoiceMode is false, so one draw never sets both flags.
	 */
	private boolean comboChoiceMode = false;

	Handler uiHandler = null;

	/**
	 * True for the one-page layout, false when onCreate chose the flipper layout; many branches
	 * show the flip button or flip pages only when it is false.
	 */
	boolean singlePane = false;

	/**
	 * Copied from cardBox.isReverseMode() in onCreate; switches the screen to exam buttons,
	 * recorded answers and a countdown.
	 */
	boolean examMode = false;

	private byte spareByte = 0;

	/**
	 * Taken from the "fromAdministration" intent extra. In this mode the button groups stay
	 * untouched, allocation rows are preset with their solution and no answer is scored.
	 */
	boolean fromAdministration = false;

	/**
	 * Correct option text spoken on the answer side of a check-box card; setupChoiceMode fills it
	 * only while autoPlayText is set.
	 */
	private String selectedChoiceText = "";

	/**
	 * Position of the last ACTION_DOWN, kept until the matching ACTION_UP.
	 */
	private float touchDownX = 0f;
	private float touchDownY = 0f;

	/**
	 * Milliseconds left in the current slideshow step; startSlideshowTimer resets it to
	 * slideshowDelay.
	 */
	long stepRemainingMs = 0;

	/**
	 * Cleared whenever startSlideshowTimer runs.
	 */
	boolean waitingForSpeech = false;

	/**
	 * Steps back one card, only in exam review mode. The card is loaded, reset to its question
	 * state, filled with the answer saved for it and then shown with its answer. Any exception is
	 * swallowed, leaving the screen as it was when the failure happened.
	 */
	private void goPrevious() {
		try {
			if (cardBox.isInReviewMode()) {
				// movePrevious must come first, because loadCard reads getCurrentCard in review
				// mode instead of advancing.
				cardBox.movePrevious();
				loadCard(false);
				prepareNextCard();

				// The restore has to follow prepareNextCard: its question render rebuilds and
				// clears the check boxes and spinners and empties the typed answer.
				if (multipleChoiceMode && !comboChoiceMode) {
					restoreChoiceAnswers();
				} else if (comboChoiceMode && !multipleChoiceMode) {
					restoreAllocAnswers();
				} else {
					// For typed answers the saved text lives in the card's note field, written by
					// checkAndAdvance.
					answerInputText.setText(currentCard.note);
				}

				displayCard(true);
			}
		} catch (Exception exSkip) {

		}
	}

	/**
	 * Shown when the exam time runs out; an empty session list gets its own message, and
	 * LessonTimeoutClickListener handles the OK button.
	 */
	final void showExamTimeout() {
		String timeoutMsg = getString(StringIds.lesson_msg_exam_result_timeout);
		if (cardBox.getListSize() < 1)
			timeoutMsg = getString(StringIds.lesson_msg_exam_result_timeout_nocards);

		new AlertDialog.Builder(this)
				.setTitle(
						getString(StringIds.lesson_prompt_exam_result_timeout))
				.setMessage(timeoutMsg)
				.setNeutralButton(StringIds.button_ok,
						new LessonTimeoutClickListener(this)).create().show();

	}

	/**
	 * Tallies the exam and shows the result dialog. Cards are grouped by their auto value, which
	 * the collect methods set: 1 fully right, 2 partly right, anything else except -1 as other.
	 * Any exception, a zero card count in the score division included, ends the method without a
	 * dialog.
	 */
	final void showExamResult() {
		// Index 0 makes the following review start at the first card, and cancelling the countdown
		// keeps it from firing behind the dialog.
		cardBox.setCurrentIndex(0);
		cancelExamTimer();

		int cardPrio0 = 0;
		int cardPrio2 = 0;
		try {
			int cardPrio1 = 0;
			int cardPrioOther = 0;
			Card card;

			for (int scanIdx = 0; scanIdx < cardBox.getListSize(); scanIdx++) {
				card = cardBox.getCardAt(scanIdx);
				// A missing card gets a short toast and is counted in no group.
				if (card == null) {
					Toast.makeText(appContext, "no card", Toast.LENGTH_SHORT).show();
					continue;
				}

				switch (card.auto) {
				case -1:
					cardPrio0++;
					break;
				case 1:
					cardPrio1++;
					break;
				case 2:
					cardPrio2++;
					break;
				default:
					cardPrioOther++;
				}
			}

			// Integer percentage of fully right cards: 7 of 12 gives 700 / 12 = 58.
			int examScore = cardPrio1 * 100 / cardBox.getCardCount();
			cardBox.syncProgress();
			long examDuration = cardBox.getProgress();
			long examTimeLeft = cardBox.getRemaining();

			// The failing text is the default; only a score above 60 switches to the passing text,
			// so 60 itself counts as failing.
			String examResult = String
					.format(getString(StringIds.lesson_info_exam_result_negaiv)
							+ "\r\n", examScore);

			if (examScore > 60) {
				examResult = String
						.format(getString(StringIds.lesson_info_exam_result_positiv)
								+ "\r\n", examScore);
			}

			// The left column gains a label line only when time is left, matching the extra value
			// line appended below.
			String examLeft = getString(StringIds.lesson_exam_result_left1);
			if (examTimeLeft > 0)
				examLeft += getString(StringIds.lesson_exam_result_left2);

			String examTime = "";

			// Right-column values, one per line, in the order of the labels: fully right, partly
			// right, other, total count, then the duration.
			examTime += String.format("%d", cardPrio1) + "\r\n";
			examTime += String.format("%d", cardPrio2) + "\r\n";
			examTime += String.format("%d", cardPrioOther) + "\r\n";
			examTime += String.format("%d", cardBox.getCardCount()) + "\r\n";
			// Durations are in seconds. Over an hour they print as hours, minutes and seconds,
			// otherwise as minutes and seconds.
			if (examDuration > 3600)
				examTime += String.format("%02d:%02d:%02d", examDuration / 3600,
						examDuration / 60 % 60, examDuration % 60);
			else
				examTime += String.format("%02d", examDuration / 60 % 60) + ":"
						+ String.format("%02d", examDuration % 60);
			// Example: 4000 seconds left prints 01:06:40, 125 seconds prints 02:05.
			if (examTimeLeft > 0) {
				if (examTimeLeft > 3600)
					examTime += "\r\n"
							+ String.format("%02d:%02d:%02d", examTimeLeft / 3600,
									examTimeLeft / 60 % 60, examTimeLeft % 60);
				else
					examTime += "\r\n"
							+ String.format("%02d", examTimeLeft / 60 % 60) + ":"
							+ String.format("%02d", examTimeLeft % 60);
			}

			// showLessonResult uses the same result layout; the dialog is built from its three
			// text views.
			View factory = View.inflate(this, LayoutResources.lesson_exam_result,
					null);
			TextView examResultInfo = (TextView) factory
					.findViewById(ViewIds.exam_result_info);
			TextView examResultLeft = (TextView) factory
					.findViewById(ViewIds.exam_result_txtLeft);
			TextView examResultText = (TextView) factory
					.findViewById(ViewIds.exam_result_txtRight);
			examResultInfo.setText(examResult);
			examResultLeft.setText(examLeft);
			examResultText.setText(examTime);

			// Its OK button is handled by LessonSkipClickListener.
			new AlertDialog.Builder(this)
					.setView(factory)
					.setTitle(
							getString(StringIds.lesson_prompt_exam_result))
					.setNeutralButton(getString(StringIds.button_ok),
							new LessonSkipClickListener(this)).show();

		} catch (Exception returnEx) {

		}
	}

	/**
	 * Returns the most recent span of the given type that still carries SPAN_MARK_MARK, the
	 * zero-length marker setStrikeThrough leaves at an opening tag, or null when there is none.
	 */
	private Object findLastSpan(Editable text, Class spanType) {
		Object span = null;
		Object[] allSpans = text.getSpans(0, text.length(), spanType);

		// The still open span is the last one marked with SPAN_MARK_MARK
		if (allSpans.length == 0)
			return span;

		// Scans from the end so the latest open marker is found first.
		for (int l = allSpans.length; l > 0; l--) {
			if (text.getSpanFlags(allSpans[l - 1]) == Spannable.SPAN_MARK_MARK) {
				return allSpans[l - 1];
			}
		}
		return span;
	}

	/**
	 * Hides the normal, slideshow and exam groups and then shows one: 0 normal, 1 slideshow with
	 * pause or continue by slideshowPaused, 2 exam; other values leave all three hidden. In
	 * administration mode nothing is changed.
	 */
	private void showButtonGroup(byte selectorId) {
		if (!fromAdministration) {

			buttonsLayout.setVisibility(View.GONE);
			slideshowButtonsLayout.setVisibility(View.GONE);
			pauseButton.setVisibility(View.GONE);
			continueButton.setVisibility(View.GONE);
			examButtonsLayout.setVisibility(View.GONE);

			if (selectorId == 0)
				buttonsLayout.setVisibility(View.VISIBLE);
			else if (selectorId == 1) {
				slideshowButtonsLayout.setVisibility(View.VISIBLE);
				if (slideshowPaused)
					continueButton.setVisibility(View.VISIBLE);
				else
					pauseButton.setVisibility(View.VISIBLE);
			} else if (selectorId == 2) {
				examButtonsLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Starts the exam countdown from a duration in seconds and shows the time label in place of
	 * the level label.
	 */
	private void startExamTimer(long examDuration) {
		examTimeText.setVisibility(View.VISIBLE);
		levelText.setVisibility(View.GONE);

		// Total and tick are in milliseconds: 300 seconds becomes a 300000 ms countdown ticking
		// every 1000 ms; the seconds are passed on as well.
		examTimer = new LessonExamTimer(this, examDuration * 1000,
				1000, examDuration);

		examTimer.start();
	}

	/**
	 * Normal entry for drawing the current card; passing false to renderCard lets it flip the
	 * pages to match the requested side.
	 */
	void displayCard(Boolean showAnswer) {
		renderCard(showAnswer, false);
	}

	/**
	 * Rebuilds the whole card screen for one side. It updates the counters, renders question and
	 * answer as HTML or plain text, sets up the answer controls for the card type on the question
	 * side or scores them on the answer side, then places buttons, media icons and autoplay.
	 * touchDeviceMode is true only from prepareNextCard, which has already animated the pages.
	 */
	private void renderCard(Boolean showAnswer, boolean touchDeviceMode) {
		// 0 means no automatic score, 1 fully right, 2 anything else; setEvaluationButtons uses it
		// to enable only the matching button.
		byte answerScore = 0;
		boolean showPicQuestion = false;
		boolean showPicAnswer = false;
		boolean playAudioQuestion = false;
		boolean playAudioAnswer = false;

		// Outside review the pages follow the side: revealing flips forward, going back to the
		// question flips backward; both branches end in flipCard(showAnswer).
		if (!cardBox.isInReviewMode() && currentCard != null
				&& !touchDeviceMode) {
			if (showAnswer && answerShown != showAnswer.booleanValue())
				flipCard(true);
			else if (answerShown != showAnswer.booleanValue())
				flipCard(showAnswer.booleanValue());
		}
		// In exam mode outside review, the first render starts a countdown of getTotalCount
		// seconds. Once it is running, examTimer is non-null and the check fails.
		if (cardBox.isReverseMode() && !cardBox.isTimeUp()
				&& !cardBox.isInReviewMode() && examTimer == null)
			startExamTimer(cardBox.getTotalCount());

		// Set before drawing, so the code below and the methods it calls see the new side.
		answerShown = showAnswer;

		if (suppressFlip) {
			suppressFlip = false;
		}

		// Going to the question side hides both media rows and stops any playing audio.
		if (!showAnswer) {
			questionMediaLayout.setVisibility(View.GONE);
			answerMediaLayout.setVisibility(View.GONE);

			if (audioPlayer != null && audioPlayer.isPlaying())
				audioPlayer.stop();
		}

		// No card left: lastModified -1 disables editing, the slideshow counts as stopped, and the
		// result type follows the mode: slideshow 0, flagged 2, otherwise 1.
		if (currentCard == null) {
			config.lastModified = -1;

			timerStopped = true;
			if (config.selected)
				showLessonResult((byte) 0);
			else if (config.flagged)
				showLessonResult((byte) 2);
			else
				showLessonResult((byte) 1);
		} else {
			if (scrollAll.getVisibility() != View.VISIBLE) {
				scrollAll.setVisibility(View.VISIBLE);
			}

			// onPrepareOptionsMenu and the edit menu entry rely on this id being the shown card.
			config.lastModified = currentCard.cardId;

			// Exam review shows the 1-based position and the list size; elsewhere the count of
			// cards still visible is shown.
			if (examMode && cardBox.isInReviewMode())

				todoText.setText(String.format(
						getString(StringIds.lesson_msg_num_cards_exam1),
						cardBox.getCurrentIndex() + 1)
						+ " "
						+ String.format(
								getString(StringIds.lesson_msg_num_cards_exam2),
								cardBox.getListSize()));
			else

				todoText.setText(String.format(
						getString(StringIds.lesson_msg_num_cards_colon),
						cardBox.getVisibleCount()));

			levelText
					.setText(String
							.format(getString(StringIds.lesson_msg_num_level_colon),
									currentCard.box));

			// A non-zero order marks a favourite; the favourite click handler writes 1 or 0.
			favoriteCheck.setChecked((currentCard.order != 0));

			// 1 centres and 2 right-aligns the question row and both texts; any other value uses
			// no gravity.
			switch (textAlignment) {
			case 1:
				questionLayout.setGravity(Gravity.CENTER);
				questionText.setGravity(Gravity.CENTER);
				solutionText.setGravity(Gravity.CENTER);
				break;
			case 2:
				questionLayout.setGravity(Gravity.RIGHT);
				questionText.setGravity(Gravity.RIGHT);
				solutionText.setGravity(Gravity.RIGHT);

				break;
			default:
				questionLayout.setGravity(Gravity.NO_GRAVITY);
				questionText.setGravity(Gravity.NO_GRAVITY);
				solutionText.setGravity(Gravity.NO_GRAVITY);

				break;
			}

			SpannableStringBuilder ssb = new SpannableStringBuilder();
			SpannableStringBuilder ssbb = new SpannableStringBuilder();

			String rightString;
			// HTML questions lose their newlines first. replace() swaps every occurrence of these
			// endings, not only the last one: a trailing break before the closing tags is dropped,
			// and the two font endings also get the body close tag added.
			if (HtmlCheck.isHtml(currentCard.hint)) {

				rightString = currentCard.hint.replace("\n", "");

				if (rightString.endsWith("<br /></body></html>"))
					rightString = rightString.replace("<br /></body></html>",
							"</body></html>");

				if (rightString.endsWith("<br/></font></p></html>"))
					rightString = rightString.replace("<br/></font></p></html>",
							"</font></p></body></html>");

				if (rightString.endsWith("<br /></font></p></html>"))
					rightString = rightString.replace("<br /></font></p></html>",
							"</font></p></body></html>");

				// The activity is passed as image getter and tag handler, so img tags load through
				// getDrawable and strike tags go through handleTag.
				ssb.append(Html.fromHtml((rightString), this, this));

				questionText.setText(ssb);

			} else {
				// A plain question gets a trailing line break. It is appended to the card's own
				// hint, so the end check keeps repeated draws from adding another one.
				if (!currentCard.hint.endsWith("\r")
						&& !currentCard.hint.endsWith("\n")) {
					currentCard.hint += "\r\n";
				}

				questionText.setText(currentCard.hint);
			}
			questionText.setClickable(true);

			// Answer side: score or display, by card type.
			if (showAnswer) {
				byte resultScore = -1;
				if (multipleChoiceMode && !comboChoiceMode) {
					// Outside slideshow the allocation rows are swapped for the solution row; in
					// slideshow scoreChoices shows the solution instead.
					if (!config.selected) {
						answerAllocLine.setVisibility(View.GONE);
						answerAllocLineWithoutLine.setVisibility(View.GONE);
						if (singlePane
								&& !orientationText
										.getText()
										.toString()
										.equals("landscape-600"))
							solutionLine.setVisibility(View.VISIBLE);
						else
							solutionLineWithoutLine.setVisibility(View.VISIBLE);
					}

					// scoreChoices returns 1, 2 or 0; only 1 keeps the score at 1, so a partial or
					// wrong result enables just the false button.
					resultScore = scoreChoices();

					if (resultScore == 1)
						answerScore = 1;
					else
						answerScore = 2;

				} else if (comboChoiceMode && !multipleChoiceMode) {
					resultScore = scoreAlloc();

					if (resultScore == 1)
						answerScore = 1;
					else
						answerScore = 2;

				} else {
					// The typed answer is frozen once the solution is visible.
					if ((answerInputLayout.getVisibility() != View.GONE)
							&& (answerInputText.getVisibility() != View.GONE)) {
						answerInputText.setEnabled(false);
					}

					solutionText.setVisibility(View.VISIBLE);

					if (singlePane
							&& !orientationText
									.getText()
									.toString()
									.equals("landscape-600"))
						solutionLine.setVisibility(View.VISIBLE);
					else
						solutionLineWithoutLine.setVisibility(View.VISIBLE);

					// HTML solutions are parsed after their newlines are removed; plain text is
					// shown as it is.
					if (HtmlCheck.isHtml(currentCard.source)) {

						ssbb.append(Html.fromHtml(
								currentCard.source.replace("\n", ""), this, this));

						solutionText.setText(ssbb);

					} else
						solutionText.setText(currentCard.source);
					solutionText.setClickable(true);

				}

				// Toasts appear only with feedback on, for scored card types, outside
				// administration, and outside slideshow unless in review; resultScore 1 is right,
				// 2 partly right, anything else wrong.
				if (!fromAdministration) {
					if (answerFeedback
							&& (multipleChoiceMode || comboChoiceMode)) {

						if (!config.selected || cardBox.isInReviewMode()) {
							if (resultScore == 1)
								Toast.makeText(
										this,
										getString(StringIds.lesson_result_toast_info_correct),
										Toast.LENGTH_SHORT).show();
							else if (resultScore == 2)
								Toast.makeText(
										this,
										getString(StringIds.lesson_result_toast_info_partialcorrect),
										Toast.LENGTH_SHORT).show();
							else {
								Toast.makeText(
										this,
										getString(StringIds.lesson_result_toast_info_incorrect),
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}

			} else {

				// Question side: clear the solution, reset both modes, scroll up and hide every
				// answer control before the card decides which ones to show.
				solutionText.setText("");

				comboChoiceMode = false;
				multipleChoiceMode = false;

				scrollAll.scrollTo(0, 0);

				mcLayout.setVisibility(View.GONE);
				answerInputLayout.setVisibility(View.GONE);
				allocLayout.setVisibility(View.GONE);
				solutionText.setVisibility(View.GONE);
				solutionLine.setVisibility(View.GONE);
				answerAllocLine.setVisibility(View.GONE);
				answerAllocLineWithoutLine.setVisibility(View.GONE);
				solutionLineWithoutLine.setVisibility(View.GONE);
				answerAllocLineWithoutLine.setVisibility(View.GONE);

				// setupChoiceMode runs first and setupAllocMode only when it found no options, so
				// a card gets check boxes, allocation rows, or neither.
				setupChoiceMode();

				if (!multipleChoiceMode) {
					setupAllocMode();

					if (!comboChoiceMode) {
						// The input box shows outside administration when typed answers are on
						// outside slideshow, or in exam mode; otherwise its text is cleared.
						if (!fromAdministration
								&& ((withAnswerInput && !config.selected)
								|| examMode)) {
							answerInputLayout.setVisibility(View.VISIBLE);
							// It is re-enabled only while empty on the question side; the answer
							// side disables it again.
							if (!answerShown
									&& (answerInputText.getText().length() == 0)) {
								answerInputText.setEnabled(true);
							}
						} else {
							answerInputText.setText("");
						}
						solutionText.setText("");
						if (singlePane
								&& !orientationText
										.getText()
										.toString()
										.equals("landscape-600"))
							solutionLine.setVisibility(View.VISIBLE);
						else
							solutionLineWithoutLine.setVisibility(View.VISIBLE);

						if (answerInputText.getVisibility() != View.VISIBLE) {
							cardFlipper.getVisibility();
						}
						solutionText.setClickable(true);
						solutionText.setGravity(Gravity.CENTER);
					}
				} else {
					cardFlipper.getVisibility();
				}
			}

			// The info icon appears when the card's group text or the selection note still has
			// text once HTML tags are stripped; INVISIBLE keeps its space in the row.
			if ((currentCard.group.trim().length() > 0 && Html.fromHtml(
					currentCard.group.trim()).toString().trim().length() > 0)
					|| (config.note.trim().length() > 0 && Html
							.fromHtml(config.note).toString().trim().length() > 0))
				questionInfoIcon.setVisibility(View.VISIBLE);
			else
				questionInfoIcon.setVisibility(View.INVISIBLE);

			questionText.setTextSize(questionTextSize);

			if (!showAnswer) {

				solutionText.setTextSize(defaultTextSize);

				// Only visible check boxes get the answer text size here; hidden ones get it when
				// shown.
				if (multipleChoiceMode && !comboChoiceMode) {
					if (answerCheck1.getVisibility() == View.VISIBLE)
						answerCheck1.setTextSize(answerTextSize);

					if (answerCheck2.getVisibility() == View.VISIBLE)
						answerCheck2.setTextSize(answerTextSize);

					if (answerCheck3.getVisibility() == View.VISIBLE)
						answerCheck3.setTextSize(answerTextSize);

					if (answerCheck4.getVisibility() == View.VISIBLE)
						answerCheck4.setTextSize(answerTextSize);

					if (answerCheck5.getVisibility() == View.VISIBLE)
						answerCheck5.setTextSize(answerTextSize);

					if (answerCheck6.getVisibility() == View.VISIBLE)
						answerCheck6.setTextSize(answerTextSize);

					if (answerCheck7.getVisibility() == View.VISIBLE)
						answerCheck7.setTextSize(answerTextSize);

					if (answerCheck8.getVisibility() == View.VISIBLE)
						answerCheck8.setTextSize(answerTextSize);

					solutionText.setTextSize(answerTextSize);

				} else if (!multipleChoiceMode && comboChoiceMode) {
					solutionText.setTextSize(answerTextSize);
				}

			} else {
				if (!multipleChoiceMode && !comboChoiceMode) {
					solutionText.setTextSize(answerTextSize);
				} else if (multipleChoiceMode && !comboChoiceMode) {
					solutionText.setTextSize(answerTextSize);
				} else if (!multipleChoiceMode && comboChoiceMode) {
					solutionText.setTextSize(answerTextSize);
				}
			}

			// Exam mode shows previous and next instead of the evaluation buttons.
			if (!examMode)
				setEvaluationButtons(showAnswer.booleanValue(), answerScore);
			else
				updateNavButtons();

			// A media file name counts only with 32 or more characters; shorter values, empty ones
			// included, mean no media, and playAudio and showImageZoom apply the same test. The
			// question picture name is kept in front.
			if (currentCard.front.length() >= 32) {
				showPicQuestion = true;
			}

			if ((currentCard.questionAudioFile.length() >= 32)
					|| ((currentCard.hint.length() > 0) && showMediaHints))
				playAudioQuestion = true;

			// Answer media is considered only while the answer side shows.
			if (answerShown
					&& (currentCard.answerImageFile.length() >= 32)) {
				showPicAnswer = true;
			}

			if (answerShown
					&& ((currentCard.answerAudioFile.length() >= 32) || ((currentCard.source
							.length() > 0) && showMediaHints)))
				playAudioAnswer = true;

			// A media row shows when it has a picture or audio, with each icon shown or hidden on
			// its own.
			if (showPicQuestion || playAudioQuestion) {
				questionMediaLayout.setVisibility(View.VISIBLE);
				if (showPicQuestion == true)
					questionPicture.setVisibility(View.VISIBLE);

				else
					questionPicture.setVisibility(View.GONE);

				if (playAudioQuestion == true)
					questionAudio.setVisibility(View.VISIBLE);

				else
					questionAudio.setVisibility(View.GONE);
			}

			if (showPicAnswer || playAudioAnswer) {
				answerMediaLayout.setVisibility(View.VISIBLE);
				if (showPicAnswer == true)
					answerPicture.setVisibility(View.VISIBLE);

				else
					answerPicture.setVisibility(View.GONE);

				if (playAudioAnswer == true)
					answerAudio.setVisibility(View.VISIBLE);

				else
					answerAudio.setVisibility(View.GONE);
			}

			// With audio autoplay and two or fewer visible cards the sound starts at once;
			// otherwise, and for spoken text, a one-second timer starts it.
			if (autoPlayAudio) {
				if (cardBox.getVisibleCount() <= 2) {
					playAudio(showAnswer.booleanValue());
				} else {
					mediaTimer = new LessonAudioTimer(this, 1000 * 1, 1000,
							showAnswer);
					mediaTimer.start();
				}
			} else if (autoPlayText) {
				mediaTimer = new LessonSpeechTimer(this, 1000 * 1, 1000,
						showAnswer);
				mediaTimer.start();
			}

			// In the one-page layout the answer lies below the question, so after layout the view
			// scrolls to it; review and administration skip this.
			if (showAnswer && !fromAdministration && singlePane
					&& !orientationText.getText().toString()
							.equals("landscape-600")
					&& !cardBox.isInReviewMode()) {
				scrollAll.post(new LessonScrollRunnable(this));
			}

		}

	}

	/**
	 * Plain message dialog; dialogOpen blocks the timer-driven advance while it is open, and
	 * LessonDismissClickListener handles OK.
	 */
	private void showMessage(String title, String question) {
		dialogOpen = true;

		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(question)
				.setNeutralButton(StringIds.button_ok,
						new LessonDismissClickListener(this)).create().show();
	}

	/**
	 * Animated horizontal flip: forward shows the answer page, backward the question page.
	 */
	private void flipCard(boolean directionForward) {
		animateFlip(directionForward, true, false);
	}

	/**
	 * Tag-handler part for strike tags. An opening tag places a zero-length marker span at the
	 * current end; a closing tag removes the last open marker and, when text was added since, sets
	 * a real strikethrough span over it. Example: "ab<s>cd</s>" marks position 2 and closes at 4,
	 * striking "cd". An empty pair sets no span.
	 */
	private void setStrikeThrough(boolean strikeThrough, Editable text) {
		int len = text.length();
		if (strikeThrough) {
			text.setSpan(new StrikethroughSpan(), len, len, Spannable.SPAN_MARK_MARK);
		} else {
			Object last = findLastSpan(text, StrikethroughSpan.class);
			int where = text.getSpanStart(last);

			text.removeSpan(last);

			if (where != len) {
				text.setSpan(new StrikethroughSpan(), where, len,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	/**
	 * Moves the flipper to the answer page (forward) or question page (backward) unless it is
	 * already there, so repeated calls do not cycle pages. It acts only in the two-page layout
	 * with the flipper visible. animate false clears the animations so the change is instant;
	 * vertical picks the zoom entry instead of the slide from the left.
	 */
	private void animateFlip(boolean directionForward, boolean animate,
			boolean vertical) {
		if (!singlePane && (cardFlipper.getVisibility() == View.VISIBLE)) {
			if (directionForward) {
				if (!(cardFlipper.getCurrentView().getId() == ViewIds.lesson_layout_answer)) {
					if (animate) {
						cardFlipper.setInAnimation(SlideAnimations
								.slideInFromRight());
						cardFlipper.setOutAnimation(SlideAnimations
								.slideOutToLeft());
					} else {
						cardFlipper.setInAnimation(null);
						cardFlipper.setOutAnimation(null);
					}

					cardFlipper.showNext();
				}
			} else {
				if (!(cardFlipper.getCurrentView().getId() == ViewIds.lesson_layout_question)) {
					if (animate) {
						if (vertical) {
							cardFlipper.setInAnimation(SlideAnimations
									.loadZoomOutAnimation(this));
							cardFlipper.setOutAnimation(SlideAnimations
									.slideOutToLeft());
						} else {
							cardFlipper.setInAnimation(SlideAnimations
									.slideInFromLeft());

							cardFlipper.setOutAnimation(SlideAnimations
									.slideOutToRight());
						}
					} else {
						cardFlipper.setInAnimation(null);
						cardFlipper.setOutAnimation(null);
					}
					cardFlipper.showPrevious();
				}
			}
		}
	}

	/**
	 * Sets the evaluation buttons for the side shown; slideshow leaves them untouched. On the
	 * answer side score 1 enables only true and score 2 only false, while 0 enables both so the
	 * learner judges a typed answer. On the question side, the two-page layout with options on the
	 * question page offers the enter-answer button; otherwise the show-solution button appears.
	 */
	private void setEvaluationButtons(boolean questionRevealed,
			byte answerScore) {
		if (!config.selected) {
			if (questionRevealed) {
				if (answerScore > 0) {

					falseButton.setVisibility(View.VISIBLE);
					trueButton.setVisibility(View.VISIBLE);
					flipButton.setVisibility(View.GONE);
					if (!singlePane && (cardFlipper.getVisibility() == View.VISIBLE))
						flipButton.setVisibility(View.VISIBLE);

					// 1 is a fully right automatic score; any other positive score allows only the
					// false button.
					if (answerScore == 1) {
						falseButton.setEnabled(false);
						trueButton.setEnabled(true);

					} else {
						falseButton.setEnabled(true);
						trueButton.setEnabled(false);
					}

				} else {
					falseButton.setVisibility(View.VISIBLE);
					trueButton.setVisibility(View.VISIBLE);
					if (!singlePane && (cardFlipper.getVisibility() == View.VISIBLE))
						flipButton.setVisibility(View.VISIBLE);
					else
						flipButton.setVisibility(View.GONE);

					falseButton.setEnabled(true);
					trueButton.setEnabled(true);
				}

				editButton.setVisibility(View.GONE);
				enterAnswerButton.setVisibility(View.GONE);

			} else {
				falseButton.setVisibility(View.GONE);
				trueButton.setVisibility(View.GONE);
				flipButton.setVisibility(View.GONE);
				editButton.setVisibility(View.GONE);
				enterAnswerButton.setVisibility(View.GONE);

				// Icons on the enter-answer button: a list for check-box cards, a combo box for
				// allocation cards.
				if (!singlePane && (multipleChoiceMode || comboChoiceMode)
						&& (cardFlipper.getVisibility() == View.VISIBLE)
						&& (cardFlipper.getCurrentView().getId() == ViewIds.lesson_layout_question)) {

					if (multipleChoiceMode) {
						@SuppressWarnings("deprecation")
						Drawable drawableTop = getResources().getDrawable(
								DrawableResources.mc_list);
						enterAnswerButton.setCompoundDrawablesWithIntrinsicBounds(
								drawableTop, null, null, null);
					} else {
						@SuppressWarnings("deprecation")
						Drawable drawableTop = getResources().getDrawable(
								DrawableResources.combo_box);
						enterAnswerButton.setCompoundDrawablesWithIntrinsicBounds(
								drawableTop, null, null, null);
					}
					enterAnswerButton.setVisibility(View.VISIBLE);
				} else {
					editButton.setVisibility(View.VISIBLE);
					editButton
							.setText(getString(StringIds.lesson_show_solution));
					// On the answer page of an options card the button gets the short label and
					// the flip button appears to go back.
					if (!singlePane && (multipleChoiceMode || comboChoiceMode) &&

					(cardFlipper.getVisibility() == View.VISIBLE)
							&& (cardFlipper.getCurrentView().getId() == ViewIds.lesson_layout_answer)) {
						flipButton.setVisibility(View.VISIBLE);

						editButton
								.setText(getString(StringIds.lesson_show_solution_short));
					}
				}

			}
			// The one-page layout has no pages to flip.
			if (singlePane)
				flipButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up every view and registers this activity as their listener, so it must run after
	 * setContentView. It also sets the start state: answer controls and media rows hidden, the
	 * outer scroll view invisible until the first card, counters at 0.
	 */
	private void bindViews() {
		orientationText = (TextView) findViewById(ViewIds.lesson_text_orientation);
		trueButton = (ImageButton) findViewById(ViewIds.lesson_cmdTrue);
		falseButton = (ImageButton) findViewById(ViewIds.lesson_cmdFalse);
		editButton = (Button) findViewById(ViewIds.lesson_cmdEdit);
		enterAnswerButton = (Button) findViewById(ViewIds.lesson_cmdEnterAnswer);
		pauseButton = (ImageButton) findViewById(ViewIds.lesson_cmdPause);
		continueButton = (ImageButton) findViewById(ViewIds.lesson_cmdContinue);
		plusButton = (ImageButton) findViewById(ViewIds.lesson_cmdPlus);
		minusButton = (ImageButton) findViewById(ViewIds.lesson_cmdMinus);
		flipButton = (ImageButton) findViewById(ViewIds.lesson_cmdFlipp);
		flipExamButton = (ImageButton) findViewById(ViewIds.lesson_cmdFlippExam);
		questionLayout = (LinearLayout) findViewById(ViewIds.lesson_layout_question);
		answerLayout = (LinearLayout) findViewById(ViewIds.lesson_layout_answer);
		buttonsLayout = (LinearLayout) findViewById(ViewIds.lesson_layout_buttons);
		slideshowButtonsLayout = (LinearLayout) findViewById(ViewIds.lesson_layout_buttons_slideshow);
		answerAllocLine = (LinearLayout) findViewById(ViewIds.lesson_layout_line_answer_alloc);
		solutionLine = (LinearLayout) findViewById(ViewIds.lesson_layout_line_solution);
		answerAllocLineWithoutLine = (LinearLayout) findViewById(ViewIds.lesson_layout_line_answer_alloc_without_line);
		solutionLineWithoutLine = (LinearLayout) findViewById(ViewIds.lesson_layout_line_solution_without_line);
		headerText = (TextView) findViewById(ViewIds.lesson_header_text);

		setTitle(getString(StringIds.select_subject_lesson));

		// From API 11 the action bar shows the title, so the header text is hidden.
		if (Build.VERSION.SDK_INT >= 11) {
			headerText.setVisibility(View.GONE);
		}

		todoText = (TextView) findViewById(ViewIds.lesson_lblNumCardsTodo);
		levelText = (TextView) findViewById(ViewIds.lesson_lblLevel);
		examTimeText = (TextView) findViewById(ViewIds.lesson_lblExamTime);
		questionText = (TextView) findViewById(ViewIds.lesson_txtQuestion);
		solutionText = (TextView) findViewById(ViewIds.lesson_txtSolution);
		mcLayout = (LinearLayout) findViewById(ViewIds.lesson_layout_mc);
		answerCheck1 = (CheckBox) findViewById(ViewIds.chkAnswer1);
		answerCheck2 = (CheckBox) findViewById(ViewIds.chkAnswer2);
		answerCheck3 = (CheckBox) findViewById(ViewIds.chkAnswer3);
		answerCheck4 = (CheckBox) findViewById(ViewIds.chkAnswer4);
		answerCheck5 = (CheckBox) findViewById(ViewIds.chkAnswer5);
		answerCheck6 = (CheckBox) findViewById(ViewIds.chkAnswer6);
		answerCheck7 = (CheckBox) findViewById(ViewIds.chkAnswer7);
		answerCheck8 = (CheckBox) findViewById(ViewIds.chkAnswer8);
		questionPicture = (ImageView) findViewById(ViewIds.lesson_question_showpicture);
		answerPicture = (ImageView) findViewById(ViewIds.lesson_answer_showpicture);
		questionAudio = (ImageView) findViewById(ViewIds.lesson_question_playaudio);
		answerAudio = (ImageView) findViewById(ViewIds.lesson_answer_playaudio);
		questionFlipIcon = (ImageView) findViewById(ViewIds.lesson_question_flipcard);
		questionInfoIcon = (ImageView) findViewById(ViewIds.lesson_question_add_info);
		correctIndicator = (ImageView) findViewById(ViewIds.lesson_question_correct_indicator);
		incorrectIndicator = (ImageView) findViewById(ViewIds.lesson_question_incorrect_indicator);
		questionMediaLayout = (LinearLayout) findViewById(ViewIds.lesson_layout_question_mi);
		answerMediaLayout = (LinearLayout) findViewById(ViewIds.lesson_layout_answer_mi);
		cardFlipper = (ViewFlipper) findViewById(ViewIds.lesson_layout_switcher);
		scrollAll = (ScrollView) findViewById(ViewIds.lesson_scroll_all);
		scrollSolution = (ScrollView) findViewById(ViewIds.lesson_scroll_solution);
		favoriteCheck = (CheckBox) findViewById(ViewIds.lesson_question_favorite);
		examButtonsLayout = (LinearLayout) findViewById(ViewIds.lesson_layout_buttons_exam);
		prevButton = (Button) findViewById(ViewIds.lesson_cmdPrev);
		nextButton = (Button) findViewById(ViewIds.lesson_cmdNext);
		learnPrevButton = (ImageButton) findViewById(ViewIds.lesson_learning_cmdPrev);
		learnNextButton = (ImageButton) findViewById(ViewIds.lesson_learning_cmdNext);
		answerInputLayout = (LinearLayout) findViewById(ViewIds.lesson_layout_input_answer);
		answerInputText = (TextView) findViewById(ViewIds.lesson_txtAnswerInput);
		allocLayout = (LinearLayout) findViewById(ViewIds.lesson_layout_alloc);
		allocImage1 = (ImageView) findViewById(ViewIds.lesson_img_alloc_1);
		allocImage2 = (ImageView) findViewById(ViewIds.lesson_img_alloc_2);
		allocImage3 = (ImageView) findViewById(ViewIds.lesson_img_alloc_3);
		allocImage4 = (ImageView) findViewById(ViewIds.lesson_img_alloc_4);
		allocImage5 = (ImageView) findViewById(ViewIds.lesson_img_alloc_5);
		allocImage6 = (ImageView) findViewById(ViewIds.lesson_img_alloc_6);
		allocImage7 = (ImageView) findViewById(ViewIds.lesson_img_alloc_7);
		allocImage8 = (ImageView) findViewById(ViewIds.lesson_img_alloc_8);
		allocSpinner1 = (Spinner) findViewById(ViewIds.lesson_cboAnswer1);
		allocSpinner2 = (Spinner) findViewById(ViewIds.lesson_cboAnswer2);
		allocSpinner3 = (Spinner) findViewById(ViewIds.lesson_cboAnswer3);
		allocSpinner4 = (Spinner) findViewById(ViewIds.lesson_cboAnswer4);
		allocSpinner5 = (Spinner) findViewById(ViewIds.lesson_cboAnswer5);
		allocSpinner6 = (Spinner) findViewById(ViewIds.lesson_cboAnswer6);
		allocSpinner7 = (Spinner) findViewById(ViewIds.lesson_cboAnswer7);
		allocSpinner8 = (Spinner) findViewById(ViewIds.lesson_cboAnswer8);

		trueButton.setOnClickListener(this);
		falseButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		enterAnswerButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		continueButton.setOnClickListener(this);
		plusButton.setOnClickListener(this);
		minusButton.setOnClickListener(this);
		flipButton.setOnClickListener(this);
		flipExamButton.setOnClickListener(this);
		solutionText.setOnClickListener(this);
		questionLayout.setOnClickListener(this);
		answerLayout.setOnClickListener(this);
		answerInputLayout.setOnClickListener(this);
		questionPicture.setOnClickListener(this);
		answerPicture.setOnClickListener(this);
		questionAudio.setOnClickListener(this);
		answerAudio.setOnClickListener(this);
		questionFlipIcon.setOnClickListener(this);
		questionInfoIcon.setOnClickListener(this);

		// Touch listeners on texts, boxes and layouts feed the swipe detection in onTouch.
		questionText.setOnTouchListener(this);
		solutionText.setOnTouchListener(this);
		answerInputText.setOnTouchListener(this);
		answerInputText.setVisibility(View.VISIBLE);
		answerCheck1.setOnTouchListener(this);
		answerCheck2.setOnTouchListener(this);
		answerCheck3.setOnTouchListener(this);
		answerCheck4.setOnTouchListener(this);
		answerCheck5.setOnTouchListener(this);
		answerCheck6.setOnTouchListener(this);
		answerCheck7.setOnTouchListener(this);
		answerCheck8.setOnTouchListener(this);
		questionLayout.setOnTouchListener(this);
		answerLayout.setOnTouchListener(this);
		answerInputLayout.setOnTouchListener(this);
		mcLayout.setOnTouchListener(this);
		mcLayout.setVisibility(View.GONE);
		allocLayout.setOnTouchListener(this);
		allocLayout.setVisibility(View.GONE);
		questionMediaLayout.setVisibility(View.GONE);
		answerMediaLayout.setVisibility(View.GONE);
		cardFlipper.setOnTouchListener(this);
		scrollAll.setOnTouchListener(this);
		scrollSolution.setOnTouchListener(this);
		scrollAll.setVisibility(View.INVISIBLE);

		favoriteCheck.setOnClickListener(this);
		examButtonsLayout.setVisibility(View.GONE);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		learnPrevButton.setOnClickListener(this);
		learnNextButton.setOnClickListener(this);
		answerInputText.setOnClickListener(this);

		// Spinner selections are only read when scoring; the item listener itself does nothing.
		allocSpinner1.setOnItemSelectedListener(this);
		allocSpinner2.setOnItemSelectedListener(this);
		allocSpinner3.setOnItemSelectedListener(this);
		allocSpinner4.setOnItemSelectedListener(this);
		allocSpinner5.setOnItemSelectedListener(this);
		allocSpinner6.setOnItemSelectedListener(this);
		allocSpinner7.setOnItemSelectedListener(this);
		allocSpinner8.setOnItemSelectedListener(this);
		allocImage1.setOnClickListener(this);
		allocImage2.setOnClickListener(this);
		allocImage3.setOnClickListener(this);
		allocImage4.setOnClickListener(this);
		allocImage5.setOnClickListener(this);
		allocImage6.setOnClickListener(this);
		allocImage7.setOnClickListener(this);
		allocImage8.setOnClickListener(this);

		todoText.setText(String.format(
				getString(StringIds.lesson_msg_num_cards_colon), 0));
		levelText.setText(String.format(
				getString(StringIds.lesson_msg_num_level_colon), 0));

		slideshowButtonsLayout.setVisibility(View.GONE);
		examTimeText.setVisibility(View.GONE);
		flipButton.setTag(false);
		answerInputText.setVisibility(View.VISIBLE);

		// Administration mode has no levels, so the level label and its separator are hidden.
		if (fromAdministration) {
			levelText.setVisibility(View.GONE);
			findViewById(ViewIds.lesson_lblLevel_separator).setVisibility(
					View.GONE);
		}
	}

	/**
	 * Shows the end-of-session summary. Type 0 (slideshow) lists processed cards and time; types 1
	 * and 2 put the right and wrong counts first, and the right column must match the lines of the
	 * left label text. Exceptions are swallowed, so no dialog appears then.
	 */
	private void showLessonResult(byte resultType) {
		try {
			cardBox.syncProgress();
			long lessonDuration = cardBox.getProgress();

			String resultText = "";
			String resultLeft;
			String resultInfo;
			String resultTitle;

			switch (resultType) {
			case 0:
				resultTitle = appContext
						.getString(StringIds.lesson_prompt_learn_result);
				resultInfo = appContext
						.getString(StringIds.lesson_flashcards_finish_learning);
				resultLeft = getString(StringIds.lesson_learn_result_left);
				break;
			case 1:
				resultTitle = appContext
						.getString(StringIds.lesson_prompt_training_result);
				resultInfo = appContext
						.getString(StringIds.lesson_flashcards_finish_training);
				resultLeft = getString(StringIds.lesson_training_result_left);
				resultText += String.format("%d", cardBox.getCorrectCount())
						+ "\r\n";
				resultText += String.format("%d", cardBox.getWrongCount())
						+ "\r\n";
				break;
			case 2:
				resultTitle = appContext
						.getString(StringIds.lesson_prompt_test_result);
				resultInfo = appContext
						.getString(StringIds.lesson_flashcards_finish_exam);
				resultLeft = getString(StringIds.lesson_test_result_left);
				resultText += String.format("%d", cardBox.getCorrectCount())
						+ "\r\n";
				resultText += String.format("%d", cardBox.getWrongCount())
						+ "\r\n";
				break;
			default:
				resultLeft = "";
				resultInfo = "";
				resultTitle = "";
				break;
			}

			// Same time format as the exam result: 95 seconds prints 01:35.
			resultText += String.format("%d", cardBox.getProcessedCount())
					+ "\r\n";
			if (lessonDuration > 3600)
				resultText += String.format("%02d:%02d:%02d", lessonDuration / 3600,
						lessonDuration / 60 % 60, lessonDuration % 60);
			else
				resultText += String.format("%02d", lessonDuration / 60 % 60) + ":"
						+ String.format("%02d", lessonDuration % 60);

			View factory = View.inflate(this, LayoutResources.lesson_exam_result,
					null);
			TextView resultInfoText = (TextView) factory
					.findViewById(ViewIds.exam_result_info);
			TextView resultLeftText = (TextView) factory
					.findViewById(ViewIds.exam_result_txtLeft);
			TextView resultRightText = (TextView) factory
					.findViewById(ViewIds.exam_result_txtRight);
			TextView resultHeader = (TextView) factory
					.findViewById(ViewIds.exam_result_header);
			// The header view of the shared result layout is not used here.
			resultHeader.setText("");
			resultHeader.setVisibility(View.GONE);
			resultInfoText.setText(resultInfo);
			resultLeftText.setText(resultLeft);
			resultRightText.setText(resultText);

			// OK goes to LessonExitClickListener.
			new AlertDialog.Builder(this)
					.setView(factory)
					.setTitle(resultTitle)
					.setNeutralButton(getString(StringIds.button_ok),
							new LessonExitClickListener(this)).show();
		} catch (Exception returnEx) {

		}
	}

	/**
	 * Error dialog whose OK is handled by LessonCloseClickListener; dialogOpen blocks timer
	 * advances meanwhile.
	 */
	private void showErrorMessage(String title, String errorMsg) {
		dialogOpen = true;

		LessonCloseClickListener stopClickListener = new LessonCloseClickListener(
				this);

		new AlertDialog.Builder(this).setTitle(title).setMessage(errorMsg)
				.setNeutralButton(StringIds.button_ok, stopClickListener)
				.create().show();
	}

	/**
	 * Plays the card's audio for the given side and falls back to speech when that side has no
	 * file. A call while audio plays only stops it, so the icon toggles. Nothing happens without
	 * an audio player.
	 */
	void playAudio(boolean questionRevealed) {
		if (audioPlayer != null) {
			if (stopAudio())
				return;
			String mediaFileName = "";
			if (questionRevealed) {
				if (currentCard.answerAudioFile.length() >= 32)
					mediaFileName = currentCard.answerAudioFile;
				else {
					speak(questionRevealed);
					return;
				}
			} else {
				if (currentCard.questionAudioFile.length() >= 32)
					mediaFileName = currentCard.questionAudioFile;
				else {
					speak(questionRevealed);
					return;
				}
			}

			// dialogOpen is held only for the play call itself and is reset even if play throws.
			dialogOpen = true;
			try {

				audioPlayer.play(mediaFileName, this);

			} finally {
				dialogOpen = false;
			}
		}
	}

	/**
	 * Opens a side's picture in the zoom activity. It runs when no dialog is open or outside
	 * slideshow, and returns silently when the side has no picture name of 32 or more characters.
	 * A missing or unreadable file shows a message instead.
	 */
	private void showImageZoom(Boolean answerSide) {
		if (!dialogOpen || !config.selected) {
			String imageName;
			if (answerSide) {
				if (currentCard.answerImageFile.length() < 32)
					return;
				imageName = currentCard.answerImageFile;
			} else {
				if (currentCard.front.length() < 32)
					return;
				imageName = currentCard.front;
			}

			// Pictures are looked up by name in the media directory of the current root directory.
			File mediaDir = new File(DataUtils.getMediaDir(this, rootDir));
			String imagePath = mediaDir.getAbsolutePath() + "/" + imageName;
			File imageFile = new File(imagePath);

			// dialogOpen is set only in slideshow, blocking timer advances until onActivityResult
			// clears it outside administration and exam mode; the session is paused before the
			// zoom starts.
			if (imageFile.exists() && imageFile.canRead()) {
				if (config.selected)
					dialogOpen = true;

				cardBox.pause();

				Intent zoomIntent = new Intent(this, MemoStep6ImageZoom.class);
				zoomIntent.putExtra("filePath", imagePath);

				try {
					// Request code 11 is recorded by onActivityResult; if the start fails,
					// dialogOpen is cleared again.
					startActivityForResult(zoomIntent, 11);
					overridePendingTransition(AnimResources.fade_in_from_left,
							AnimResources.fade_out_right);
				} catch (Exception ex) {
					dialogOpen = false;
				}
			} else {
				showMessage(
						getString(StringIds.edit_errormsg_title),
						getString(StringIds.edit_msg_picture_or_file_not_existing));
			}
		}
	}

	/**
	 * Resets the screen for a newly loaded card: the pages return to the question with the zoom
	 * animation, the typed answer is cleared and the question side is drawn. Call it right after
	 * loadCard.
	 */
	private void prepareNextCard() {
		// First a silent jump to the answer page, then an animated step back, so each new card
		// enters with the same animation whichever page was showing.
		if ((currentCard != null) && !suppressFlip) {
			animateFlip(true, false, false);
			animateFlip(false, true, true);
		}

		answerInputText.setText("");

		// touchDeviceMode true keeps renderCard from flipping again.
		renderCard(false, true);
	}

	/**
	 * Message dialog whose OK goes to LessonLeaveClickListener; onCreate uses it for setup
	 * failures.
	 */
	final void showInfoMessage(String title, String msg) {
		dialogOpen = true;

		LessonLeaveClickListener leaveClickListener = new LessonLeaveClickListener(
				this);

		new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
				.setNeutralButton(StringIds.button_ok, leaveClickListener)
				.create().show();
	}

	/**
	 * Speaks the shown side. On the answer side a check-box card speaks selectedChoiceText and any
	 * other card the solution text; the question side speaks the question text. Empty text is not
	 * spoken, a missing speaker does nothing, and exceptions are swallowed.
	 */
	final void speak(boolean questionRevealed) {
		if (tts != null) {
			try {
				if (questionRevealed) {
					if (multipleChoiceMode
							|| (solutionText.getText().toString().length() >= 1)) {
						if (!multipleChoiceMode
								|| (selectedChoiceText.length() >= 1)) {
							// -2: the language data is missing and has to be installed
							if (multipleChoiceMode) {
								if (tts.speak(selectedChoiceText) == -2)
									openTtsInstall();
							} else {
								if (tts.speak(solutionText.getText()
										.toString()) == -2)
									openTtsInstall();
							}
						}
					}
				} else {
					if ((questionText.getText().toString().length() >= 1)) {
						if (tts.speak(questionText.getText().toString()) == -2)
							openTtsInstall();
					}
				}
			} catch (Exception returnEx) {

			}
		}
	}

	/**
	 * Chooses the button group: slideshow 1, exam 2, otherwise 0.
	 */
	final void updateNavigationMode() {
		if (!config.selected) {
			if (examMode)
				showButtonGroup((byte) 2);
			else
				showButtonGroup((byte) 0);
		} else {
			showButtonGroup((byte) 1);
		}
	}

	/**
	 * Dialog with two optional parts, learningInfo (the selection note) and cardInfo (the card's
	 * group text). An empty part is hidden with its divider line; HTML parts go through this
	 * activity's image getter and tag handler, and both use the question text size.
	 */
	private void showAdditionalInfo(String learningInfo, String cardInfo) {
		View inflater = View.inflate(this,
				LayoutResources.additional_info, null);
		TextView txtLearningInfo = (TextView) inflater
				.findViewById(ViewIds.txt_lesson_info);
		TextView txtCardInfo = (TextView) inflater
				.findViewById(ViewIds.txt_additional_info);
		LinearLayout learningLine = (LinearLayout) inflater
				.findViewById(ViewIds.lesson_layout_line_lessoninfo);
		LinearLayout cardInfoLine = (LinearLayout) inflater
				.findViewById(ViewIds.lesson_layout_line_cardinfo);

		if (learningInfo.length() > 0) {

			if (HtmlCheck.isHtml(learningInfo)) {

				SpannableStringBuilder ssbLearn = new SpannableStringBuilder();
				ssbLearn.append(Html.fromHtml(learningInfo.replace("\n", ""),
						this, this));

				txtLearningInfo.setText(ssbLearn);

			} else
				txtLearningInfo.setText(learningInfo);

			txtLearningInfo.setTextSize(questionTextSize);

		} else {
			txtLearningInfo.setVisibility(View.GONE);
			learningLine.setVisibility(View.GONE);
		}

		if (cardInfo.length() > 0) {
			if (HtmlCheck.isHtml(cardInfo)) {

				SpannableStringBuilder ssbCardInfo = new SpannableStringBuilder();
				ssbCardInfo.append(Html.fromHtml(cardInfo.replace("\n", ""),
						this, this));

				txtCardInfo.setText(ssbCardInfo);

			} else

				txtCardInfo.setText(cardInfo);
			txtCardInfo.setTextSize(questionTextSize);
		} else {
			txtCardInfo.setVisibility(View.GONE);
			cardInfoLine.setVisibility(View.GONE);
		}

		// Only slideshow holds dialogOpen here, pausing timer advances; LessonOkClickListener
		// handles OK.
		if (config.selected)
			dialogOpen = true;

		new AlertDialog.Builder(this)
				.setView(inflater)
				.setTitle(
						getString(StringIds.lesson_title_additional_info))
				.setNeutralButton(getString(StringIds.button_ok),
						new LessonOkClickListener(this)).show();
	}

	/**
	 * Fetches the card to show into currentCard. In exam review it reads the session's current
	 * card without moving; otherwise the session advances from the current card with
	 * reverseAdvance passed on, true from the false button. Failures show an error dialog.
	 */
	final void loadCard(boolean reverseAdvance) {
		try {
			if (examMode) {
				if (cardBox.isInReviewMode())
					currentCard = cardBox.getCurrentCard();
				else {
					currentCard = cardBox.advance(currentCard, reverseAdvance);

					// The exam buttons are switched on the first time a card loads.
					if (examButtonsLayout.getVisibility() != View.VISIBLE) {
						updateNavigationMode();
					}

				}

				updateNavButtons();
			} else {
				currentCard = cardBox.advance(currentCard, reverseAdvance);
			}
		} catch (Exception ex) {
			showErrorMessage(
					getString(StringIds.edit_errormsg_title),
					getString(StringIds.lesson_msg_error_actualice_card_try_again));
		}
	}

	/**
	 * Reads the display and playback settings and applies them at once. Font sizes are reapplied
	 * only when they changed; spoken autoplay needs a speaker; the slideshow delay is converted
	 * from seconds, so "4" becomes 4000 ms.
	 */
	private void applyPreferences(boolean fromSettings) {

		SharedPreferences appPrefs = MemoStep6Settings
				.getSettings(this);

		// Anything other than "center" or "right", compared ignoring case, means left.
		String textAlign = appPrefs.getString("text_alignment", "left");
		if (textAlign.equalsIgnoreCase("center"))
			textAlignment = 1;
		else if (textAlign.equalsIgnoreCase("right"))
			textAlignment = 2;
		else
			textAlignment = 0;

		// Sizes are stored as strings; the default is defaultTextSize, 18.
		if (Integer.parseInt(appPrefs.getString("font_size_question",
				Integer.toString(defaultTextSize))) != questionTextSize) {
			questionTextSize = Integer.parseInt(appPrefs.getString(
					"font_size_question", Integer.toString(defaultTextSize)));
			questionText.setTextSize(questionTextSize);
		}

		if (Integer.parseInt(appPrefs.getString("font_size_answer",
				Integer.toString(defaultTextSize))) != answerTextSize) {
			answerTextSize = Integer.parseInt(appPrefs.getString(
					"font_size_answer", Integer.toString(defaultTextSize)));
			solutionText.setTextSize(answerTextSize);

			// Visible check boxes follow the new answer size at once; hidden ones get it when
			// renderCard shows them.
			if (multipleChoiceMode && !comboChoiceMode) {
				if (answerCheck1.getVisibility() == View.VISIBLE)
					answerCheck1.setTextSize(answerTextSize);

				if (answerCheck2.getVisibility() == View.VISIBLE)
					answerCheck2.setTextSize(answerTextSize);

				if (answerCheck3.getVisibility() == View.VISIBLE)
					answerCheck3.setTextSize(answerTextSize);

				if (answerCheck4.getVisibility() == View.VISIBLE)
					answerCheck4.setTextSize(answerTextSize);

				if (answerCheck5.getVisibility() == View.VISIBLE)
					answerCheck5.setTextSize(answerTextSize);

				if (answerCheck6.getVisibility() == View.VISIBLE)
					answerCheck6.setTextSize(answerTextSize);

				if (answerCheck7.getVisibility() == View.VISIBLE)
					answerCheck7.setTextSize(answerTextSize);

				if (answerCheck8.getVisibility() == View.VISIBLE)
					answerCheck8.setTextSize(answerTextSize);

			}
		}

		String autoPlay = appPrefs.getString("autoplay", "none");
		if (autoPlay.equalsIgnoreCase("audio")) {
			autoPlayAudio = true;
			autoPlayText = false;
		} else if (autoPlay.equalsIgnoreCase("text")) {
			// "text" falls back to no autoplay when no speaker exists.
			if (tts != null) {
				autoPlayAudio = false;
				autoPlayText = true;
			} else {
				autoPlayAudio = false;
				autoPlayText = false;
			}
		} else {
			autoPlayAudio = false;
			autoPlayText = false;
		}

		slideshowDelay = Long.parseLong(appPrefs
				.getString("slideshow_speed", "4")) * 1000;

		showMediaHints = false;

		// From API 11 the action bar is hidden or shown; older versions use the header text
		// instead.
		withoutHeader = appPrefs.getBoolean("without_header", false);
		if (withoutHeader) {
			if (Build.VERSION.SDK_INT >= 11) {
				getActionBar().hide();
			} else {
				headerText.setVisibility(View.GONE);
			}
		} else {
			if (Build.VERSION.SDK_INT >= 11) {
				getActionBar().show();
			} else {
				headerText.setVisibility(View.VISIBLE);
			}
		}

		// Without feedback the correct and incorrect indicators are hidden.
		answerFeedback = appPrefs.getBoolean("answer_feedback", false);
		if (!answerFeedback) {
			correctIndicator.setVisibility(View.GONE);
			incorrectIndicator.setVisibility(View.GONE);
		}

		appPrefs.getBoolean("advice_msg", true);

		withAnswerInput = appPrefs.getBoolean("with_answer_input", true);

		// Same rule as in renderCard for the input box, except that check-box and allocation cards
		// also hide it.
		if (!fromAdministration
				&& ((withAnswerInput && !config.selected
						&& !multipleChoiceMode && !comboChoiceMode)
				|| examMode))
			answerInputLayout.setVisibility(View.VISIBLE);
		else
			answerInputLayout.setVisibility(View.GONE);
	}

	/**
	 * Returns true only when it stopped audio that was playing; a failure counts as false.
	 */
	private boolean stopAudio() {
		try {
			if (audioPlayer != null && audioPlayer.isPlaying()) {
				audioPlayer.stop();
				return true;
			}

			return false;
		} catch (Exception returnEx) {
			return false;
		}
	}

	/**
	 * Opens the system screen for installing speech data.
	 */
	private void openTtsInstall() {
		Intent installTTSIntent = new Intent();
		installTTSIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
		startActivity(installTTSIntent);
	}

	/**
	 * true shows the running slideshow controls: pause, plus, minus and the step countdown, with
	 * continue and learn-next hidden and the level label hidden except on landscape-600 layouts.
	 * false shows the idle controls.
	 */
	final void setSlideshowControls(boolean visible) {
		if (visible) {
			pauseButton.setVisibility(View.VISIBLE);

			plusButton.setVisibility(View.VISIBLE);
			minusButton.setVisibility(View.VISIBLE);

			continueButton.setVisibility(View.GONE);
			learnNextButton.setVisibility(View.GONE);

			examTimeText.setVisibility(View.VISIBLE);
			if (!orientationText.getText().toString()
					.equals("landscape-600"))
				levelText.setVisibility(View.GONE);
		} else {
			pauseButton.setVisibility(View.GONE);

			plusButton.setVisibility(View.GONE);
			minusButton.setVisibility(View.GONE);

			continueButton.setVisibility(View.VISIBLE);
			learnNextButton.setVisibility(View.VISIBLE);

			examTimeText.setVisibility(View.GONE);
			levelText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Enables previous and next for exam navigation by position. Example with three cards in
	 * review: index 0 has only next, 1 has both, 2 only previous; a single card has neither.
	 * Outside review previous stays off and next is off only past the last card.
	 */
	private void updateNavButtons() {
		if ((cardBox != null) && (cardBox.getCardCount() > 0)) {
			// Review walks the answered list, so its size bounds the index; outside review the
			// card count does.
			if (cardBox.isInReviewMode()) {
				if (cardBox.getCurrentIndex() == 0) {
					prevButton.setEnabled(false);
					nextButton.setEnabled(!(cardBox.isInReviewMode() && (cardBox
							.getListSize() <= 1)));

				} else if ((cardBox.getCurrentIndex() > 0)
						&& (cardBox.getCurrentIndex() < cardBox.getListSize() - 1)) {

					prevButton.setEnabled(cardBox.isInReviewMode());
					nextButton.setEnabled(true);

				} else if ((cardBox.getCurrentIndex() > cardBox.getListSize() - 1)
						&& !cardBox.isInReviewMode()) {
					prevButton.setEnabled(cardBox.isInReviewMode());
					nextButton.setEnabled(false);

				} else if ((cardBox.getCurrentIndex() >= cardBox.getListSize() - 1)) {
					prevButton.setEnabled(cardBox.isInReviewMode());
					nextButton.setEnabled(!cardBox.isInReviewMode());

				} else {
					prevButton.setEnabled(false);
					nextButton.setEnabled(false);
				}
			} else {
				if (cardBox.getCurrentIndex() == 0) {
					prevButton.setEnabled(false);
					nextButton.setEnabled(!(cardBox.isInReviewMode() && (cardBox
							.getCardCount() <= 1)));

				} else if ((cardBox.getCurrentIndex() > 0)
						&& (cardBox.getCurrentIndex() < cardBox.getCardCount() - 1)) {

					prevButton.setEnabled(cardBox.isInReviewMode());
					nextButton.setEnabled(true);

				} else if ((cardBox.getCurrentIndex() > cardBox.getCardCount() - 1)
						&& !cardBox.isInReviewMode()) {
					prevButton.setEnabled(cardBox.isInReviewMode());
					nextButton.setEnabled(false);

				} else if ((cardBox.getCurrentIndex() >= cardBox.getCardCount() - 1)) {
					prevButton.setEnabled(cardBox.isInReviewMode());
					nextButton.setEnabled(!cardBox.isInReviewMode());

				} else {
					prevButton.setEnabled(false);
					nextButton.setEnabled(false);
				}

			}

		} else {
			prevButton.setEnabled(false);
			nextButton.setEnabled(false);

		}

		// The exam flip button shows in the two-page layout during review, and whenever slideshow
		// is on.
		if (((singlePane) || !cardBox.isInReviewMode()) && !config.selected)
			flipExamButton.setVisibility(View.GONE);
		else
			flipExamButton.setVisibility(View.VISIBLE);

	}

	/**
	 * One step of the learning loop. The learn-next button reveals a question's answer, or loads
	 * the next card once the answer page shows; if the answer is drawn but the flipper is on the
	 * question page, it only flips. A call from elsewhere is ignored while a dialog is open and
	 * alternates: flipState 0 loads the next card, 1 reveals the answer, then the state toggles.
	 */
	final void advance(boolean fromContinueButton) {
		if (fromContinueButton) {
			if (!answerShown)
				flipState = 1;
			else {
				// Answer drawn but still on the question page: show the answer page first.
				if ((cardFlipper.getVisibility() == View.VISIBLE)
						&& !(cardFlipper.getCurrentView().getId() == ViewIds.lesson_layout_answer)) {
					flipCard(true);
					return;
				}
				flipState = 0;
			}

			switch (flipState) {
			case 0:
				loadCard(false);
				prepareNextCard();
				break;
			case 1:
				displayCard(true);
				flipCard(true);
				break;

			}

		} else if (!dialogOpen) {

			switch (flipState) {
			case 0:
				loadCard(false);
				prepareNextCard();
				break;
			case 1:
				displayCard(true);
				flipCard(true);
				break;

			}
			// Example: state 0 loads a card and becomes 1; the next call reveals the answer and
			// returns to 0.
			flipState += 1;
			if (flipState > 1) {
				flipState = 0;
			}
		}
	}

	/**
	 * Replaces currentCard with the session's createDefaultCard result; used after an edit, with
	 * failures shown in an error dialog.
	 */
	private void loadNextCard() {

		try {
			currentCard = cardBox.createDefaultCard();
		} catch (Exception ex) {
			showErrorMessage(
					getString(StringIds.edit_errormsg_title),
					getString(StringIds.lesson_msg_error_get_card_try_again));
		}
	}

	/**
	 * Handles the exam next button. Outside review on the question side it records the answer
	 * first; options cards in the two-page layout flip to the answer page on the first press and
	 * record on the second. A typed answer counts when both texts are non-empty and equal after
	 * trimming, case kept; a mismatch shows the solution for the learner to judge. Unless
	 * showFirst is set the session then moves on, and entering review ends the exam with the
	 * result dialog. Exceptions are swallowed.
	 */
	final void checkAndAdvance(boolean showFirst) {
		try {
			if (!cardBox.isInReviewMode()) {
				if (!answerShown) {
					if (multipleChoiceMode && !comboChoiceMode) {
						if (!singlePane
								&& (cardFlipper.getVisibility() == View.VISIBLE)
								&&

								(cardFlipper.getCurrentView().getId() == ViewIds.lesson_layout_question)) {
							flipCard(true);
							flipExamButton.setVisibility(View.VISIBLE);

							return;
						}
						collectChoiceAnswers();
					} else if (comboChoiceMode && !multipleChoiceMode) {

						if (!singlePane
								&& (cardFlipper.getVisibility() == View.VISIBLE)
								&&

								(cardFlipper.getCurrentView().getId() == ViewIds.lesson_layout_question)) {
							flipCard(true);
							flipExamButton.setVisibility(View.VISIBLE);
							return;
						}
						collectAllocAnswers();
					} else {

						// The typed answer is stored in the card's note so goPrevious and review
						// can restore it.
						currentCard.note = answerInputText.getText().toString();

						Boolean typeOkay = false;
						boolean wasVisible = false;
						// The solution view is filled briefly only to get the plain text of an
						// HTML solution; afterwards it is cleared again and hidden again if it was
						// not visible.
						if (solutionText.getVisibility() == View.VISIBLE)
							wasVisible = true;

						if (!wasVisible)
							solutionText.setVisibility(View.VISIBLE);

						solutionText.setText("");

						if (HtmlCheck.isHtml(currentCard.source)) {

							SpannableStringBuilder ssbbb = new SpannableStringBuilder();
							ssbbb.append(Html
									.fromHtml(currentCard.source.replace("\n",
											""), this, this));

							solutionText.setText(ssbbb);

						} else
							solutionText.setText(currentCard.source);

						// Example: the solution "<b>Haus</b>" renders as "Haus", and the input "
						// Haus " matches after trimming, while "haus" would not.
						typeOkay = (solutionText.getText().toString().trim()
								.length() > 0)
								&& (answerInputText.getText().toString().trim()
										.length() > 0)
								&& solutionText.getText().toString().trim()
										.equals(answerInputText.getText()
												.toString().trim());

						solutionText.setText("");

						if (!wasVisible)
							solutionText.setVisibility(View.INVISIBLE);

						// On a mismatch the normal buttons appear with both enabled, so the true
						// or false button records the result.
						if (!typeOkay) {
							displayCard(true);
							showButtonGroup((byte) 0);
							setEvaluationButtons(true, (byte) 0);
							return;
						}

						// Only reached with a match, so the priority set is 1.
						cardBox.setPriority(typeOkay ? 1 : 0);
					}
				}
			}

			if (!showFirst) {

				// The review state is taken before moving, so the step into review is caught here
				// once.
				boolean wasVisibleExam = cardBox.isInReviewMode();

				cardBox.moveNext();

				if (!wasVisibleExam && cardBox.isInReviewMode()) {
					showExamResult();
				} else {
					// In review each card is redrawn with its saved answer, as in goPrevious.
					if (cardBox.isInReviewMode()) {

						loadCard(false);
						prepareNextCard();

						if (multipleChoiceMode && !comboChoiceMode)
							restoreChoiceAnswers();
						else if (comboChoiceMode && !multipleChoiceMode)
							restoreAllocAnswers();
						else {
							answerInputText.setText(currentCard.note);
						}

						displayCard(true);
					} else {
						loadCard(false);
						prepareNextCard();
					}
				}
			}
		} catch (Exception ex) {

		}
	}

	private void reloadPreferences() {
		applyPreferences(false);
	}

	/**
	 * Writes the selection into the default preferences; commit writes synchronously before it
	 * returns.
	 */
	private void saveConfig() {

		SharedPreferences.Editor e = PreferenceManager
				.getDefaultSharedPreferences(this).edit();
		DataUtils.saveSelection(e, config);

		e.commit();

	}

	/**
	 * Reads the root directory, database name and selection from the default preferences, creating
	 * an empty selection when none is stored. The selection's favorite flag is copied into the
	 * static DataUtils.useInternalStorage.
	 */
	private void loadConfig() {
		SharedPreferences activityPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		rootDir = activityPrefs.getString("DefaultRootDir", "");

		databaseName = activityPrefs.getString("DatabaseName", "");
		config = DataUtils.loadSelection(activityPrefs);

		if (config == null) {
			config = new SelectionState();
		}

		DataUtils.useInternalStorage = config.favorite;
	}

	/**
	 * Cancels and drops the exam countdown; after showExamResult the session is in review, so
	 * renderCard does not start a new one.
	 */
	private void cancelExamTimer() {
		if (examTimer != null) {
			examTimer.cancel();
			examTimer = null;
		}
	}

	/**
	 * Starts the slideshow countdown if none runs and, while the slideshow runs, resets the
	 * current step to slideshowDelay and shows its time. Calls while a timer exists, such as from
	 * plus and minus, only reset the step and its label. timerStopped becomes false even when
	 * paused.
	 */
	final void startSlideshowTimer() {
		int cardCount = cardBox.getVisibleCount();
		// Countdown length used when the slideshow is off or paused.
		long timerCountdownTime = 100000000000L;

		if (config.selected && !slideshowPaused) {

			// The total length scales with the cards: 10 cards at 4000 ms give 10 * 1000 * 4000 *
			// 2 * 1000 = 80000000000 ms.
			if (cardCount * 1000 * slideshowDelay * 2L * 10000L <= Long.MAX_VALUE)
				timerCountdownTime = cardCount * 1000 * slideshowDelay
						* 2L * 1000L;

			setSlideshowControls(true);
			stepRemainingMs = slideshowDelay;

			// Steps over an hour print hours, minutes and seconds; 4000 ms prints 00:04.
			if (slideshowDelay > 3600000)
				examTimeText
						.setText(getString(StringIds.lesson_label_exam_time_left)
								+ " "
								+ String.format("%02d:%02d:%02d",
										stepRemainingMs / 3600000,
										stepRemainingMs / 60000 % 60,
										stepRemainingMs / 1000 % 60));
			else
				examTimeText
						.setText(getString(StringIds.lesson_label_exam_time_left)
								+ " "
								+ String.format("%02d", stepRemainingMs / 60000 % 60)
								+ ":"
								+ String.format("%02d", stepRemainingMs / 1000 % 60));

		}

		waitingForSpeech = false;

		if (slideshowTimer == null) {
			slideshowTimer = new LessonCountdownTimer(this, timerCountdownTime, 1000);
			slideshowTimer.start();
		}

		timerStopped = false;

		if (config.selected && (!slideshowPaused)) {
			pauseButton.setVisibility(View.VISIBLE);
			plusButton.setVisibility(View.VISIBLE);
			minusButton.setVisibility(View.VISIBLE);

			continueButton.setVisibility(View.GONE);
			learnNextButton.setVisibility(View.GONE);
		}

	}

	/**
	 * The timer is dropped after cancelling, so the next startSlideshowTimer creates a fresh one.
	 */
	final void stopSlideshowTimer() {
		if (slideshowTimer != null) {
			slideshowTimer.cancel();
			slideshowTimer = null;
		}

		// Read by onResume and onActivityResult to decide whether the slideshow restarts.
		timerStopped = true;
	}

	/**
	 * Resets all eight boxes: white, empty, unchecked, tagged false. The tag says whether the
	 * option is correct and scoring casts it to Boolean, so every box needs one.
	 */
	private void clearChoiceBoxes() {
		int testTagColor = Color.WHITE;
		answerCheck1.setBackgroundColor(testTagColor);
		answerCheck2.setBackgroundColor(testTagColor);
		answerCheck3.setBackgroundColor(testTagColor);
		answerCheck4.setBackgroundColor(testTagColor);
		answerCheck5.setBackgroundColor(testTagColor);
		answerCheck6.setBackgroundColor(testTagColor);
		answerCheck7.setBackgroundColor(testTagColor);
		answerCheck8.setBackgroundColor(testTagColor);

		answerCheck1.setText("");
		answerCheck2.setText("");
		answerCheck3.setText("");
		answerCheck4.setText("");
		answerCheck5.setText("");
		answerCheck6.setText("");
		answerCheck7.setText("");
		answerCheck8.setText("");

		answerCheck1.setTag(false);
		answerCheck2.setTag(false);
		answerCheck3.setTag(false);
		answerCheck4.setTag(false);
		answerCheck5.setTag(false);
		answerCheck6.setTag(false);
		answerCheck7.setTag(false);
		answerCheck8.setTag(false);

		answerCheck1.setChecked(false);
		answerCheck2.setChecked(false);
		answerCheck3.setChecked(false);
		answerCheck4.setChecked(false);
		answerCheck5.setChecked(false);
		answerCheck6.setChecked(false);
		answerCheck7.setChecked(false);
		answerCheck8.setChecked(false);
	}

	/**
	 * Hides the option layout and every box; setupChoiceMode then shows only the boxes it fills.
	 */
	private void hideChoiceBoxes() {
		mcLayout.setVisibility(View.GONE);
		answerCheck1.setVisibility(View.GONE);
		answerCheck2.setVisibility(View.GONE);
		answerCheck3.setVisibility(View.GONE);
		answerCheck4.setVisibility(View.GONE);
		answerCheck5.setVisibility(View.GONE);
		answerCheck6.setVisibility(View.GONE);
		answerCheck7.setVisibility(View.GONE);
		answerCheck8.setVisibility(View.GONE);
	}

	/**
	 * Detects a check-box card from its answer text and fills the boxes in random order. Options
	 * are wrapped as {#text#} when correct and {>text<} when wrong, either written in a row as
	 * "{*...*}" or one per line after a leading "{#" or "{>". Returns true for such cards; other
	 * cards only get their boxes cleared.
	 */
	private boolean setupChoiceMode() {
		String htmlAnswer = currentCard.source.trim();
		boolean newLineMode = false;
		multipleChoiceMode = false;
		selectedChoiceText = "";

		clearChoiceBoxes();

		if (htmlAnswer.length() > 0) {
			// Row form: starts with "{*#" or "{*>" and has its closing marker at index 3 or later.
			if ((htmlAnswer.startsWith("{*#") && (htmlAnswer.indexOf("#*}") >= 3))
					|| (htmlAnswer.startsWith("{*>") && (htmlAnswer
							.indexOf("<*}") >= 3)))
				multipleChoiceMode = true;

			// Line form: starts with "{#" or "{>" with a closing marker at index 2 or later.
			if ((!multipleChoiceMode && htmlAnswer.startsWith("{#") && (htmlAnswer
					.indexOf("#}") >= 2))
					|| (htmlAnswer.startsWith("{>") && (htmlAnswer
							.indexOf("<}") >= 2))) {
				multipleChoiceMode = true;
				newLineMode = true;
			}
		}

		// In row form the asterisks are dropped, so "{*#Paris#*}" becomes "{#Paris#}".
		if (!newLineMode)
			htmlAnswer = htmlAnswer.replace("{*", "{").replace("*}", "}");

		// In slideshow the options are not shown as boxes; the solution row is prepared instead.
		if (multipleChoiceMode) {
			hideChoiceBoxes();
			if (!config.selected) {
				mcLayout.setVisibility(View.VISIBLE);
				if (singlePane
						&& !orientationText.getText().toString()
								.equals("landscape-600"))
					answerAllocLine.setVisibility(View.VISIBLE);
				else
					answerAllocLineWithoutLine.setVisibility(View.VISIBLE);
			} else {
				if (singlePane
						&& !orientationText.getText().toString()
								.equals("landscape-600"))
					solutionLine.setVisibility(View.VISIBLE);
				else
					solutionLineWithoutLine.setVisibility(View.VISIBLE);
			}

			mcLayout.setTag("");
			String sourceString;

			// Text before the first "{" and after the last "}" is cut off.
			sourceString = htmlAnswer.substring(htmlAnswer.indexOf("{"));
			sourceString = sourceString.substring(0,
					sourceString.lastIndexOf("}") + 1);
			// These remove backslash sequences stored as literal text between two options.
			sourceString = sourceString.replace("}\\r\\n{", "}{");
			sourceString = sourceString.replace("}\\n{", "}{");
			sourceString = sourceString.replace("}\\r{", "}{");

			String[] answerArray;
			// Line form splits on line breaks. When both CR and LF occur past the first
			// characters, the CRs are removed and LF splits; otherwise CR splits when found after
			// index 5, else LF.
			if (newLineMode) {
				if ((sourceString.indexOf("\r") > 5)
						&& (sourceString.indexOf("\n") > 6))
					sourceString = sourceString.replaceAll("\\r", "");

				if (sourceString.indexOf("\r") > 5)
					answerArray = sourceString.split("\\r");
				else
					answerArray = sourceString.split("\\n");
			} else
				answerArray = sourceString.split("[}{]");

			// Row example: "{#Paris#}{>Rome<}" splits into "", "#Paris#", "", ">Rome<"; rewrapping
			// yields "{#Paris#}" and "{>Rome<}", the two options.
			if (answerArray.length > 0) {
				Random r = new Random();
				int randomIndex = 0;
				int[] previousAnswer = { -1, -1, -1, -1, -1, -1, -1, -1 };
				int answerCount = 0;
				String[] answers;

				for (int a = 0; a < answerArray.length; a++) {
					answerArray[a] = answerArray[a].trim();

					if (answerArray[a].length() > 0) {
						// A piece longer than two characters gets its braces back: "#a#"
						// becomes "{#a#}". Shorter pieces are not rewrapped and fail the prefix
						// test below, so they never become options.
						if ((answerArray[a].length() > 2)
								&& !answerArray[a].startsWith("{")) {
							answerArray[a] = "{" + answerArray[a];
						}

						if ((answerArray[a].length() > 2)
								&& !answerArray[a].endsWith("}")) {
							answerArray[a] = answerArray[a] + "}";
						}

						if ((answerArray[a].startsWith("{#") || answerArray[a]
								.startsWith("{>"))
								&& (answerArray[a].length() > 4)) {
							// Valid entries are packed to the front of the same array, and
							// answerCount counts them.
							answerArray[answerCount] = answerArray[a].trim();
							answerCount += 1;
						}
					}
				}

				answers = new String[answerCount];
				for (int a = 0; a < answers.length; a++)
					answers[a] = answerArray[a];

				// choiceText collects the correct options as bullet lines; stored in the option
				// layout's tag, it becomes the solution text in slideshow.
				String choiceText = "";
				int currentAnswer = 0;
				String suppressedMsg = "";
				String charFormatPrefix = "<b>&#149;</b>&nbsp&nbsp ";
				String charFormatSuffix = "<br/>";

				// At most eight options are placed, the size of previousAnswer; any further ones
				// are dropped.
				for (int a = 0; (a < answers.length)
						&& (a <= (previousAnswer.length - 1)); a++) {
					// This picks options in random order without repeats. Slots of previousAnswer
					// not yet filled hold -1 and never match. At step a only a indices are taken
					// and answers.length > a, so an unused index always exists and the loop ends.
					// With a single option, randomIndex keeps its value of 0.
					if (answers.length > 1) {
						boolean unusedIndex;
						// pick a random answer that has not been shown yet
						do {
							randomIndex = r.nextInt(answers.length);
							if (randomIndex > answers.length - 1)
								randomIndex = answers.length - 1;
							unusedIndex = ((randomIndex != previousAnswer[0])
									& (randomIndex != previousAnswer[1])
									& (randomIndex != previousAnswer[2])
									& (randomIndex != previousAnswer[3])
									& (randomIndex != previousAnswer[4])
									& (randomIndex != previousAnswer[5])
									& (randomIndex != previousAnswer[6]) & (randomIndex != previousAnswer[7]));
						} while (!unusedIndex);
					}

					// Example with options Paris and Rome: drawing index 1 then 0 puts Rome into
					// box 1 and Paris into box 2.
					previousAnswer[a] = randomIndex;
					if (!((previousAnswer[a] < 0) | (previousAnswer[a] >= answers.length))
							&& answers[previousAnswer[a]].length() > 0) {
						String answerLine = answers[previousAnswer[a]];

						// "{#" marks a correct option; all markers are stripped for the box text.
						boolean answerMatch = answerLine.startsWith("{#");
						String checkBoxText = answerLine.replace("{#", "")
								.replace("#}", "").replace("{>", "")
								.replace("<}", "").trim();

						if (answerMatch) {
							choiceText += charFormatPrefix + checkBoxText
									+ charFormatSuffix;
							if (autoPlayText)
								selectedChoiceText = checkBoxText;
						}

						suppressedMsg += charFormatPrefix + checkBoxText
								+ charFormatSuffix;

						// Boxes are filled in draw order and only outside slideshow; an option
						// with empty text takes no box.
						if ((!config.selected) && (checkBoxText.length() > 0)) {
							currentAnswer += 1;

							switch (currentAnswer) {
							case 1:
								answerCheck1.setVisibility(View.VISIBLE);
								answerCheck1.setEnabled(true);
								answerCheck1.setBackgroundColor(Color.WHITE);
								answerCheck1.setChecked(false);
								answerCheck1.setText(checkBoxText);
								answerCheck1.setTag(answerMatch);
								break;
							case 2:
								answerCheck2.setVisibility(View.VISIBLE);
								answerCheck2.setEnabled(true);
								answerCheck2.setBackgroundColor(Color.WHITE);
								answerCheck2.setChecked(false);
								answerCheck2.setText(checkBoxText);
								answerCheck2.setTag(answerMatch);
								break;
							case 3:
								answerCheck3.setVisibility(View.VISIBLE);
								answerCheck3.setEnabled(true);
								answerCheck3.setBackgroundColor(Color.WHITE);
								answerCheck3.setChecked(false);
								answerCheck3.setText(checkBoxText);
								answerCheck3.setTag(answerMatch);
								break;
							case 4:
								answerCheck4.setVisibility(View.VISIBLE);
								answerCheck4.setEnabled(true);
								answerCheck4.setBackgroundColor(Color.WHITE);
								answerCheck4.setChecked(false);
								answerCheck4.setText(checkBoxText);
								answerCheck4.setTag(answerMatch);
								break;
							case 5:
								answerCheck5.setVisibility(View.VISIBLE);
								answerCheck5.setEnabled(true);
								answerCheck5.setBackgroundColor(Color.WHITE);
								answerCheck5.setChecked(false);
								answerCheck5.setText(checkBoxText);
								answerCheck5.setTag(answerMatch);
								break;
							case 6:
								answerCheck6.setVisibility(View.VISIBLE);
								answerCheck6.setEnabled(true);
								answerCheck6.setBackgroundColor(Color.WHITE);
								answerCheck6.setChecked(false);
								answerCheck6.setText(checkBoxText);
								answerCheck6.setTag(answerMatch);
								break;
							case 7:
								answerCheck7.setVisibility(View.VISIBLE);
								answerCheck7.setEnabled(true);
								answerCheck7.setBackgroundColor(Color.WHITE);
								answerCheck7.setChecked(false);
								answerCheck7.setText(checkBoxText);
								answerCheck7.setTag(answerMatch);
								break;
							case 8:
								answerCheck8.setVisibility(View.VISIBLE);
								answerCheck8.setEnabled(true);
								answerCheck8.setBackgroundColor(Color.WHITE);
								answerCheck8.setChecked(false);
								answerCheck8.setText(checkBoxText);
								answerCheck8.setTag(answerMatch);
								break;
							}
						}
					}
				}
				// Wrapped in html and body tags; scoreChoices parses it as HTML when it is
				// recognised as such.
				mcLayout.setTag("<html><body>" + choiceText + "</body></html>");
				suppressedMsg.length();
			}

			return true;
		} else
			return false;

	}

	/**
	 * Scores the visible boxes and marks them. Correct options turn green, wrongly ticked ones
	 * red, and every box is disabled. A box is right when its tick matches its tag. The result is
	 * 1 when all are right, 2 when at least one correct option was ticked but something is wrong,
	 * else 0. Example: correct A and C, ticked A and B gives 2; nothing ticked gives 0.
	 */
	private byte scoreChoices() {
		byte answerScore = 0;
		boolean[] choiceSolution = { true, true, true, true, true, true, true,
				true };

		int testTagColor1 = Color.rgb(128, 255, 128);

		int testTagColor2 = Color.rgb(255, 183, 183);

		// Hidden boxes keep true in choiceSolution, so they never make the result wrong.
		if (answerCheck1.getVisibility() == View.VISIBLE) {
			if ((Boolean) answerCheck1.getTag())
				answerCheck1.setBackgroundColor(testTagColor1);
			else if (answerCheck1.isChecked()) {
				answerCheck1.setBackgroundColor(testTagColor2);
			}

			choiceSolution[0] = (((Boolean) answerCheck1.getTag())
					&& answerCheck1.isChecked() || !((Boolean) answerCheck1
					.getTag()) && !answerCheck1.isChecked());

			// answerScore counts the correct options that were ticked.
			answerScore += ((Boolean) answerCheck1.getTag()) && answerCheck1.isChecked() ? 1
					: 0;

			answerCheck1.setEnabled(false);
		}

		if (answerCheck2.getVisibility() == View.VISIBLE) {
			if ((Boolean) answerCheck2.getTag())
				answerCheck2.setBackgroundColor(testTagColor1);
			else if (answerCheck2.isChecked())
				answerCheck2.setBackgroundColor(testTagColor2);

			boolean result = ((Boolean) answerCheck2.getTag() & answerCheck2
					.isChecked());
			choiceSolution[1] = (!((Boolean) answerCheck2.getTag()) & !answerCheck2
					.isChecked()) | result;
			if ((Boolean) answerCheck2.getTag() && answerCheck2.isChecked()) {
				answerScore += 1;
			}
			answerCheck2.setEnabled(false);

		}

		if (answerCheck3.getVisibility() == View.VISIBLE) {
			if ((Boolean) answerCheck3.getTag())
				answerCheck3.setBackgroundColor(testTagColor1);
			else if (answerCheck3.isChecked())
				answerCheck3.setBackgroundColor(testTagColor2);

			boolean result = ((Boolean) answerCheck3.getTag() & answerCheck3
					.isChecked());
			choiceSolution[2] = (!((Boolean) answerCheck3.getTag()) & !answerCheck3
					.isChecked()) | result;
			if ((Boolean) answerCheck3.getTag() && answerCheck3.isChecked()) {
				answerScore += 1;
			}
			answerCheck3.setEnabled(false);

		}

		if (answerCheck4.getVisibility() == View.VISIBLE) {
			if ((Boolean) answerCheck4.getTag())
				answerCheck4.setBackgroundColor(testTagColor1);
			else if (answerCheck4.isChecked())
				answerCheck4.setBackgroundColor(testTagColor2);

			boolean result = ((Boolean) answerCheck4.getTag() & answerCheck4
					.isChecked());
			choiceSolution[3] = (!((Boolean) answerCheck4.getTag()) & !answerCheck4
					.isChecked()) | result;
			if ((Boolean) answerCheck4.getTag() && answerCheck4.isChecked()) {
				answerScore += 1;

			}
			answerCheck4.setEnabled(false);

		}

		if (answerCheck5.getVisibility() == View.VISIBLE) {
			if ((Boolean) answerCheck5.getTag())
				answerCheck5.setBackgroundColor(testTagColor1);
			else if (answerCheck5.isChecked())
				answerCheck5.setBackgroundColor(testTagColor2);

			boolean result = ((Boolean) answerCheck5.getTag() & answerCheck5
					.isChecked());
			choiceSolution[4] = (!((Boolean) answerCheck5.getTag()) & !answerCheck5
					.isChecked()) | result;
			if ((Boolean) answerCheck5.getTag() && answerCheck5.isChecked()) {
				answerScore += 1;

			}
			answerCheck5.setEnabled(false);

		}

		if (answerCheck6.getVisibility() == View.VISIBLE) {
			if ((Boolean) answerCheck6.getTag())
				answerCheck6.setBackgroundColor(testTagColor1);
			else if (answerCheck6.isChecked())
				answerCheck6.setBackgroundColor(testTagColor2);

			boolean result = ((Boolean) answerCheck6.getTag() & answerCheck6
					.isChecked());
			choiceSolution[5] = (!((Boolean) answerCheck6.getTag()) & !answerCheck6
					.isChecked()) | result;
			if ((Boolean) answerCheck6.getTag() && answerCheck6.isChecked()) {
				answerScore += 1;

			}
			answerCheck6.setEnabled(false);

		}

		if (answerCheck7.getVisibility() == View.VISIBLE) {
			if ((Boolean) answerCheck7.getTag())
				answerCheck7.setBackgroundColor(testTagColor1);
			else if (answerCheck7.isChecked())
				answerCheck7.setBackgroundColor(testTagColor2);

			boolean result = ((Boolean) answerCheck7.getTag() & answerCheck7
					.isChecked());
			choiceSolution[6] = (!((Boolean) answerCheck7.getTag()) & !answerCheck7
					.isChecked()) | result;
			if ((Boolean) answerCheck7.getTag() && answerCheck7.isChecked()) {
				answerScore += 1;

			}
			answerCheck7.setEnabled(false);

		}

		if (answerCheck8.getVisibility() == View.VISIBLE) {
			if ((Boolean) answerCheck8.getTag())
				answerCheck8.setBackgroundColor(testTagColor1);
			else if (answerCheck8.isChecked())
				answerCheck8.setBackgroundColor(testTagColor2);

			boolean result = ((Boolean) answerCheck8.getTag() & answerCheck8
					.isChecked());
			choiceSolution[7] = (!((Boolean) answerCheck8.getTag()) & !answerCheck8
					.isChecked()) | result;
			if ((Boolean) answerCheck8.getTag() && answerCheck8.isChecked()) {
				answerScore += 1;
			}
			answerCheck8.setEnabled(false);
		}

		// In slideshow no boxes were shown, so the correct options kept in the layout tag are
		// shown as the solution text.
		if (config.selected) {
			solutionText.setVisibility(View.VISIBLE);

			if (!config.selected)
				solutionLine.setVisibility(View.VISIBLE);
			else {
				if (singlePane
						&& !orientationText.getText().toString()
								.equals("landscape-600"))
					solutionLine.setVisibility(View.VISIBLE);
				else
					solutionLineWithoutLine.setVisibility(View.VISIBLE);
			}

			SpannableStringBuilder ssbbbb = new SpannableStringBuilder();

			if (HtmlCheck.isHtml(mcLayout.getTag().toString())) {

				ssbbbb.append(Html.fromHtml(
						mcLayout.getTag().toString().replace("\n", ""), this,
						this));

				solutionText.setText(ssbbbb);

			} else
				solutionText.setText(mcLayout.getTag().toString());

			solutionText.setTextSize(answerTextSize);

		}

		boolean allCorrect = true;
		for (boolean correct : choiceSolution)
			if (!correct)
				allCorrect = false;

		// A card with no correct option and nothing ticked has every box right and scores 1.
		if (answerScore >= 1 && !allCorrect)
			answerScore = 2;
		else if (!allCorrect)
			answerScore = 0;
		else
			answerScore = 1;

		return answerScore;
	}

	/**
	 * Saves the learner's ticks to the card and the session. Visible boxes are taken in order:
	 * note gets "MC;" and 1 or 0 per tick, tags 1 or 0 per correct option, origin the box texts
	 * joined by "##". auto gets 1 when every box is right, otherwise 0, with no partial value.
	 * Example: texts A, B, C, correct A and C, ticked A give "MC;1;0;0", "1;0;1" and "A##B##C".
	 */
	private void collectChoiceAnswers() {
		byte answerType = 1;
		boolean[] choiceSolution = { true, true, true, true, true, true, true,
				true };

		String choiceText = "";
		String dataName = "MC;";
		String dataValue = "";

		if (answerCheck1.getVisibility() == View.VISIBLE) {
			choiceSolution[0] = (((Boolean) answerCheck1.getTag())
					&& answerCheck1.isChecked() || !((Boolean) answerCheck1
					.getTag()) && !answerCheck1.isChecked());
			if ((Boolean) answerCheck1.getTag() && !answerCheck1.isChecked()) {
			}

			choiceText += answerCheck1.getText() + "##";
			dataName += (answerCheck1.isChecked() ? "1;" : "0;");
			dataValue += (((Boolean) answerCheck1.getTag()) ? "1;" : "0;");

		}

		if (answerCheck2.getVisibility() == View.VISIBLE) {
			boolean result = ((Boolean) answerCheck2.getTag() & answerCheck2
					.isChecked());
			choiceSolution[1] = (!((Boolean) answerCheck2.getTag()) & !answerCheck2
					.isChecked()) | result;
			if ((Boolean) answerCheck2.getTag() && !answerCheck2.isChecked()) {
			}

			choiceText += answerCheck2.getText() + "##";
			dataName += (answerCheck2.isChecked() ? "1;" : "0;");
			dataValue += (((Boolean) answerCheck2.getTag()) ? "1;" : "0;");
		}

		if (answerCheck3.getVisibility() == View.VISIBLE) {
			boolean result = ((Boolean) answerCheck3.getTag() & answerCheck3
					.isChecked());
			choiceSolution[2] = (!((Boolean) answerCheck3.getTag()) & !answerCheck3
					.isChecked()) | result;
			if ((Boolean) answerCheck3.getTag() && !answerCheck3.isChecked()) {
			}

			choiceText += answerCheck3.getText() + "##";
			dataName += (answerCheck3.isChecked() ? "1;" : "0;");
			dataValue += (((Boolean) answerCheck3.getTag()) ? "1;" : "0;");
		}

		if (answerCheck4.getVisibility() == View.VISIBLE) {
			boolean result = ((Boolean) answerCheck4.getTag() & answerCheck4
					.isChecked());
			choiceSolution[3] = (!((Boolean) answerCheck4.getTag()) & !answerCheck4
					.isChecked()) | result;
			if ((Boolean) answerCheck4.getTag() && !answerCheck4.isChecked()) {
			}

			choiceText += answerCheck4.getText() + "##";
			dataName += (answerCheck4.isChecked() ? "1;" : "0;");
			dataValue += (((Boolean) answerCheck4.getTag()) ? "1;" : "0;");
		}

		if (answerCheck5.getVisibility() == View.VISIBLE) {
			boolean result = ((Boolean) answerCheck5.getTag() & answerCheck5
					.isChecked());
			choiceSolution[4] = (!((Boolean) answerCheck5.getTag()) & !answerCheck5
					.isChecked()) | result;
			if ((Boolean) answerCheck5.getTag() && !answerCheck5.isChecked()) {
			}

			choiceText += answerCheck5.getText() + "##";
			dataName += (answerCheck5.isChecked() ? "1;" : "0;");
			dataValue += (((Boolean) answerCheck5.getTag()) ? "1;" : "0;");
		}

		if (answerCheck6.getVisibility() == View.VISIBLE) {
			boolean result = ((Boolean) answerCheck6.getTag() & answerCheck6
					.isChecked());
			choiceSolution[5] = (!((Boolean) answerCheck6.getTag()) & !answerCheck6
					.isChecked()) | result;
			if ((Boolean) answerCheck6.getTag() && !answerCheck6.isChecked()) {
			}

			choiceText += answerCheck6.getText() + "##";
			dataName += (answerCheck6.isChecked() ? "1;" : "0;");
			dataValue += (((Boolean) answerCheck6.getTag()) ? "1;" : "0;");
		}

		if (answerCheck7.getVisibility() == View.VISIBLE) {
			boolean result = ((Boolean) answerCheck7.getTag() & answerCheck7
					.isChecked());
			choiceSolution[6] = (!((Boolean) answerCheck7.getTag()) & !answerCheck7
					.isChecked()) | result;
			if ((Boolean) answerCheck7.getTag() && !answerCheck7.isChecked()) {
			}

			choiceText += answerCheck7.getText() + "##";
			dataName += (answerCheck7.isChecked() ? "1;" : "0;");
			dataValue += (((Boolean) answerCheck7.getTag()) ? "1;" : "0;");
		}

		if (answerCheck8.getVisibility() == View.VISIBLE) {
			boolean result = ((Boolean) answerCheck8.getTag() & answerCheck8
					.isChecked());
			choiceSolution[7] = (!((Boolean) answerCheck8.getTag()) & !answerCheck8
					.isChecked()) | result;
			if ((Boolean) answerCheck8.getTag() && !answerCheck8.isChecked()) {
			}

			choiceText += answerCheck8.getText() + "##";
			dataName += (answerCheck8.isChecked() ? "1;" : "0;");
			dataValue += (((Boolean) answerCheck8.getTag()) ? "1;" : "0;");
		}

		// Each string loses its trailing separator: one character for ";" and two for "##".
		dataValue = dataValue.substring(0, dataValue.length() - 1);
		choiceText = choiceText.substring(0, choiceText.length() - 2);
		dataName = dataName.substring(0, dataName.length() - 1);

		boolean allCorrect = true;
		for (boolean correct : choiceSolution)
			if (!correct)
				allCorrect = false;
		if (!allCorrect)
			answerType = 0;

		// restoreChoiceAnswers reads these fields back, and showExamResult counts auto.
		currentCard.note = dataName;
		currentCard.tags = dataValue;
		currentCard.auto = answerType;
		currentCard.origin = choiceText;

		// The same values are passed to the session.
		cardBox.setNote(dataName);
		cardBox.setSource(dataValue);
		cardBox.setPriority(answerType);
		cardBox.setExtra(choiceText);
	}

	/**
	 * Rebuilds the boxes from the strings collectChoiceAnswers saved: tick, text and correctness
	 * tag per box, in order. Cards whose note does not start with "MC;" are left as they are.
	 * Example: "MC;1;0" ticks box 1 and leaves box 2 clear.
	 */
	private void restoreChoiceAnswers() {
		String saveData = currentCard.note;

		if (saveData.startsWith("MC;")) {
			// The three-character prefix is skipped before splitting on ";".
			String[] checkBoxes = saveData.substring(3).split(";");
			String[] checkBoxTexts = currentCard.origin.split("##");
			String[] checkBoxSolution = currentCard.tags.split(";");

			for (int a = 0; a < checkBoxes.length; a++) {
				switch (a) {
				case 0:
					answerCheck1.setVisibility(View.VISIBLE);
					answerCheck1.setEnabled(true);
					answerCheck1.setBackgroundColor(Color.WHITE);
					answerCheck1
							.setChecked(checkBoxes[a].equals("1") ? true : false);
					answerCheck1.setText(checkBoxTexts[a]);
					answerCheck1
							.setTag(checkBoxSolution[a].equals("1") ? true : false);
					break;
				case 1:
					answerCheck2.setVisibility(View.VISIBLE);
					answerCheck2.setEnabled(true);
					answerCheck2.setBackgroundColor(Color.WHITE);
					answerCheck2
							.setChecked(checkBoxes[a].equals("1") ? true : false);
					answerCheck2.setText(checkBoxTexts[a]);
					answerCheck2
							.setTag(checkBoxSolution[a].equals("1") ? true : false);
					break;
				case 2:
					answerCheck3.setVisibility(View.VISIBLE);
					answerCheck3.setEnabled(true);
					answerCheck3.setBackgroundColor(Color.WHITE);
					answerCheck3
							.setChecked(checkBoxes[a].equals("1") ? true : false);
					answerCheck3.setText(checkBoxTexts[a]);
					answerCheck3
							.setTag(checkBoxSolution[a].equals("1") ? true : false);
					break;
				case 3:
					answerCheck4.setVisibility(View.VISIBLE);
					answerCheck4.setEnabled(true);
					answerCheck4.setBackgroundColor(Color.WHITE);
					answerCheck4
							.setChecked(checkBoxes[a].equals("1") ? true : false);
					answerCheck4.setText(checkBoxTexts[a]);
					answerCheck4
							.setTag(checkBoxSolution[a].equals("1") ? true : false);
					break;
				case 4:
					answerCheck5.setVisibility(View.VISIBLE);
					answerCheck5.setEnabled(true);
					answerCheck5.setBackgroundColor(Color.WHITE);
					answerCheck5
							.setChecked(checkBoxes[a].equals("1") ? true : false);
					answerCheck5.setText(checkBoxTexts[a]);
					answerCheck5
							.setTag(checkBoxSolution[a].equals("1") ? true : false);
					break;
				case 5:
					answerCheck6.setVisibility(View.VISIBLE);
					answerCheck6.setEnabled(true);
					answerCheck6.setBackgroundColor(Color.WHITE);
					answerCheck6
							.setChecked(checkBoxes[a].equals("1") ? true : false);
					answerCheck6.setText(checkBoxTexts[a]);
					answerCheck6
							.setTag(checkBoxSolution[a].equals("1") ? true : false);
					break;
				case 6:
					answerCheck7.setVisibility(View.VISIBLE);
					answerCheck7.setEnabled(true);
					answerCheck7.setBackgroundColor(Color.WHITE);
					answerCheck7
							.setChecked(checkBoxes[a].equals("1") ? true : false);
					answerCheck7.setText(checkBoxTexts[a]);
					answerCheck7
							.setTag(checkBoxSolution[a].equals("1") ? true : false);
					break;
				case 7:
					answerCheck8.setVisibility(View.VISIBLE);
					answerCheck8.setEnabled(true);
					answerCheck8.setBackgroundColor(Color.WHITE);
					answerCheck8
							.setChecked(checkBoxes[a].equals("1") ? true : false);
					answerCheck8.setText(checkBoxTexts[a]);
					answerCheck8
							.setTag(checkBoxSolution[a].equals("1") ? true : false);
					break;
				}
			}
		}
	}

	/**
	 * Clears the allocation rows: expected-answer tags on the spinners, preset-index tags on the
	 * letter images, no adapters, and the blue letter icons a to h.
	 */
	private void resetAllocSpinners() {
		allocSpinner1.setTag("");
		allocSpinner2.setTag("");
		allocSpinner3.setTag("");
		allocSpinner4.setTag("");
		allocSpinner5.setTag("");
		allocSpinner6.setTag("");
		allocSpinner7.setTag("");
		allocSpinner8.setTag("");

		allocImage1.setTag("");
		allocImage2.setTag("");
		allocImage3.setTag("");
		allocImage4.setTag("");
		allocImage5.setTag("");
		allocImage6.setTag("");
		allocImage7.setTag("");
		allocImage8.setTag("");

		allocSpinner1.setAdapter(null);
		allocSpinner2.setAdapter(null);
		allocSpinner3.setAdapter(null);
		allocSpinner4.setAdapter(null);
		allocSpinner5.setAdapter(null);
		allocSpinner6.setAdapter(null);
		allocSpinner7.setAdapter(null);
		allocSpinner8.setAdapter(null);

		@SuppressWarnings("deprecation")
		Drawable drb = getResources().getDrawable(
				DrawableResources.character_blue_a);
		allocImage1.setImageDrawable(drb);

		@SuppressWarnings("deprecation")
		Drawable drc = getResources().getDrawable(
				DrawableResources.character_blue_b);
		allocImage2.setImageDrawable(drc);

		@SuppressWarnings("deprecation")
		Drawable drd = getResources().getDrawable(
				DrawableResources.character_blue_c);
		allocImage3.setImageDrawable(drd);

		@SuppressWarnings("deprecation")
		Drawable dre = getResources().getDrawable(
				DrawableResources.character_blue_d);
		allocImage4.setImageDrawable(dre);

		@SuppressWarnings("deprecation")
		Drawable drf = getResources().getDrawable(
				DrawableResources.character_blue_e);
		allocImage5.setImageDrawable(drf);

		@SuppressWarnings("deprecation")
		Drawable drg = getResources().getDrawable(
				DrawableResources.character_blue_f);
		allocImage6.setImageDrawable(drg);

		@SuppressWarnings("deprecation")
		Drawable drh = getResources().getDrawable(
				DrawableResources.character_blue_g);
		allocImage7.setImageDrawable(drh);

		@SuppressWarnings("deprecation")
		Drawable dri = getResources().getDrawable(
				DrawableResources.character_blue_h);
		allocImage8.setImageDrawable(dri);

	}

	/**
	 * Hides the allocation layout and every row; setupAllocMode shows the rows it uses.
	 */
	private void hideAllocViews() {
		allocLayout.setVisibility(View.GONE);
		allocSpinner1.setVisibility(View.GONE);
		allocSpinner2.setVisibility(View.GONE);
		allocSpinner3.setVisibility(View.GONE);
		allocSpinner4.setVisibility(View.GONE);
		allocSpinner5.setVisibility(View.GONE);
		allocSpinner6.setVisibility(View.GONE);
		allocSpinner7.setVisibility(View.GONE);
		allocSpinner8.setVisibility(View.GONE);
		allocImage1.setVisibility(View.GONE);
		allocImage2.setVisibility(View.GONE);
		allocImage3.setVisibility(View.GONE);
		allocImage4.setVisibility(View.GONE);
		allocImage5.setVisibility(View.GONE);
		allocImage6.setVisibility(View.GONE);
		allocImage7.setVisibility(View.GONE);
		allocImage8.setVisibility(View.GONE);
	}

	/**
	 * Detects an allocation card and builds its rows. Entries look like "<{x ... }>": the third
	 * character is the row letter a to h, and the text between the third character and the last
	 * three is the option. All rows share one spinner list that starts with "-" and holds each
	 * distinct option once, in random draw order. Returns true for such cards.
	 */
	private boolean setupAllocMode() {
		String htmlAnswer = currentCard.source.trim();
		comboChoiceMode = false;

		// The answer must start with "<{" and contain "}>" at index 3 or later.
		if (htmlAnswer.length() > 0 && htmlAnswer.startsWith("<{")
				&& (htmlAnswer.indexOf("}>") >= 3))
			comboChoiceMode = true;

		if (comboChoiceMode) {
			// Outside review all rows are hidden first; in review they are left for
			// restoreAllocAnswers.
			if (!cardBox.isInReviewMode())
				hideAllocViews();
			resetAllocSpinners();

			if (!config.selected
					&& orientationText.getText().toString().equals("portraint")) {
			}

			// Outside slideshow the rows are shown to the learner.
			if (!config.selected) {
				allocLayout.setVisibility(View.VISIBLE);
				if (singlePane
						&& !orientationText.getText().toString()
								.equals("landscape-600"))
					answerAllocLine.setVisibility(View.VISIBLE);
				else
					answerAllocLineWithoutLine.setVisibility(View.VISIBLE);

			}

			if (config.selected && !cardBox.isInReviewMode()) {
				if (singlePane
						&& !orientationText.getText().toString()
								.equals("landscape-600"))
					solutionLine.setVisibility(View.VISIBLE);
				else
					solutionLineWithoutLine.setVisibility(View.VISIBLE);
			} else if (!cardBox.isReverseMode() || cardBox.isInReviewMode()) {
				solutionLine.setVisibility(View.VISIBLE);
			}

			allocLayout.setTag("");

			// In exam review the rows are not built here; restoreAllocAnswers rebuilds them from
			// saved data.
			if (!(cardBox.isReverseMode() && cardBox.isInReviewMode()
					&& comboChoiceMode)) {
				String sourceString = htmlAnswer.substring(htmlAnswer
						.indexOf("<"));
				// The text is cut at the last ">", literal backslash line breaks between entries
				// are removed, and it is split on the angle brackets.
				String[] sourceArray = sourceString
						.substring(0, sourceString.lastIndexOf(">") + 1)
						.replace(">\\r\\n<", "><").replace(">\\n<", "><")
						.replace(">\\r<", "><").split("[><]");
				if (sourceArray.length > 0) {
					Random r = new Random();
					int[] previousAnswer = { -1, -1, -1, -1, -1, -1, -1, -1 };
					int answerCount = 0;
					String[] answers;

					for (int a = 0; a < sourceArray.length; a++) {
						sourceArray[a] = sourceArray[a].trim();

						if (sourceArray[a].length() > 0) {
							// Pieces of three characters or fewer are not rewrapped and are
							// dropped by the "<{" test below.
							if ((sourceArray[a].length() > 3)
									&& !sourceArray[a].startsWith("<")) {
								sourceArray[a] = "<" + sourceArray[a];
							}

							if ((sourceArray[a].length() > 3)
									&& !sourceArray[a].endsWith(">")) {
								sourceArray[a] = sourceArray[a] + ">";
							}

							// Entries starting with "<{" and longer than four characters are
							// packed to the front of the array.
							if (sourceArray[a].startsWith("<{")
									&& (sourceArray[a].length() > 4)) {
								sourceArray[answerCount] = sourceArray[a].trim();
								answerCount += 1;
							}
						}
					}

					answers = new String[answerCount];
					for (int a = 0; a < answers.length; a++)
						answers[a] = sourceArray[a];

					List<String> spinnerArray = new ArrayList<String>();
					// "-" at position 0 is the unselected entry every spinner starts on.
					spinnerArray.add("-");
					String optionText = "";
					String charFormatPrefix;
					String charFormatSuffix;
					int randomIndex = 0;

					for (int a = 0; (a < answers.length)
							&& (a <= (previousAnswer.length - 1)); a++) {
						// The legend and the random draw run only when there are two or more
						// entries. With one entry the legend stays empty and randomIndex stays 0.
						if (answers.length > 1) {
							charFormatPrefix = "<b>";

							charFormatSuffix = "</b>";

							String expectedAnswer = answers[a].trim();
							if (expectedAnswer.length() < 6) {
								continue;
							}

							// Legend line: the row letter in bold, upper-cased, then the option
							// text.
							charFormatPrefix += expectedAnswer.substring(2, 3);

							charFormatPrefix += charFormatSuffix;
							// Example: "<{a Paris }>" yields the letter "a" and, after trimming,
							// the option "Paris".
							String answerText = expectedAnswer.substring(3,
									expectedAnswer.length() - 3).trim();
							optionText += charFormatPrefix.toUpperCase()
									+ "&nbsp=&nbsp " + answerText + "<br/>";

							// In slideshow only the legend is built; no row gets a spinner.
							if (config.selected) {
								continue;
							}

							boolean unusedIndex;
							// pick a random answer that has not been used yet
							do {
								randomIndex = r.nextInt(answers.length);
								if (randomIndex > answers.length - 1)
									randomIndex = answers.length - 1;
								unusedIndex = ((randomIndex != previousAnswer[0])
										& (randomIndex != previousAnswer[1])
										& (randomIndex != previousAnswer[2])
										& (randomIndex != previousAnswer[3])
										& (randomIndex != previousAnswer[4])
										& (randomIndex != previousAnswer[5])
										& (randomIndex != previousAnswer[6]) & (randomIndex != previousAnswer[7]));
							} while (!unusedIndex);
						}

						previousAnswer[a] = randomIndex;
						if (!((previousAnswer[a] < 0) | (previousAnswer[a] >= answers.length))
								&& answers[previousAnswer[a]].length() > 0) {
							String answerText, labelChar;

							answerText = answers[previousAnswer[a]];
							// The drawn entry's letter decides its row; a letter outside a to h
							// places nothing.
							labelChar = answerText.substring(2, 3).toLowerCase();

							answerText = answerText.substring(3,
									answerText.length() - 3).trim();

							if (answerText.length() > 0) {
								// Options are added once each in draw order, so the list order
								// gives no hint of the rows.
								if (!spinnerArray.contains(answerText))
									spinnerArray.add(answerText);
								// In administration mode the letter image remembers the index of
								// the expected option, and scoreAlloc preselects it.
								int selectedTag = 0;
								if (fromAdministration)
									selectedTag = spinnerArray
											.indexOf(answerText);

								if (labelChar.equals("a")) {
									allocImage1.setVisibility(View.VISIBLE);
									allocSpinner1.setVisibility(View.VISIBLE);
									allocSpinner1.setEnabled(true);
									allocSpinner1.setTag(answerText);
									if (fromAdministration)
										allocImage1.setTag(selectedTag);
								} else if (labelChar.equals("b")) {
									allocImage2.setVisibility(View.VISIBLE);
									allocSpinner2.setVisibility(View.VISIBLE);
									allocSpinner2.setEnabled(true);
									allocSpinner2.setTag(answerText);
									if (fromAdministration)
										allocImage2.setTag(selectedTag);
								} else if (labelChar.equals("c")) {
									allocImage3.setVisibility(View.VISIBLE);
									allocSpinner3.setVisibility(View.VISIBLE);
									allocSpinner3.setEnabled(true);
									allocSpinner3.setTag(answerText);
									if (fromAdministration)
										allocImage3.setTag(selectedTag);
								} else if (labelChar.equals("d")) {
									allocImage4.setVisibility(View.VISIBLE);
									allocSpinner4.setVisibility(View.VISIBLE);
									allocSpinner4.setEnabled(true);
									allocSpinner4.setTag(answerText);
									if (fromAdministration)
										allocImage4.setTag(selectedTag);
								} else if (labelChar.equals("e")) {
									allocImage5.setVisibility(View.VISIBLE);
									allocSpinner5.setVisibility(View.VISIBLE);
									allocSpinner5.setEnabled(true);
									allocSpinner5.setTag(answerText);
									if (fromAdministration)
										allocImage5.setTag(selectedTag);
								} else if (labelChar.equals("f")) {
									allocImage6.setVisibility(View.VISIBLE);
									allocSpinner6.setVisibility(View.VISIBLE);
									allocSpinner6.setEnabled(true);
									allocSpinner6.setTag(answerText);
									if (fromAdministration)
										allocImage6.setTag(selectedTag);
								} else if (labelChar.equals("g")) {
									allocImage7.setVisibility(View.VISIBLE);
									allocSpinner7.setVisibility(View.VISIBLE);
									allocSpinner7.setEnabled(true);
									allocSpinner7.setTag(answerText);
									if (fromAdministration)
										allocImage7.setTag(selectedTag);
								} else if (labelChar.equals("h")) {
									allocImage8.setVisibility(View.VISIBLE);
									allocSpinner8.setVisibility(View.VISIBLE);
									allocSpinner8.setEnabled(true);
									allocSpinner8.setTag(answerText);
									if (fromAdministration)
										allocImage8.setTag(selectedTag);
								}
							}

						}
					}
					// The legend becomes the solution text in scoreAlloc.
					allocLayout.setTag("<html><body>" + optionText
							+ "</body></html>");
					// One adapter serves all eight spinners, so each offers the same list.
					ArrayAdapter adapter = new LessonTextSizeAdapter(
							this, this,
							LayoutResources.multiline_spinner_dropdown_item,
							spinnerArray);

					adapter.setDropDownViewResource(LayoutResources.multiline_spinner_dropdown_item_selection);
					allocSpinner1.setBackgroundResource(0);
					allocSpinner2.setBackgroundResource(0);
					allocSpinner3.setBackgroundResource(0);
					allocSpinner4.setBackgroundResource(0);
					allocSpinner5.setBackgroundResource(0);
					allocSpinner6.setBackgroundResource(0);
					allocSpinner7.setBackgroundResource(0);
					allocSpinner8.setBackgroundResource(0);
					allocSpinner1.setAdapter(adapter);
					allocSpinner2.setAdapter(adapter);
					allocSpinner3.setAdapter(adapter);
					allocSpinner4.setAdapter(adapter);
					allocSpinner5.setAdapter(adapter);
					allocSpinner6.setAdapter(adapter);
					allocSpinner7.setAdapter(adapter);
					allocSpinner8.setAdapter(adapter);
					// Every spinner starts on "-".
					allocSpinner1.setSelection(0);
					allocSpinner2.setSelection(0);
					allocSpinner3.setSelection(0);
					allocSpinner4.setSelection(0);
					allocSpinner5.setSelection(0);
					allocSpinner6.setSelection(0);
					allocSpinner7.setSelection(0);
					allocSpinner8.setSelection(0);
				}
			}

			return true;
		} else
			return false;

	}

	/**
	 * Scores the allocation rows. Each visible row's expected text, kept in its tag, is compared
	 * with the selected item: equal turns the letter green, different turns it red, and the
	 * spinner is disabled. The legend is then shown as the solution. Result: all right 1, some
	 * right 2, none 0; rows a, b, c with only a right give 2. Administration mode instead
	 * preselects each expected option and returns 0.
	 */
	private byte scoreAlloc() {
		byte allocType = 0;
		if (!fromAdministration) {
			boolean[] allocSolution = { true, true, true, true, true, true,
					true, true };
			boolean answerMatch = false;

			Color.rgb(128, 255, 128);

			Color.rgb(255, 183, 183);

			if (allocSpinner1.getVisibility() == View.VISIBLE) {
				if (allocSpinner1.getTag().toString()
						.equals(allocSpinner1.getSelectedItem().toString())) {
					@SuppressWarnings("deprecation")
					Drawable dra = getResources().getDrawable(
							DrawableResources.character_green_a);
					allocImage1.setImageDrawable(dra);
				} else if (allocSpinner1.getTag().toString().length() > 0) {
					@SuppressWarnings("deprecation")
					Drawable dra = getResources().getDrawable(
							DrawableResources.character_red_a);
					allocImage1.setImageDrawable(dra);
				}

				// A row is right when the texts match; hidden rows keep true in allocSolution.
				allocSolution[0] = allocSpinner1.getTag()
						.toString()
						.equals(allocSpinner1.getSelectedItem().toString())
						|| allocSpinner1.getVisibility() != View.VISIBLE
						|| allocSpinner1.getTag().toString().length() == 0
						&& allocSpinner1.getSelectedItem().toString().length() == 0;

				// answerMatch turns true as soon as any row matches.
				answerMatch = (allocSpinner1.getVisibility() == View.VISIBLE && allocSpinner1
						.getTag()
						.toString()
						.equals(allocSpinner1.getSelectedItem().toString()));

				allocSpinner1.setEnabled(false);
			}

			if (allocSpinner2.getVisibility() == View.VISIBLE) {
				if (allocSpinner2.getTag().toString()
						.equals(allocSpinner2.getSelectedItem().toString())) {
					@SuppressWarnings("deprecation")
					Drawable drb = getResources().getDrawable(
							DrawableResources.character_green_b);
					allocImage2.setImageDrawable(drb);
				} else if (allocSpinner2.getTag().toString().length() > 0) {
					@SuppressWarnings("deprecation")
					Drawable drb = getResources().getDrawable(
							DrawableResources.character_red_b);
					allocImage2.setImageDrawable(drb);
				}

				allocSolution[1] = allocSpinner2.getTag()
						.toString()
						.equals(allocSpinner2.getSelectedItem().toString())
						|| allocSpinner2.getVisibility() != View.VISIBLE
						|| allocSpinner2.getTag().toString().length() == 0
						&& allocSpinner2.getSelectedItem().toString().length() == 0;

				if ((allocSpinner2.getVisibility() == View.VISIBLE)
						&& allocSpinner2
								.getTag()
								.toString()
								.equals(allocSpinner2.getSelectedItem()
										.toString()))
					answerMatch = true;

				allocSpinner2.setEnabled(false);
			}

			if (allocSpinner3.getVisibility() == View.VISIBLE) {
				if (allocSpinner3.getTag().toString()
						.equals(allocSpinner3.getSelectedItem().toString())) {
					@SuppressWarnings("deprecation")
					Drawable drc = getResources().getDrawable(
							DrawableResources.character_green_c);
					allocImage3.setImageDrawable(drc);
				} else if (allocSpinner3.getTag().toString().length() > 0) {
					@SuppressWarnings("deprecation")
					Drawable drc = getResources().getDrawable(
							DrawableResources.character_red_c);
					allocImage3.setImageDrawable(drc);
				}

				allocSolution[2] = allocSpinner3.getTag()
						.toString()
						.equals(allocSpinner3.getSelectedItem().toString())
						|| allocSpinner3.getVisibility() != View.VISIBLE
						|| allocSpinner3.getTag().toString().length() == 0
						&& allocSpinner3.getSelectedItem().toString().length() == 0;

				if ((allocSpinner3.getVisibility() == View.VISIBLE)
						&& allocSpinner3
								.getTag()
								.toString()
								.equals(allocSpinner3.getSelectedItem()
										.toString()))
					answerMatch = true;

				allocSpinner3.setEnabled(false);
			}

			if (allocSpinner4.getVisibility() == View.VISIBLE) {
				if (allocSpinner4.getTag().toString()
						.equals(allocSpinner4.getSelectedItem().toString())) {
					@SuppressWarnings("deprecation")
					Drawable drd = getResources().getDrawable(
							DrawableResources.character_green_d);
					allocImage4.setImageDrawable(drd);
				} else if (allocSpinner4.getTag().toString().length() > 0) {
					@SuppressWarnings("deprecation")
					Drawable drd = getResources().getDrawable(
							DrawableResources.character_red_d);
					allocImage4.setImageDrawable(drd);
				}

				allocSolution[3] = allocSpinner4.getTag()
						.toString()
						.equals(allocSpinner4.getSelectedItem().toString())
						|| allocSpinner4.getVisibility() != View.VISIBLE
						|| allocSpinner4.getTag().toString().length() == 0
						&& allocSpinner4.getSelectedItem().toString().length() == 0;

				if ((allocSpinner4.getVisibility() == View.VISIBLE)
						&& allocSpinner4
								.getTag()
								.toString()
								.equals(allocSpinner4.getSelectedItem()
										.toString()))
					answerMatch = true;

				allocSpinner4.setEnabled(false);
			}

			if (allocSpinner5.getVisibility() == View.VISIBLE) {
				if (allocSpinner5.getTag().toString()
						.equals(allocSpinner5.getSelectedItem().toString())) {
					@SuppressWarnings("deprecation")
					Drawable dre = getResources().getDrawable(
							DrawableResources.character_green_e);
					allocImage5.setImageDrawable(dre);
				} else if (allocSpinner5.getTag().toString().length() > 0) {
					@SuppressWarnings("deprecation")
					Drawable dre = getResources().getDrawable(
							DrawableResources.character_red_e);
					allocImage5.setImageDrawable(dre);
				}

				allocSolution[4] = allocSpinner5.getTag()
						.toString()
						.equals(allocSpinner5.getSelectedItem().toString())
						|| allocSpinner5.getVisibility() != View.VISIBLE
						|| allocSpinner5.getTag().toString().length() == 0
						&& allocSpinner5.getSelectedItem().toString().length() == 0;

				if ((allocSpinner5.getVisibility() == View.VISIBLE)
						&& allocSpinner5
								.getTag()
								.toString()
								.equals(allocSpinner5.getSelectedItem()
										.toString()))
					answerMatch = true;

				allocSpinner5.setEnabled(false);
			}

			if (allocSpinner6.getVisibility() == View.VISIBLE) {
				if (allocSpinner6.getTag().toString()
						.equals(allocSpinner6.getSelectedItem().toString())) {
					@SuppressWarnings("deprecation")
					Drawable drf = getResources().getDrawable(
							DrawableResources.character_green_f);
					allocImage6.setImageDrawable(drf);
				} else if (allocSpinner6.getTag().toString().length() > 0) {
					@SuppressWarnings("deprecation")
					Drawable drf = getResources().getDrawable(
							DrawableResources.character_red_f);
					allocImage6.setImageDrawable(drf);
				}

				allocSolution[5] = allocSpinner6.getTag()
						.toString()
						.equals(allocSpinner6.getSelectedItem().toString())
						|| allocSpinner6.getVisibility() != View.VISIBLE
						|| allocSpinner6.getTag().toString().length() == 0
						&& allocSpinner6.getSelectedItem().toString().length() == 0;

				if ((allocSpinner6.getVisibility() == View.VISIBLE)
						&& allocSpinner6
								.getTag()
								.toString()
								.equals(allocSpinner6.getSelectedItem()
										.toString()))
					answerMatch = true;

				allocSpinner6.setEnabled(false);
			}

			if (allocSpinner7.getVisibility() == View.VISIBLE) {
				if (allocSpinner7.getTag().toString()
						.equals(allocSpinner7.getSelectedItem().toString())) {
					@SuppressWarnings("deprecation")
					Drawable drg = getResources().getDrawable(
							DrawableResources.character_green_g);
					allocImage7.setImageDrawable(drg);
				} else if (allocSpinner7.getTag().toString().length() > 0) {
					@SuppressWarnings("deprecation")
					Drawable drg = getResources().getDrawable(
							DrawableResources.character_red_g);
					allocImage7.setImageDrawable(drg);
				}

				allocSolution[6] = allocSpinner7.getTag()
						.toString()
						.equals(allocSpinner7.getSelectedItem().toString())
						|| allocSpinner7.getVisibility() != View.VISIBLE
						|| allocSpinner7.getTag().toString().length() == 0
						&& allocSpinner7.getSelectedItem().toString().length() == 0;

				if ((allocSpinner7.getVisibility() == View.VISIBLE)
						&& allocSpinner7
								.getTag()
								.toString()
								.equals(allocSpinner7.getSelectedItem()
										.toString()))
					answerMatch = true;

				allocSpinner7.setEnabled(false);
			}

			if (allocSpinner8.getVisibility() == View.VISIBLE) {
				if (allocSpinner8.getTag().toString()
						.equals(allocSpinner8.getSelectedItem().toString())) {
					@SuppressWarnings("deprecation")
					Drawable drh = getResources().getDrawable(
							DrawableResources.character_green_h);
					allocImage8.setImageDrawable(drh);
				} else if (allocSpinner8.getTag().toString().length() > 0) {
					@SuppressWarnings("deprecation")
					Drawable drb = getResources().getDrawable(
							DrawableResources.character_red_h);
					allocImage8.setImageDrawable(drb);
				}

				allocSolution[7] = allocSpinner8.getTag()
						.toString()
						.equals(allocSpinner8.getSelectedItem().toString())
						|| allocSpinner8.getVisibility() != View.VISIBLE
						|| allocSpinner8.getTag().toString().length() == 0
						&& allocSpinner8.getSelectedItem().toString().length() == 0;

				if ((allocSpinner8.getVisibility() == View.VISIBLE)
						&& allocSpinner8
								.getTag()
								.toString()
								.equals(allocSpinner8.getSelectedItem()
										.toString()))
					answerMatch = true;

				allocSpinner8.setEnabled(false);
			}

			solutionText.setVisibility(View.VISIBLE);

			if (!config.selected)
				solutionLine.setVisibility(View.VISIBLE);
			else {
				if (singlePane
						&& !orientationText.getText().toString()
								.equals("landscape-600"))
					solutionLine.setVisibility(View.VISIBLE);
				else
					solutionLineWithoutLine.setVisibility(View.VISIBLE);
			}

			SpannableStringBuilder ssbbbb = new SpannableStringBuilder();

			if (HtmlCheck.isHtml(allocLayout.getTag().toString())) {

				ssbbbb.append(Html.fromHtml(allocLayout.getTag().toString()
						.replace("\n", ""), this, this));

				solutionText.setText(ssbbbb);

			} else
				solutionText.setText(allocLayout.getTag().toString());

			solutionText.setTextSize(answerTextSize);

			boolean allCorrect = true;
			for (boolean correct : allocSolution)
				if (!correct)
					allCorrect = false;

			if (answerMatch && !allCorrect)
				allocType = 2;
			else if (allCorrect)
				allocType = 1;

		} else {

			// The stored index comes from setupAllocMode in administration mode.
			if ((allocSpinner1.getVisibility() == View.VISIBLE)
					&& allocImage1.getTag().toString().length() > 0) {
				allocSpinner1.setSelection(Integer.parseInt((allocImage1.getTag()
						.toString())), true);

				@SuppressWarnings("deprecation")
				Drawable dra = getResources().getDrawable(
						DrawableResources.character_green_a);
				allocImage1.setImageDrawable(dra);
				allocSpinner1.setEnabled(false);
			}

			if ((allocSpinner2.getVisibility() == View.VISIBLE)
					&& allocImage2.getTag().toString().length() > 0) {
				allocSpinner2.setSelection(Integer.parseInt((allocImage2.getTag()
						.toString())), true);

				@SuppressWarnings("deprecation")
				Drawable drb = getResources().getDrawable(
						DrawableResources.character_green_b);
				allocImage2.setImageDrawable(drb);
				allocSpinner2.setEnabled(false);
			}

			if ((allocSpinner3.getVisibility() == View.VISIBLE)
					&& allocImage3.getTag().toString().length() > 0) {
				allocSpinner3.setSelection(Integer.parseInt((allocImage3.getTag()
						.toString())), true);

				@SuppressWarnings("deprecation")
				Drawable drc = getResources().getDrawable(
						DrawableResources.character_green_c);
				allocImage3.setImageDrawable(drc);
				allocSpinner3.setEnabled(false);
			}

			if ((allocSpinner4.getVisibility() == View.VISIBLE)
					&& allocImage4.getTag().toString().length() > 0) {
				allocSpinner4.setSelection(Integer.parseInt((allocImage4.getTag()
						.toString())), true);

				@SuppressWarnings("deprecation")
				Drawable drd = getResources().getDrawable(
						DrawableResources.character_green_d);
				allocImage4.setImageDrawable(drd);
				allocSpinner4.setEnabled(false);
			}

			if ((allocSpinner5.getVisibility() == View.VISIBLE)
					&& allocImage5.getTag().toString().length() > 0) {
				allocSpinner5.setSelection(Integer.parseInt((allocImage5.getTag()
						.toString())), true);

				@SuppressWarnings("deprecation")
				Drawable dre = getResources().getDrawable(
						DrawableResources.character_green_e);
				allocImage5.setImageDrawable(dre);
				allocSpinner5.setEnabled(false);
			}

			if ((allocSpinner6.getVisibility() == View.VISIBLE)
					&& allocImage6.getTag().toString().length() > 0) {
				allocSpinner6.setSelection(Integer.parseInt((allocImage6.getTag()
						.toString())), true);

				@SuppressWarnings("deprecation")
				Drawable drf = getResources().getDrawable(
						DrawableResources.character_green_f);
				allocImage6.setImageDrawable(drf);
				allocSpinner6.setEnabled(false);
			}

			if ((allocSpinner7.getVisibility() == View.VISIBLE)
					&& allocImage7.getTag().toString().length() > 0) {
				allocSpinner7.setSelection(Integer.parseInt((allocImage7.getTag()
						.toString())), true);

				@SuppressWarnings("deprecation")
				Drawable drg = getResources().getDrawable(
						DrawableResources.character_green_g);
				allocImage7.setImageDrawable(drg);
				allocSpinner7.setEnabled(false);
			}

			if ((allocSpinner8.getVisibility() == View.VISIBLE)
					&& allocImage8.getTag().toString().length() > 0) {
				allocSpinner8.setSelection(Integer.parseInt((allocImage8.getTag()
						.toString())), true);

				@SuppressWarnings("deprecation")
				Drawable drh = getResources().getDrawable(
						DrawableResources.character_green_h);
				allocImage8.setImageDrawable(drh);
				allocSpinner8.setEnabled(false);
			}

			// The legend is not shown in administration mode.
			solutionText.setVisibility(View.GONE);
			solutionLine.setVisibility(View.GONE);
			solutionLineWithoutLine.setVisibility(View.GONE);
		}

		return allocType;
	}

	/**
	 * Saves the allocation answer to the card and the session. origin holds all spinner items
	 * joined by "##", note "ALLOC;" and the selected position of each visible row, tags each row's
	 * expected text plus the legend as last element. auto is 1 when all rows are right, 2 when
	 * some are, else 0. Example: two rows choosing positions 2 and 0 from "-", "Rome", "Paris"
	 * give note "ALLOC;2;0" and origin "-##Rome##Paris".
	 */
	private void collectAllocAnswers() {
		byte answerType = 1;
		boolean[] allocSolution = { true, true, true, true, true, true,
				true, true };

		// The first spinner's items stand for all rows, since they share one adapter.
		String spinnerText = "";
		for (int spinnerOption = 0; spinnerOption < allocSpinner1.getCount(); spinnerOption++)
			spinnerText += allocSpinner1.getItemAtPosition(spinnerOption)
					.toString() + "##";
		spinnerText = spinnerText.substring(0, spinnerText.length() - 2);

		String dataName = "ALLOC;";
		String dataValue = "";
		boolean matchAlloc = false;

		if (allocSpinner1.getVisibility() == View.VISIBLE) {
			allocSolution[0] = allocSpinner1.getTag().toString()
					.equals(allocSpinner1.getSelectedItem().toString())
					|| allocSpinner1.getVisibility() != View.VISIBLE
					|| allocSpinner1.getTag().toString().length() == 0
					&& allocSpinner1.getSelectedItem().toString().length() == 0;

			matchAlloc = (allocSpinner1.getVisibility() == View.VISIBLE && allocSpinner1
					.getTag().toString()
					.equals(allocSpinner1.getSelectedItem().toString()));

			dataName += allocSpinner1.getSelectedItemPosition() + ";";
			dataValue += allocSpinner1.getTag().toString() + "##";

		}

		if (allocSpinner2.getVisibility() == View.VISIBLE) {
			allocSolution[1] = allocSpinner2.getTag().toString()
					.equals(allocSpinner2.getSelectedItem().toString())
					|| allocSpinner2.getVisibility() != View.VISIBLE
					|| allocSpinner2.getTag().toString().length() == 0
					&& allocSpinner2.getSelectedItem().toString().length() == 0;

			if ((allocSpinner2.getVisibility() == View.VISIBLE)
					&& allocSpinner2.getTag().toString()
							.equals(allocSpinner2.getSelectedItem().toString()))
				matchAlloc = true;

			dataName += allocSpinner2.getSelectedItemPosition() + ";";
			dataValue += allocSpinner2.getTag().toString() + "##";

		}

		if (allocSpinner3.getVisibility() == View.VISIBLE) {
			allocSolution[2] = allocSpinner3.getTag().toString()
					.equals(allocSpinner3.getSelectedItem().toString())
					|| allocSpinner3.getVisibility() != View.VISIBLE
					|| allocSpinner3.getTag().toString().length() == 0
					&& allocSpinner3.getSelectedItem().toString().length() == 0;

			if ((allocSpinner3.getVisibility() == View.VISIBLE)
					&& allocSpinner3.getTag().toString()
							.equals(allocSpinner3.getSelectedItem().toString()))
				matchAlloc = true;

			dataName += allocSpinner3.getSelectedItemPosition() + ";";
			dataValue += allocSpinner3.getTag().toString() + "##";

		}

		if (allocSpinner4.getVisibility() == View.VISIBLE) {
			allocSolution[3] = allocSpinner4.getTag().toString()
					.equals(allocSpinner4.getSelectedItem().toString())
					|| allocSpinner4.getVisibility() != View.VISIBLE
					|| allocSpinner4.getTag().toString().length() == 0
					&& allocSpinner4.getSelectedItem().toString().length() == 0;

			if ((allocSpinner4.getVisibility() == View.VISIBLE)
					&& allocSpinner4.getTag().toString()
							.equals(allocSpinner4.getSelectedItem().toString()))
				matchAlloc = true;

			dataName += allocSpinner4.getSelectedItemPosition() + ";";
			dataValue += allocSpinner4.getTag().toString() + "##";

		}

		if (allocSpinner5.getVisibility() == View.VISIBLE) {
			allocSolution[4] = allocSpinner5.getTag().toString()
					.equals(allocSpinner5.getSelectedItem().toString())
					|| allocSpinner5.getVisibility() != View.VISIBLE
					|| allocSpinner5.getTag().toString().length() == 0
					&& allocSpinner5.getSelectedItem().toString().length() == 0;

			if ((allocSpinner5.getVisibility() == View.VISIBLE)
					&& allocSpinner5.getTag().toString()
							.equals(allocSpinner5.getSelectedItem().toString()))
				matchAlloc = true;

			dataName += allocSpinner5.getSelectedItemPosition() + ";";
			dataValue += allocSpinner5.getTag().toString() + "##";

		}

		if (allocSpinner6.getVisibility() == View.VISIBLE) {
			allocSolution[5] = allocSpinner6.getTag().toString()
					.equals(allocSpinner6.getSelectedItem().toString())
					|| allocSpinner6.getVisibility() != View.VISIBLE
					|| allocSpinner6.getTag().toString().length() == 0
					&& allocSpinner6.getSelectedItem().toString().length() == 0;

			if ((allocSpinner6.getVisibility() == View.VISIBLE)
					&& allocSpinner6.getTag().toString()
							.equals(allocSpinner6.getSelectedItem().toString()))
				matchAlloc = true;

			dataName += allocSpinner6.getSelectedItemPosition() + ";";
			dataValue += allocSpinner6.getTag().toString() + "##";

		}

		if (allocSpinner7.getVisibility() == View.VISIBLE) {
			allocSolution[6] = allocSpinner7.getTag().toString()
					.equals(allocSpinner7.getSelectedItem().toString())
					|| allocSpinner7.getVisibility() != View.VISIBLE
					|| allocSpinner7.getTag().toString().length() == 0
					&& allocSpinner7.getSelectedItem().toString().length() == 0;

			if ((allocSpinner7.getVisibility() == View.VISIBLE)
					&& allocSpinner7.getTag().toString()
							.equals(allocSpinner7.getSelectedItem().toString()))
				matchAlloc = true;

			dataName += allocSpinner7.getSelectedItemPosition() + ";";
			dataValue += allocSpinner7.getTag().toString() + "##";

		}

		if (allocSpinner8.getVisibility() == View.VISIBLE) {
			allocSolution[7] = allocSpinner8.getTag().toString()
					.equals(allocSpinner8.getSelectedItem().toString())
					|| allocSpinner8.getVisibility() != View.VISIBLE
					|| allocSpinner8.getTag().toString().length() == 0
					&& allocSpinner8.getSelectedItem().toString().length() == 0;

			if ((allocSpinner8.getVisibility() == View.VISIBLE)
					&& allocSpinner8.getTag().toString()
							.equals(allocSpinner8.getSelectedItem().toString()))
				matchAlloc = true;

			dataName += allocSpinner8.getSelectedItemPosition() + ";";
			dataValue += allocSpinner8.getTag().toString() + "##";

		}

		// The legend goes last; restoreAllocAnswers recognises it by there being one more element
		// than rows.
		dataValue += allocLayout.getTag().toString() + "##";

		dataValue = dataValue.substring(0, dataValue.length() - 2);

		dataName = dataName.substring(0, dataName.length() - 1);

		boolean allCorrect = true;
		for (boolean correct : allocSolution)
			if (!correct)
				allCorrect = false;
		if (matchAlloc && !allCorrect)
			answerType = 2;
		else if (!allCorrect)
			answerType = 0;

		currentCard.note = dataName;
		currentCard.tags = dataValue;
		currentCard.auto = answerType;
		currentCard.origin = spinnerText;

		cardBox.setNote(dataName);
		cardBox.setSource(dataValue);
		cardBox.setPriority(answerType);
		cardBox.setExtra(spinnerText);
	}

	/**
	 * Rebuilds the rows from what collectAllocAnswers saved: options from origin, each row's
	 * selection from note and its expected text from tags. Notes not starting with "ALLOC;" are
	 * ignored.
	 */
	private void restoreAllocAnswers() {
		String saveData = currentCard.note;

		if (saveData.startsWith("ALLOC;")) {
			// Skips the six-character prefix.
			String[] comboBoxSelection = saveData.substring(6).split(";");
			String[] comboBoxOptions = currentCard.origin.split("##");
			String[] comboBoxConfig = currentCard.tags.split("##");
			resetAllocSpinners();
			hideAllocViews();
			List<String> spinnerArray = new ArrayList<String>();

			for (int a = 0; a < comboBoxOptions.length; a++)
				spinnerArray.add(comboBoxOptions[a]);

			// A plain platform adapter, unlike the sized adapter setupAllocMode uses.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, spinnerArray);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// With exactly one extra element, the last one is the legend and goes back into the
			// layout tag.
			if ((comboBoxConfig.length - 1) == comboBoxSelection.length)
				allocLayout.setTag(comboBoxConfig[comboBoxConfig.length - 1]);

			allocLayout.setVisibility(View.VISIBLE);
			for (int a = 0; a < comboBoxSelection.length; a++) {
				switch (a) {
				case 0:
					allocSpinner1.setVisibility(View.VISIBLE);
					allocImage1.setVisibility(View.VISIBLE);
					allocSpinner1.setEnabled(true);
					allocSpinner1.setAdapter(adapter);
					@SuppressWarnings("deprecation")
					Drawable dra = getResources().getDrawable(
							DrawableResources.character_blue_a);
					allocImage1.setImageDrawable(dra);
					// Example: "ALLOC;2;0" selects position 2 in row a and the "-" entry in row b.
					allocSpinner1.setSelection(Integer.parseInt((comboBoxSelection[a])), true);
					allocSpinner1.setTag(comboBoxConfig[a]);
					break;
				case 1:
					allocSpinner2.setVisibility(View.VISIBLE);
					allocImage2.setVisibility(View.VISIBLE);
					allocSpinner2.setEnabled(true);
					allocSpinner2.setAdapter(adapter);
					@SuppressWarnings("deprecation")
					Drawable drb = getResources().getDrawable(
							DrawableResources.character_blue_b);
					allocImage2.setImageDrawable(drb);
					allocSpinner2
							.setSelection(Integer.parseInt((comboBoxSelection[a])), true);
					allocSpinner2.setTag(comboBoxConfig[a]);
					break;
				case 2:
					allocSpinner3.setVisibility(View.VISIBLE);
					allocImage3.setVisibility(View.VISIBLE);
					allocSpinner3.setEnabled(true);
					allocSpinner3.setAdapter(adapter);
					@SuppressWarnings("deprecation")
					Drawable drc = getResources().getDrawable(
							DrawableResources.character_blue_c);
					allocImage3.setImageDrawable(drc);
					allocSpinner3
							.setSelection(Integer.parseInt((comboBoxSelection[a])), true);
					allocSpinner3.setTag(comboBoxConfig[a]);
					break;
				case 3:
					allocSpinner4.setVisibility(View.VISIBLE);
					allocImage4.setVisibility(View.VISIBLE);
					allocSpinner4.setEnabled(true);
					allocSpinner4.setAdapter(adapter);
					@SuppressWarnings("deprecation")
					Drawable drd = getResources().getDrawable(
							DrawableResources.character_blue_d);
					allocImage4.setImageDrawable(drd);
					allocSpinner4
							.setSelection(Integer.parseInt((comboBoxSelection[a])), true);
					allocSpinner4.setTag(comboBoxConfig[a]);
					break;
				case 4:
					allocSpinner5.setVisibility(View.VISIBLE);
					allocImage5.setVisibility(View.VISIBLE);
					allocSpinner5.setEnabled(true);
					allocSpinner5.setAdapter(adapter);
					@SuppressWarnings("deprecation")
					Drawable dre = getResources().getDrawable(
							DrawableResources.character_blue_e);
					allocImage5.setImageDrawable(dre);
					allocSpinner5
							.setSelection(Integer.parseInt((comboBoxSelection[a])), true);
					allocSpinner5.setTag(comboBoxConfig[a]);
					break;
				case 5:
					allocSpinner6.setVisibility(View.VISIBLE);
					allocImage6.setVisibility(View.VISIBLE);
					allocSpinner6.setEnabled(true);
					allocSpinner6.setAdapter(adapter);
					@SuppressWarnings("deprecation")
					Drawable drf = getResources().getDrawable(
							DrawableResources.character_blue_f);
					allocImage6.setImageDrawable(drf);
					allocSpinner6
							.setSelection(Integer.parseInt((comboBoxSelection[a])), true);
					allocSpinner6.setTag(comboBoxConfig[a]);
					break;
				case 6:
					allocSpinner7.setVisibility(View.VISIBLE);
					allocImage7.setVisibility(View.VISIBLE);
					allocSpinner7.setEnabled(true);
					allocSpinner7.setAdapter(adapter);
					@SuppressWarnings("deprecation")
					Drawable drg = getResources().getDrawable(
							DrawableResources.character_blue_g);
					allocImage7.setImageDrawable(drg);
					allocSpinner7
							.setSelection(Integer.parseInt((comboBoxSelection[a])), true);
					allocSpinner7.setTag(comboBoxConfig[a]);
					break;
				case 7:
					allocSpinner8.setVisibility(View.VISIBLE);
					allocImage8.setVisibility(View.VISIBLE);
					allocSpinner8.setEnabled(true);
					allocSpinner8.setAdapter(adapter);
					@SuppressWarnings("deprecation")
					Drawable drh = getResources().getDrawable(
							DrawableResources.character_blue_h);
					allocImage8.setImageDrawable(drh);
					allocSpinner8
							.setSelection(Integer.parseInt((comboBoxSelection[a])), true);
					allocSpinner8.setTag(comboBoxConfig[a]);
					break;
				}
			}
		}
	}

	/**
	 * Shown when no card is available; OK goes to LessonQuitClickListener.
	 */
	void showNoCardDialog() {
		dialogOpen = true;

		LessonQuitClickListener quitClickListener = new LessonQuitClickListener(
				this);

		new AlertDialog.Builder(this)
				.setTitle(
						getString(StringIds.lesson_no_flashcard_available_title))
				.setMessage(
						getString(StringIds.lesson_no_flashcard_available))
				.setNeutralButton(getString(StringIds.button_ok),
						quitClickListener).create().show();
	}

	/**
	 * Image source for Html.fromHtml. The name is looked up in the media directory; names starting
	 * with "HtmlPic" that do not decode get a placeholder icon, and other names that do not decode
	 * locally are read as a URL, synchronously. Pictures wider than the display are scaled down
	 * with their aspect kept. Any exception also returns the placeholder.
	 */
	@Override
	public Drawable getDrawable(String source) {
		try {
			File mediaDir = new File(DataUtils.getMediaDir(this, rootDir));

			File mediaFile = new File(mediaDir, source);
			String mediaFileName = mediaFile.getAbsolutePath();
			Bitmap loadedImage = null;

			if (mediaFile.exists()) {
				loadedImage = BitmapFactory.decodeFile(mediaFileName);
			}

			if ((loadedImage == null) && source.startsWith("HtmlPic")) {
				Drawable d = appContext.getResources().getDrawable(
						DrawableResources.picture);

				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

				return d;
			} else {
				if (loadedImage == null) {
					URL url = new URL(source);
					InputStream urlStream = (InputStream) url.getContent();
					loadedImage = BitmapFactory.decodeStream(urlStream);
					urlStream.close();
				}

				int width = loadedImage.getWidth();
				int height = loadedImage.getHeight();
				int newHeight = height;
				int newWidth = width;
				int displayWidth = getWindowManager().getDefaultDisplay()
						.getWidth();

				// Example: a 1600 by 1200 picture on an 800 pixel wide display gives a factor of
				// 0.5 and bounds of 800 by 600; narrower pictures keep their size.
				float fct = (float) displayWidth / width;
				Matrix matrix = new Matrix();

				// shrink pictures wider than the display
				if (fct < 1.0f) {
					matrix.postScale(fct, fct);
					newHeight = (int) (fct * height);
					newWidth = (int) (width * fct);
				}

				Bitmap bmp = Bitmap.createBitmap(loadedImage, 0, 0, width,
						height, matrix, true);
				Drawable d = new BitmapDrawable(bmp);

				d.setBounds(0, 0, newWidth, newHeight);

				return d;
			}
		} catch (Exception ex) {
			Drawable d = appContext.getResources().getDrawable(
					DrawableResources.picture);

			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

			return d;
		}
	}

	/**
	 * Only strike tags are handled, "strike" in any case or a lower-case "s"; nothing is done for
	 * table tags.
	 */
	@Override
	public void handleTag(boolean opening, String tag, Editable output,
			XMLReader xmlReader) {
		if (tag.equalsIgnoreCase("strike") || tag.equals("s")) {
			setStrikeThrough(opening, output);
		} else if (tag.equalsIgnoreCase("table")) {

		}
	}

	/**
	 * Picks up after a child activity. 1 (settings) reapplies the settings and asks for speech
	 * data when speech is wanted but missing; 2 (editor) redraws the card with its answer after a
	 * successful edit; 11 (zoom) only records itself. Outside administration the buttons are
	 * restored and, outside exam mode, the slideshow resumes or shows its idle controls.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1:
			lastResultCode = 1;
			applyPreferences(true);
			if ((speechEnabled || autoPlayText) && (tts != null)) {
				if (!tts.hasLanguageData())
					openTtsInstall();
			}
			break;
		case 2:
			lastResultCode = 2;

			// After a successful edit the card is fetched again and shown with its answer. config
			// is the session's own selection and holds this card's id, so it is not read again.
			if (resultCode == RESULT_OK) {

				loadNextCard();

				displayCard(true);

			}
			break;
		case 11:
			lastResultCode = 11;
			break;

		}

		if (!fromAdministration) {
			updateNavigationMode();

			if (!examMode) {
				dialogOpen = false;

				if (!timerStopped) {
					// flipState 1 makes the next timer step reveal the answer of the card already
					// shown.
					flipState = 1;
					startSlideshowTimer();
				} else {
					setSlideshowControls(false);
				}
			}
		}
	}

	/**
	 * Dispatches every click by view id.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.lesson_cmdPause) {
			if (config.selected) {
				slideshowPaused = true;
				setSlideshowControls(false);
			}
		} else if (v.getId() == ViewIds.lesson_cmdContinue) {
			if (config.selected) {
				slideshowPaused = false;
				startSlideshowTimer();
			}
		} else if (v.getId() == ViewIds.lesson_cmdPlus) {
			// Plus raises the step by a second while below 1000000 ms, minus lowers it while at
			// least 2000 ms, so it stays at or above 1000 ms; 4000 ms becomes 5000 or 3000. The
			// step label is refreshed at once.
			if (config.selected && (slideshowDelay < 1000000)) {
				slideshowDelay += 1000;
				speedChanged = true;

				startSlideshowTimer();
			}
		} else if (v.getId() == ViewIds.lesson_cmdMinus) {
			if (config.selected && (slideshowDelay >= 2000)) {
				slideshowDelay -= 1000;
				speedChanged = true;

				startSlideshowTimer();
			}
		} else if (v.getId() == ViewIds.lesson_learning_cmdNext) {
			try {
				advance(true);
			} catch (Exception ex) {
				showErrorMessage(
						getString(StringIds.edit_errormsg_title),
						getString(StringIds.lesson_msg_error_actualice_card_try_again));
			}
		} else if (v.getId() == ViewIds.lesson_cmdEdit) {
			displayCard(true);
		} else if (v.getId() == ViewIds.lesson_cmdEnterAnswer) {
			// In the one-page layout the answer is revealed; in the two-page layout an options
			// card flips to its answer page; the buttons are then refreshed with score 0.
			if (singlePane) {
				displayCard(true);
			} else {
				if (((multipleChoiceMode || comboChoiceMode)

				&& (cardFlipper.getVisibility() == View.VISIBLE)
						&& (cardFlipper.getCurrentView().getId() == ViewIds.lesson_layout_question))) {
					flipCard(true);
				}
			}
			setEvaluationButtons(answerShown, (byte) 0);
		} else if (v.getId() == ViewIds.lesson_cmdTrue) {
			// In exam mode true and false record priority 1 or 0 and, for typed answers, move on
			// by clicking next; options cards wait for next. Outside exam the next card is loaded,
			// the false button passing reverseAdvance true.
			if (examMode) {
				cardBox.setPriority(1);
				updateNavigationMode();
				updateNavButtons();
				if (!(multipleChoiceMode || comboChoiceMode))
					nextButton.performClick();
			} else {
				loadCard(false);
				prepareNextCard();
			}
		} else if (v.getId() == ViewIds.lesson_cmdFalse) {
			if (examMode) {
				cardBox.setPriority(0);
				updateNavigationMode();
				updateNavButtons();
				if (!(multipleChoiceMode || comboChoiceMode))
					nextButton.performClick();
			} else {
				loadCard(true);
				prepareNextCard();
			}
		} else if (v.getId() == ViewIds.lesson_txtQuestion
				|| v.getId() == ViewIds.lesson_layout_question) {
			if (speechEnabled) {
				speak(false);
			}
		} else if (v.getId() == ViewIds.lesson_txtSolution
				|| v.getId() == ViewIds.lesson_layout_answer) {
			// Tapping the solution reveals it while it still shows the placeholder text; otherwise
			// it may be spoken.
			if (!answerShown
					&& solutionText.getText().equals(
							appContext.getString(StringIds.lesson_solution))) {
				displayCard(true);
			} else if (speechEnabled) {
				speak(true);
			}
		} else if (v.getId() == ViewIds.lesson_question_showpicture) {
			showImageZoom(false);
		} else if (v.getId() == ViewIds.lesson_answer_showpicture) {
			showImageZoom(true);
		} else if (v.getId() == ViewIds.lesson_question_playaudio) {
			playAudio(false);
		} else if (v.getId() == ViewIds.lesson_answer_playaudio) {
			playAudio(true);
		} else if ((v.getId() == ViewIds.lesson_cmdFlipp)
				|| (v.getId() == ViewIds.lesson_cmdFlippExam)) {
			// Flip buttons: on the question page they flip forward, administration mode also
			// drawing the answer; on the answer page they flip backward.
			if (!singlePane) {
				if ((cardFlipper.getVisibility() == View.VISIBLE)) {
					if ((cardFlipper.getCurrentView().getId() == ViewIds.lesson_layout_question)) {
						if (answerShown)
							flipCard(true);
						else if (fromAdministration) {

							if (((multipleChoiceMode || comboChoiceMode)

							&& (cardFlipper.getVisibility() == View.VISIBLE)
									&& (cardFlipper.getCurrentView().getId() == ViewIds.lesson_layout_question)))
								flipCard(true);

							displayCard(true);
						} else if (multipleChoiceMode)
							flipCard(true);
						else if ((cardFlipper.getCurrentView().getId() == ViewIds.lesson_layout_question))
							flipCard(true);
						else
							flipCard(true);
					} else
						flipCard(false);
				}
			}
		} else if (v.getId() == ViewIds.lesson_question_add_info) {
			// The info dialog opens only when the selection note or the card's group has text.
			if (currentCard != null) {
				if ((config.note.trim().length() != 0)
						|| (currentCard.group.trim().length() != 0))
					showAdditionalInfo(config.note, currentCard.group);
			}
		} else if (v.getId() == ViewIds.lesson_question_favorite) {

			// The card's order changes only when the session stored the new favourite state.
			if (cardBox.commitRecord(favoriteCheck.isChecked(), currentCard.cardId)) {

				currentCard.order = favoriteCheck.isChecked() ? 1 : 0;
			}
		} else if (v.getId() == ViewIds.lesson_cmdNext) {

			checkAndAdvance(false);
		} else if (v.getId() == ViewIds.lesson_cmdPrev) {

			goPrevious();
		} else if (v.getId() == ViewIds.lesson_img_alloc_1) {
			// Tapping a letter image opens its spinner while it is enabled.
			if (allocSpinner1.isEnabled())
				allocSpinner1.performClick();
		} else if (v.getId() == ViewIds.lesson_img_alloc_2) {
			if (allocSpinner2.isEnabled())
				allocSpinner2.performClick();
		} else if (v.getId() == ViewIds.lesson_img_alloc_3) {
			if (allocSpinner3.isEnabled())
				allocSpinner3.performClick();
		} else if (v.getId() == ViewIds.lesson_img_alloc_4) {
			if (allocSpinner4.isEnabled())
				allocSpinner4.performClick();
		} else if (v.getId() == ViewIds.lesson_img_alloc_5) {
			if (allocSpinner5.isEnabled())
				allocSpinner5.performClick();
		} else if (v.getId() == ViewIds.lesson_img_alloc_6) {
			if (allocSpinner6.isEnabled())
				allocSpinner6.performClick();
		} else if (v.getId() == ViewIds.lesson_img_alloc_7) {
			if (allocSpinner7.isEnabled())
				allocSpinner7.performClick();
		} else if (v.getId() == ViewIds.lesson_img_alloc_8) {
			if (allocSpinner8.isEnabled())
				allocSpinner8.performClick();
		}
	}

	/**
	 * Sets up the screen. The selection is loaded before the layout is chosen, since the session
	 * and flags built later depend on it; views are bound before the session, speaker and audio
	 * player are created. A failure in either part shows a message dialog instead of ending the
	 * activity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set now, as a result set after finish() is not delivered.
		Intent backIntent = new Intent();
		setResult(RESULT_OK, backIntent);

		Bundle extras = getIntent().getExtras();

		if (extras != null && extras.containsKey("fromAdministration")) {
			fromAdministration = extras.getBoolean("fromAdministration");
		}

		if (Build.VERSION.SDK_INT >= 11) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		loadConfig();

		// backType 0 marks a fresh start; onPause sets 1.
		config.backType = 0;

		try {
			oneViewPerSite = MemoStep6Settings
					.getSettings(this)
					.getBoolean("lesson_one_view_per_site", oneViewPerSite);
			MemoStep6Settings
					.setRestrictedMode(true);

			// The flipper layout is used only on displays narrower than 600 pixels with the
			// one-view setting on: 480 wide with the setting gives two pages, 800 wide always
			// gives one.
			if ((getWindowManager().getDefaultDisplay().getWidth() < 600)
					&& oneViewPerSite) {
				setContentView(LayoutResources.lesson_flipper);
				singlePane = false;
			} else {
				setContentView(LayoutResources.lesson);
				singlePane = true;
			}

			appContext = this;
			bindViews();
		} catch (Exception ex) {
			showInfoMessage(
					getString(StringIds.edit_errormsg_title),
					getString(StringIds.lesson_msg_error_during_lesson_try_again));
		}

		try {
			falseButton.setVisibility(View.GONE);
			trueButton.setVisibility(View.GONE);
			flipButton.setVisibility(View.GONE);
			editButton.setVisibility(View.GONE);
			enterAnswerButton.setVisibility(View.GONE);

			// Audio files are played from the same media directory the pictures use.
			File mediaDir = new File(DataUtils.getMediaDir(this, rootDir));
			audioPlayer = new AudioPlayer(mediaDir.getAbsolutePath());

			cardBox = new StudySession(appContext, config,
					databaseName, rootDir);

			// Exam mode follows the session's reverse mode.
			examMode = cardBox.isReverseMode();

			uiHandler = new Handler();

			try {
				// A speaker that fails to start leaves tts null, which turns speech off.
				tts = new Speaker(appContext, Locale.GERMANY);
			} catch (Exception ex) {

				tts = null;
			}
		} catch (Exception ex) {
			showInfoMessage(
					getString(StringIds.edit_errormsg_title),
					getString(StringIds.lesson_msg_error_during_lesson_try_again));
		}
	}

	/**
	 * Id 20 is the non-cancellable wait dialog shown in onResume while the load thread runs and
	 * removed in onDestroy.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 20: {
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setTitle(getString(StringIds.lesson_msg_please_wait));
			dialog.setMessage(getString(StringIds.lesson_msg_cards_will_be_loaded));
			dialog.setCancelable(false);
			return dialog;
		}
		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MenuResources.lesson_screen_menu, menu);
		return true;
	}

	/**
	 * Releases the session, timers, audio and speaker. tts may be null here; the resulting
	 * exception is caught.
	 */
	@Override
	public void onDestroy() {
		// The session is finished before it is cleared and dropped.
		if (cardBox != null)
			cardBox.finishSession();

		try {
			removeDialog(20);
		} catch (Exception ex) {
		}

		cancelExamTimer();

		if (cardBox != null) {
			cardBox.clearSession();
			cardBox = null;
		}

		if (audioPlayer != null)
			audioPlayer.release();

		stopSlideshowTimer();

		try {
			tts.shutdown();
		} catch (Exception ex) {

		}

		tts = null;
		super.onDestroy();
	}

	/**
	 * Selections are read only when scoring, so nothing happens here.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		return;
	}

	/**
	 * Settings open with request code 1 and the editor with 2, both holding dialogOpen meanwhile.
	 * The editor opens only for a current card, after the selection is saved and audio stopped.
	 * Home finishes the activity. The method returns false in every case.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == ViewIds.mnusettings) {
			dialogOpen = true;
			try {

				Intent intentPref = new Intent(this, MemoStep6Settings.class);

				MemoStep6Settings
						.setRestrictedMode(true);
				startActivityForResult(intentPref, 1);

			} catch (Exception returnEx) {
				showErrorMessage(
						getString(StringIds.edit_errormsg_title),
						getString(StringIds.lesson_msg_error_editing_settings));
				dialogOpen = false;
			}

		} else if (item.getItemId() == ViewIds.mnuback) {
			if (config.lastModified != -1) {
				// A card whose licenceId holds more than two characters cannot be edited from here,
				// so a message is shown instead.
				if ((currentCard != null) && (currentCard.licenceId.length() > 2)) {
					showMessage(
							"Info",
							getString(StringIds.lesson_publisher_content_not_editable));

				} else {

					dialogOpen = true;

					// The selection is saved before the editor starts, since the editor reads it.
					config.frontType = 0;
					saveConfig();

					stopAudio();

					Intent intent = new Intent();
					intent.setClass(this, MemoStep6Edit.class);

					try {
						startActivityForResult(intent, 2);
					} catch (Exception returnEx) {

						dialogOpen = false;
					}
				}
			}
		} else if (item.getItemId() == android.R.id.home) {
			finish();
		}

		return false;
	}

	/**
	 * Marks that the screen was left, so onResume restores it instead of reloading the cards.
	 */
	@Override
	public void onPause() {

		config.backType = 1;

		super.onPause();

	}

	/**
	 * The edit entry is enabled only on the answer side of a real card whose solution is not the
	 * placeholder text, and is hidden in administration mode.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem mnuBack = menu.findItem(ViewIds.mnuback);
		mnuBack.setEnabled(answerShown && (config != null)
				&& (config.lastModified > 0L)
				&& !solutionText.getText().toString()
						.equals(getString(StringIds.lesson_solution)));
		mnuBack.setVisible(!fromAdministration);
		// The play and picture entries of the shared menu serve MemoStep6Lesson_html only.
		menu.findItem(ViewIds.mnuplayquestion).setVisible(false);
		menu.findItem(ViewIds.mnuplayanswer).setVisible(false);
		menu.findItem(ViewIds.mnupicturequestion).setVisible(false);
		menu.findItem(ViewIds.mnupictureanswer).setVisible(false);

		return super.onPrepareOptionsMenu(menu);

	}

	/**
	 * A fresh start, with no recorded child result and not back from a pause, reloads the
	 * settings, sets the title from the selection, shows the wait dialog and starts
	 * LessonLoadThread. Otherwise the controls are restored: outside exam the slideshow resumes or
	 * goes idle, and in exam mode the card is redrawn after settings, editing or a pause.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Cleared on every resume.
		loadFailed = false;

		if (!(lastResultCode == 1
				|| lastResultCode == 11
				|| lastResultCode == 2) && (config.backType != 1)) {
			reloadPreferences();

			setTitle(config.backText + " - " + config.hint);
			headerText.setText(config.backText + " - " + config.hint);
			showDialog(20);

			LessonLoadThread loadThread = new LessonLoadThread(this);
			loadThread.start();

		} else {
			if (!fromAdministration) {
				updateNavigationMode();
				if (!examMode) {
					if (!timerStopped) {
						flipState = 1;
						startSlideshowTimer();
					} else {
						setSlideshowControls(false);
					}
				} else {
					if (lastResultCode == 1
							|| lastResultCode == 2
							|| (config.backType == 1)) {
						// The first draw resets the controls to the question state; the second
						// brings back the side that was showing.
						boolean answerFlag = answerShown;
						displayCard(false);
						answerShown = answerFlag;
						displayCard(answerShown);
					}
				}
			}
		}

	}

	/**
	 * Swipe handling, active only while the flipper is visible. The press position is kept; on
	 * release, vertical drift beyond swipeVerticalSlop cancels. A left swipe reveals or flips
	 * forward in slideshow, otherwise it clicks the visible enter-answer or flip button on the
	 * question page; a right swipe flips back. Example: a press at x 300 released at 250 on the
	 * same height is a left swipe.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (cardFlipper.getVisibility() == View.VISIBLE) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				touchDownX = event.getX();
				touchDownY = event.getY();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				float eventX = event.getX();
				float eventY = event.getY();

				// only horizontal swipes are handled
				if ((touchDownY + swipeVerticalSlop < eventY)
						|| (touchDownY - swipeVerticalSlop > eventY)) {
				} else {

					if (touchDownX - swipeSlop > eventX) {
						if (config.selected) {
							if (answerShown)
								flipCard(true);
							else
								displayCard(true);
						} else {
							if (buttonsLayout.getVisibility() == View.VISIBLE) {
								if (enterAnswerButton.getVisibility() == View.VISIBLE)
									enterAnswerButton.performClick();
								else if (flipButton.getVisibility() == View.VISIBLE) {
									if ((cardFlipper.getCurrentView().getId() == ViewIds.lesson_layout_question))
										flipButton.performClick();
								}
							} else if ((examButtonsLayout.getVisibility() == View.VISIBLE)
									&& (flipExamButton.getVisibility() == View.VISIBLE)) {
								if ((cardFlipper.getCurrentView().getId() == ViewIds.lesson_layout_question))
									flipExamButton.performClick();
							}
						}
					}

					if (touchDownX + swipeSlop < eventX) {
						flipCard(false);
					}
				}
			}
		}
		// false lets the views handle the same events as taps and scrolls.
		return false;

	}

}
