package de.tellalin.tellalin_library;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tellalin.tellalin_library.data.Card;
import de.tellalin.tellalin_library.data.DataUtils;
import de.tellalin.tellalin_library.data.StudySession;
import de.tellalin.tellalin_library.speech.AudioPlayer;
import de.tellalin.tellalin_library.speech.Speaker;

import java.io.File;
import java.util.Locale;
import java.util.Random;

/**
 * Activity for teaching a lesson with HTML formatted card text.
 * 
 * It handles the available options, loads the cards being used in the
 * lesson and updates progress data.
 * 
 */
public class MemoStep6Lesson_html extends MemoStep6Base implements View.OnClickListener, View.OnTouchListener {
	private AudioPlayer audioPlayer      = null;

	/**
	 * Provides the cards of the lesson
	 */
	StudySession cardStore = null;
	/**
	 * Stores the currently studied card in memory
	 */
	Card currentCard = null;    
	SelectionState selectedLesson = null;
	boolean solutionShown = false;
	TextView headerText;
	Context context;

	private Button trueButton, falseButton, pauseButton, continueButton;
	private Button plusButton, minusButton, editButton;
	private WebView questionView, solutionView;
	private TextView cardsTodoLabel, levelLabel;

	private LinearLayout questionLayout, answerLayout, buttonsLayout, slideshowButtonsLayout, multipleChoiceLayout;
	private CheckBox answerBox1, answerBox2, answerBox3, answerBox4;
	private CheckBox answerBox5, answerBox6, answerBox7, answerBox8;

	private String lessonName = "";
	private String mediaFolder = "";
	private String lessonPath = "";
	/**
	 * 1 = settings, 2 = edit, 11 = image screen; read by onResume and onActivityResult.
	 */
	private int lastRequestCode;

	private boolean autoPlay = false;
	private boolean slideshowMode = false;
	private boolean reverseMode = false;
	/**
	 * 0 = left, 1 = center, 2 = right, from the "text_alignment" preference.
	 */
	private byte textAlignment = 0;
	private int questionFontSize = 18;
	private int answerFontSize = 18;
	private int defaultFontSize = 18;
	private boolean ttsEnabled = false;

	CountDownTimer mediaTimer = null;
	private CountDownTimer slideshowTimer = null;

	/**
	 * 0 = next step grades and shows a question, 1 = next step shows the answer.
	 */
	private byte cardSide = 0;
	/**
	 * Delay between slideshow steps in ms.
	 */
	private long slideshowDelay = 5000L;

	boolean speedChanged = false;
	/**
	 * While true, advanceCardState and openPicture do nothing.
	 */
	boolean dialogShowing = false;
	boolean slideshowPaused = false;
	private boolean settingsChanged = false;
	boolean loadFailed = false;
	boolean hasMultipleChoice = false;

	Handler uiHandler = null;

	private float touchDownX = 0;
	private float touchMoveX = 0;

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.lesson_cmdPause) {
			// Pause button
			if (selectedLesson.selected) {
				stopSlideshow();
			}
		} else if (v.getId() == ViewIds.lesson_cmdContinue) {
			if (selectedLesson.selected) {
				startSlideshowTimer();
			}
		} else if (v.getId() == ViewIds.lesson_cmdPlus) {
			if (selectedLesson.selected) {
				// The delay only grows while below 1,000,000 ms.
				if (slideshowDelay < 1000000L) {
					slideshowDelay += 1000L;
					speedChanged = true;
					startSlideshowTimer();
				}
			}
		} else if (v.getId() == ViewIds.lesson_cmdMinus) {
			if (selectedLesson.selected) {
				// Decrementing only from 2000 ms or more keeps the delay at 1000 ms or above.
				if (slideshowDelay >= 2000L) {
					slideshowDelay -= 1000L;
					speedChanged = true;
					startSlideshowTimer();
				}
			}
		} else if (v.getId() == ViewIds.lesson_cmdEdit) {
			// The edit button reveals the answer side of the current card.
			showCard(true);
		} else if (v.getId() == ViewIds.lesson_cmdTrue) {
			// True button
			updateCard(false);
			showCard(false);
		} else if (v.getId() == ViewIds.lesson_cmdFalse) {
			// False button
			updateCard(true);
			showCard(false);
		} else if (v.getId() != ViewIds.lesson_txtQuestion && v.getId() != ViewIds.lesson_layout_question
				&& (v.getId() == ViewIds.lesson_txtSolution || v.getId() == ViewIds.lesson_layout_answer)) {
			if (!solutionShown) {
				if ((solutionView.findAll(context.getString(StringIds.lesson_solution) ) > 0)) {
					showCard(true);
				}
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutResources.lesson_html);
		// RESULT_OK is set now, as a result set after finish() is not delivered.
		setResult(RESULT_OK, new Intent());

		context = this;

		// The selection, database name and media folder are the ones the lesson choice saved.
		SharedPreferences activityPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		lessonName = activityPrefs.getString("DatabaseName", "");
		mediaFolder = activityPrefs.getString("DefaultRootDir", "");
		selectedLesson = DataUtils.loadSelection(activityPrefs);
		// backType 0 makes the first onResume load the cards.
		selectedLesson.backType = 0;
		DataUtils.useInternalStorage = selectedLesson.favorite;

		// Find views
		this.trueButton        = (Button)findViewById(ViewIds.lesson_cmdTrue);
		this.falseButton       = (Button)findViewById(ViewIds.lesson_cmdFalse);
		this.editButton        = (Button)findViewById(ViewIds.lesson_cmdEdit);
		this.pauseButton       = (Button)findViewById(ViewIds.lesson_cmdPause);
		this.continueButton    = (Button)findViewById(ViewIds.lesson_cmdContinue);
		this.plusButton        = (Button)findViewById(ViewIds.lesson_cmdPlus);
		this.minusButton       = (Button)findViewById(ViewIds.lesson_cmdMinus);

		this.questionView      = (WebView) findViewById(ViewIds.lesson_txtQuestion);
		this.solutionView      = (WebView) findViewById(ViewIds.lesson_txtSolution);
		
		this.questionLayout    = (LinearLayout)findViewById(ViewIds.lesson_layout_question);
		this.answerLayout      = (LinearLayout)findViewById(ViewIds.lesson_layout_answer);
		this.buttonsLayout     = (LinearLayout)findViewById(ViewIds.lesson_layout_buttons);
		this.slideshowButtonsLayout = (LinearLayout)findViewById(ViewIds.lesson_layout_buttons_slideshow);
		
		this.headerText        = (TextView)findViewById(ViewIds.lesson_header_text);
		this.cardsTodoLabel    = (TextView)findViewById(ViewIds.lesson_lblNumCardsTodo);
		this.levelLabel        = (TextView)findViewById(ViewIds.lesson_lblLevel);

		this.multipleChoiceLayout = (LinearLayout)findViewById(ViewIds.lesson_layout_mc);
		this.answerBox1        = (CheckBox)findViewById(ViewIds.chkAnswer1);
		this.answerBox2        = (CheckBox)findViewById(ViewIds.chkAnswer2);
		this.answerBox3        = (CheckBox)findViewById(ViewIds.chkAnswer3);
		this.answerBox4        = (CheckBox)findViewById(ViewIds.chkAnswer4);
		this.answerBox5        = (CheckBox)findViewById(ViewIds.chkAnswer5);
		this.answerBox6        = (CheckBox)findViewById(ViewIds.chkAnswer6);
		this.answerBox7        = (CheckBox)findViewById(ViewIds.chkAnswer7);
		this.answerBox8        = (CheckBox)findViewById(ViewIds.chkAnswer8);

		// Define listeners for the activity
		this.trueButton.setOnClickListener(this);
		this.falseButton.setOnClickListener(this);        
		this.editButton.setOnClickListener(this);        
		this.pauseButton.setOnClickListener(this);        
		this.continueButton.setOnClickListener(this);        
		this.plusButton.setOnClickListener(this);        
		this.minusButton.setOnClickListener(this);        

		this.solutionView.setOnClickListener(this);
		this.questionLayout.setOnClickListener(this);
		this.answerLayout.setOnClickListener(this);

		this.questionView.setOnTouchListener(this);
		this.solutionView.setOnTouchListener(this);
		this.questionLayout.setOnTouchListener(this);
		this.answerLayout.setOnTouchListener(this);


		// Set initial button visibility
		this.multipleChoiceLayout.setVisibility(View.GONE);        

		try {
			// Hide the answer buttons (they're not needed at this point)
			updateAnswerButtons(false, (byte) 0);

			// Set the locations for the media directory
			File mediaFullPath = new File(DataUtils.getMediaDir(this, this.mediaFolder));

			// Load the audio player
			this.audioPlayer = new AudioPlayer(mediaFullPath.getAbsolutePath());

			// Any failure while creating the player or session is reported by showDialogMessage
			// instead of ending onCreate. Fields assigned after the failing step stay null.
			cardStore = new StudySession(context, selectedLesson, this.lessonName, this.mediaFolder);

			uiHandler = new Handler();

		} catch (Exception e) {
			// Starting the lesson failed
			showDialogMessage(getString(StringIds.edit_errormsg_title), getString(StringIds.lesson_msg_error_during_lesson_try_again));
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
		// Progress dialog?
		case 20:
			// Dialog 20 is shown while the cards load. It cannot be cancelled and is removed in
			// onDestroy.
			dialog = new ProgressDialog(this);
			((ProgressDialog)dialog).setProgressStyle(ProgressDialog.STYLE_SPINNER);
			((ProgressDialog)dialog).setTitle(getString(StringIds.lesson_msg_please_wait));
			((ProgressDialog)dialog).setMessage(getString(StringIds.lesson_msg_cards_will_be_loaded));
			((ProgressDialog)dialog).setCancelable(false);
			break;
		default:
			// Call superclass
			dialog = super.onCreateDialog(id);
		break;
		}

		return dialog;
	}    

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu from the resources
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MenuResources.lesson_screen_menu, menu);

		// Ok return this to display the menu
		return true;
	}


	@Override
	public void onDestroy() {
		try {
			// Exceptions are swallowed so the remaining cleanup still runs.
			removeDialog(20);
		} catch (Exception ex) {
			// Ignore possible exceptions thrown
		}

		// Release the card store
		if (cardStore != null) {
			cardStore.clearSession();
			cardStore = null;
		}

		if (this.audioPlayer != null) {
			this.audioPlayer.release();
		}

		stopSlideshow();

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Get the menu item which was selected and perform the appropriate action
		if (item.getItemId() == ViewIds.mnuplayquestion) {
			// Play the question audio
			playAudio(false);
		} else if (item.getItemId() == ViewIds.mnuplayanswer) {
			// Play the answer audio
			if ((this.solutionShown) || !(solutionView.findAll(getString(StringIds.lesson_solution)) > 0)) {
				playAudio(true);
			}
		} else if (item.getItemId() == ViewIds.mnupicturequestion) {
			// Open the question picture
			openPicture(false);
		} else if (item.getItemId() == ViewIds.mnupictureanswer) {
			// Open the answer picture
			openPicture(true);
		} else if (item.getItemId() == ViewIds.mnusettings) {
			// User selected to modify the settings
			dialogShowing = true;

			try {
				Intent settingsIntent = new Intent(this, MemoStep6Settings.class) ;
				// Set before launch so the settings screen comes back to the lesson.
				MemoStep6Settings.setRestrictedMode(true);
				startActivityForResult(settingsIntent, 1);
			} catch (Exception ex) {
				// Display the error
				showErrorDialog(getString(StringIds.edit_errormsg_title), getString(StringIds.lesson_msg_error_editing_settings));
				dialogShowing = false;
			}
		} else if (item.getItemId() == ViewIds.mnuback) {
			// Not offered once the lesson is finished (lastModified -1).
			if (selectedLesson.lastModified != -1) {
				// Back to edit screen
				dialogShowing = true;

				// The editor reads the selection, with this card's id, from the preferences.
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
				DataUtils.saveSelection(editor, selectedLesson);
				editor.commit();

				Intent intentBack = new Intent();
				intentBack.setClass(this, MemoStep6Edit.class);
				try {
					startActivityForResult(intentBack, 2);
				} catch (Exception ex) {
					dialogShowing = false;
				}
			}
		}

		return false;
	}

	@Override
	public void onPause() {
		// backType 1 makes onResume keep the loaded cards instead of loading them again.
		selectedLesson.backType = 1;
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Enable or disable the menu options based on what is present on the current card

		// Get the menu items
		MenuItem pictureQuestion = menu.findItem(ViewIds.mnupicturequestion);
		MenuItem audioQuestion   = menu.findItem(ViewIds.mnuplayquestion);
		MenuItem pictureAnswer   = menu.findItem(ViewIds.mnupictureanswer);
		MenuItem audioAnswer     = menu.findItem(ViewIds.mnuplayanswer);
		MenuItem cmdBack         = menu.findItem(ViewIds.mnuback);
		if (currentCard == null) return super.onPrepareOptionsMenu(menu);

		// Compare the values against the card's values
		pictureQuestion.setEnabled((currentCard.front.length() >= 32));
		audioQuestion.setEnabled((currentCard.questionAudioFile.length() >= 32
				|| (   currentCard.hint.length() > 0
				&& this.ttsEnabled
				)));

		pictureAnswer.setEnabled((this.solutionShown) && (currentCard.answerImageFile.length() >= 32));
		audioAnswer.setEnabled((this.solutionShown) && (   currentCard.answerAudioFile.length() >= 32
				|| (currentCard.source.length() > 0 
						&& ttsEnabled)));

		// Back is offered only once the answer is shown and the lesson is not finished.
		cmdBack.setEnabled((this.solutionShown)
				&& this.selectedLesson != null
				&& this.selectedLesson.lastModified > 0
				&& !(solutionView.findAll((String)getText(StringIds.lesson_solution))>0));

		// Return underlying implementation result
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();

		loadFailed = false;
		// show the lesson in the same state it was when clicking on back
		if (lastRequestCode != 1
				&& lastRequestCode != 11
				&& lastRequestCode != 2
				&& selectedLesson.backType != 1) { // avoid loading data again	
			
			// Load the cards for the lesson
			showDialog(20);
			
			(new LessonHtmlLoadThread(this)).start();

		} else {
			setManualButtons(!selectedLesson.selected);
			// continue current slideshow if not paused
			if (selectedLesson.selected) {
				if (!this.slideshowPaused) {
					// Side 1 makes the next tick show the answer of the card already on screen.
					this.cardSide = 1;
					startSlideshowTimer();
				}
			} else {
				// After the image screen (11) the card is left as it was.
				if (lastRequestCode != 11) {
					showCard(solutionShown);
				}
			}
		}
	}

	@Override 
	public boolean onTouch(View view, MotionEvent event) {
	  	switch(event.getAction())
	    {
	    case MotionEvent.ACTION_DOWN:
	    	touchDownX = event.getRawX();
	    	break; 
	    case MotionEvent.ACTION_MOVE:
        	touchMoveX = event.getRawX();
        	// A horizontal swipe longer than a third of the question view width counts. For a
        	// width of 900 px that is 300 px. Right opens the picture and left plays audio, for
        	// the side that was touched.
        	if (touchMoveX > (touchDownX + (questionView.getWidth()/3))) {
        		if( (view.getId() == ViewIds.lesson_txtQuestion)
  					|| (view.getId() == ViewIds.lesson_layout_question)) {
  					openPicture(false);
  				} else {
  					openPicture(true);
  				}
			} else if (touchMoveX < (touchDownX - (questionView.getWidth()/3))) {
				// play audio  
				if( (view.getId() == ViewIds.lesson_txtQuestion)
  					|| (view.getId() == ViewIds.lesson_layout_question)) {        				
        			playAudio(false);
				} else {
		    		if (this.solutionShown) {
		    			if (!((solutionView.findAll(context.getString(StringIds.lesson_solution)) > 0)) ) {
			    	    	playAudio(true);
		    			}
		    		}
				}
	        	touchDownX = 0;
	        	touchMoveX = 0;
			}  	
	        
	        break;
	    case MotionEvent.ACTION_UP:
	    	touchDownX = 0;
        	touchMoveX = 0;
	        break;
	    }
	    // The event is not consumed, so taps still reach the click listeners.
	    return false;
	}

	/**
	 * Helper method to draw a card to teach on the screen.
	 * 
	 * @param visibleSide A value of true indicates that the answer or target side should
	 * be made visible, otherwise the question or source on the opposite side will be
	 * made visible.
	 */
	void showCard(Boolean visibleSide) {
		// state starts at 1, so a correct multiple choice answer enables only the true button. A
		// wrong one (state 2) enables only the false button.
		int state = 1;
		// Stored even when no card is left, since menu and touch handling read it.
		this.solutionShown = visibleSide; // Store this in a global variable

		// Check if no card was found
		if (currentCard == null) {
			// No card was found.

			// Finish the lesson since no card was found
			selectedLesson.lastModified = -1;
			showInfoDialog(
					getString(StringIds.lesson_msg_finish),
					getString(StringIds.lesson_flashcards_finish_learning));
		} else {
			// The current card id is kept here; the back entry needs a value above 0.
			selectedLesson.lastModified = currentCard.cardId;

			// Update the label for the number of cards left to do
			this.cardsTodoLabel.setText(String.format(
					getString(StringIds.lesson_msg_num_cards_colon),
					cardStore.getVisibleCount()));

			this.levelLabel.setText(String.format(
					getString(StringIds.lesson_msg_num_level_colon), 
					currentCard.box));                               

			// Update the style for the text
			switch (this.textAlignment) {
			case 1:
				// Update the gravity value for the labels (textAlign value changed to 1)
				this.questionLayout.setGravity(Gravity.CENTER);                        
				this.answerLayout.setGravity(Gravity.CENTER);
				break;

			case 2:
				// Update the gravity value for the labels (textAlign value changed to 2)
				this.questionLayout.setGravity(Gravity.RIGHT);                        
				this.answerLayout.setGravity(Gravity.RIGHT);
				break;

			default:
				// No alignment value was selected: no gravity
				this.questionLayout.setGravity(Gravity.NO_GRAVITY);                        
				this.answerLayout.setGravity(Gravity.NO_GRAVITY);                                        
				break;
			}

			String text = "";
			if (HtmlCheck.isHtml(currentCard.hint)) {
				questionView.loadData(currentCard.hint, "text/html", null);
			} else {
				// Plain text is wrapped as HTML: CR is dropped and LF becomes a line break.
				// "a\r\nb" shows as "a<br />b".
				text = "<html><body>" + currentCard.hint.replaceAll("\\r","").replaceAll("\\n","<br />") + "</body></html>";
				questionView.loadData(text, "text/html", null);
			}
			questionView.setClickable(true);
			if (visibleSide) {
				if (hasMultipleChoice) {
					// A wrong multiple choice answer only enables the false button
					if (!evaluateMultipleChoice()) {
						state = 2;
					}
				} else {
					if (HtmlCheck.isHtml(currentCard.source)) {
						solutionView.loadData(currentCard.source, "text/html", null);
					} else {
						text = "<html><body>" + currentCard.source.replaceAll("\\r","").replaceAll("\\n","<br />") + "</body></html>";
						solutionView.loadData(text, "text/html", null);
					}
					solutionView.setClickable(true);
					state = 0;
				}
			} else {
				// hasMultipleChoice is only recomputed here, on the question side. The answer side
				// uses the value from the last question shown.
				setupMultipleChoice();
				if (!hasMultipleChoice) {
					if (selectedLesson.selected) {
						solutionView.loadData("", "text/html", null);
					} else {
						text = "<html><body>" + getString(StringIds.lesson_solution) + "</body></html>";
						solutionView.loadData(text, "text/html", null);
					}
					solutionView.setClickable(true);
					answerLayout.setGravity(Gravity.CENTER);
				}
				state = 0;
			}
			updateAnswerButtons(visibleSide,(byte)state);				
			if (autoPlay ) {
				// With 2 or fewer visible cards the audio plays at once. Otherwise a timer is
				// started with 1000 ms length and 1000 ms interval.
				if (this.cardStore.getVisibleCount() <= 2) {
					playAudio(visibleSide);
				} else {
					mediaTimer = (new LessonHtmlAudioTimer(this, 1000L, 1000L, visibleSide)).start();
				}
			} else {
				if (slideshowMode) {
					mediaTimer = (new LessonHtmlSpeechTimer(this, 1000L, 1000L, visibleSide)).start();
				}
			}
		}
	}

	/**
	 * Helper method to show an error message.
	 * 
	 * @param title The title to display in the dialog message
	 * @param message The message to display in the dialog box
	 */
	private void showErrorDialog(String title, String message) {
		// Block advancing while the dialog is shown
		this.dialogShowing = true;

		// Create the listener for the click event
		LessonHtmlQuitClickListener exitForm = new LessonHtmlQuitClickListener(this);

		new AlertDialog.Builder(this).
		setTitle(title).
		setMessage(message).
		setNeutralButton(StringIds.button_ok, exitForm).
		create().show();
	}


	/**
	 * Helper method to show an informative message.
	 * 
	 * @param title The title to display in the dialog message
	 * @param message The message to display in the dialog box
	 */
	private void showInfoDialog(String title, String message) {
		// Block advancing while the dialog is shown
		this.dialogShowing = true;

		// Create the listener for the click event
		LessonHtmlExitClickListener exitForm = new LessonHtmlExitClickListener(this);

		new AlertDialog.Builder(this).
		setTitle(title).
		setMessage(message).
		setNeutralButton(StringIds.button_ok, exitForm).
		create().show();
	}

	/**
	 * Helper method to show an informative message with an OK button.
	 * 
	 * @param title The title to display in the dialog message
	 * @param message The message to display in the dialog box
	 */
	private void showDialogWithOk(String title, String message) {
		// Block advancing while the dialog is shown
		this.dialogShowing = true;

		// Create the listener for the click event
		LessonHtmlDismissClickListener dismissForm = new LessonHtmlDismissClickListener(this);

		new AlertDialog.Builder(this).
		setTitle(title).
		setMessage(message).
		setNeutralButton(StringIds.button_ok, dismissForm).
		create().show();
	}

	/**
	 * Helper method to hide or show the manual mode buttons.
	 * 
	 * @param showManualButtons If true, the manual buttons will be made visible. Otherwise, the buttons are hidden.
	 */
	void setManualButtons(boolean showManualButtons) {
		// Check which button to show
		if (showManualButtons) {
			this.buttonsLayout.setVisibility(android.view.View.VISIBLE);                
			this.slideshowButtonsLayout.setVisibility(android.view.View.GONE);
		} else {
			// Set the opposite values so the other buttons will show
			this.buttonsLayout.setVisibility(android.view.View.GONE);                
			// Only display the play/pause button in slideshow mode
			this.slideshowButtonsLayout.setVisibility(android.view.View.VISIBLE);                

			this.pauseButton.setVisibility(android.view.View.VISIBLE);
			this.continueButton.setVisibility(android.view.View.GONE);                
		}
	}

	/**
	 * Helper method to hide or show the answer buttons.
	 * 
	 * @param showButtons Whether to show the buttons. A value of false hides all the buttons.
	 * @param state 0 enables both buttons, 1 only the true button, 2 only the false button
	 */
	private void updateAnswerButtons(boolean showButtons, byte state) {
		// Check if no answer buttons should be displayed
		if (!selectedLesson.selected) {
			if (showButtons) {
				if (state > 0) {
					this.falseButton.setVisibility(android.view.View.VISIBLE);
					this.trueButton.setVisibility(android.view.View.VISIBLE);
					// state 1 just enables the true button, otherwise just the false button
					if (state == 1) {
						this.falseButton.setEnabled(false);
						this.trueButton.setEnabled(true);
					} else {
						this.falseButton.setEnabled(true);
						this.trueButton.setEnabled(false);					
					}
				} else {
					this.falseButton.setVisibility(android.view.View.VISIBLE);
					this.trueButton.setVisibility(android.view.View.VISIBLE);
					this.falseButton.setEnabled(true);
					this.trueButton.setEnabled(true);
				}
				this.editButton.setVisibility(android.view.View.GONE);
			} else {
				this.falseButton.setVisibility(android.view.View.GONE);
				this.trueButton.setVisibility(android.view.View.GONE);
				this.editButton.setVisibility(android.view.View.VISIBLE);
			}
		}
	}

	/**
	 * Helper method to load the next card in the lesson
	 */
	private void loadNextCard() {
		// Now load the card
		try {
			// If this throws, currentCard keeps its previous value.
			currentCard = cardStore.createDefaultCard();
		} catch (Exception ex) {
			ex.printStackTrace();
			showErrorDialog(getString(StringIds.edit_errormsg_title),getString(StringIds.lesson_msg_error_get_card_try_again));
		}
	}


	/**
	 * Helper method to open an image stored in the media folder and display it.
	 * 
	 * @param openSolution Whether to open the front (false) or back (true) of the open card
	 */
	private void openPicture(Boolean openSolution) {
		// Check if the solution should be opened
		String imagePathFile;

		if (!this.dialogShowing) {
			if (openSolution) {
				// Open the picture from the solution
				if (currentCard.answerImageFile.length() < 32) return;

				imagePathFile = currentCard.answerImageFile;
			} else {
				// Open the picture from the question
				if (currentCard.front.length() < 32) return;

				imagePathFile = currentCard.front;
			}

			// Define the full path for the picture and check if the file exists
			File imagesFolder   = new File(DataUtils.getMediaDir(this, this.mediaFolder));
			// Card fields hold paths relative to the lesson's media folder.
			File picturePath    = new File(imagesFolder.getAbsolutePath() + "/" + imagePathFile);
			if (picturePath.exists() && picturePath.canRead()) {
				// Block advancing while the image screen is shown
				this.dialogShowing = true;

				// Open the image screen
				Intent metadataForm;
				metadataForm = new Intent(this, MemoStep6Image.class);                

				metadataForm.putExtra("filePath", picturePath.getAbsolutePath());

				try {
					// Request 11 marks the image screen. onActivityResult clears dialogShowing and
					// onResume keeps the card.
					startActivityForResult(metadataForm, 11);

					overridePendingTransition(AnimResources.fade_in_from_left, AnimResources.fade_out_right);

				} catch (Exception ex) {
					this.dialogShowing = false;
				}
			} else {
				showDialogWithOk(getString(StringIds.edit_errormsg_title), getString(StringIds.edit_msg_picture_or_file_not_existing));                        
			}
		}
	}

	/**
	 * Helper method to play the audio file of the card. If the card has no
	 * audio file, the text is spoken instead.
	 * 
	 * @param answer Whether to play the answer (true) or the question (false)
	 */
	void playAudio(boolean answer) {
		if (this.audioPlayer != null) {
			String audioFile;

			if (answer) {
				if (currentCard.answerAudioFile.length() < 32) {
					speakText(answer);
					return;
				}
				audioFile = currentCard.answerAudioFile;
			} else {
				if (currentCard.questionAudioFile.length() < 32) {
					speakText(answer);
					return;
				}
				audioFile = currentCard.questionAudioFile;
			}

			// Set during playback so advanceCardState skips ticks. The finally block clears it
			// even if play throws.
			this.dialogShowing = true;
			try {
				this.audioPlayer.play(audioFile, this);
			} finally {
				this.dialogShowing = false;
			}
		}
	}

	/**
	 * Helper method to read the settings for the lesson.
	 */
	final void loadSettings() {
		SharedPreferences preferences = MemoStep6Settings.getSettings(this);

		String alignment = preferences.getString("text_alignment", "left");
		if (alignment.equalsIgnoreCase("center")) {
			textAlignment = 1;
		} else if (alignment.equalsIgnoreCase("right")) {
			textAlignment = 2;
		} else {
			textAlignment = 0;
		}

		// A stored value that is not a number makes parseInt throw NumberFormatException.
		questionFontSize = Integer.parseInt(preferences.getString("font_size_question", Integer.toString(defaultFontSize)));
		answerFontSize = Integer.parseInt(preferences.getString("font_size_answer", Integer.toString(defaultFontSize)));
		autoPlay = preferences.getBoolean("audio_autoplay", false);
		// Stored in seconds: "5" gives 5000 ms.
		slideshowDelay = Long.parseLong(preferences.getString("slideshow_speed", "5")) * 1000L;
		ttsEnabled = false;
	}

	/**
	 * Helper method to speak the card contents using the Text To Speech
	 * library.
	 * 
	 * This is used on an alternative to playing audio recordings.
	 * 
	 * @param answer Whether the answer (true) or the question (false) is spoken.
	 * Nothing is spoken if the spoken mode is not used.
	 */
	final void speakText(boolean answer) {
		// Check if the Text to Speech option can be tested
		if ((this.ttsEnabled) && (currentCard != null)) {
			// Determine if the answer is being spoken or the question
			if ( answer) {
				if (currentCard.source.length() < 1) return;

				// The answer is spoken with Locale.US and the question with Locale.GERMAN. Each
				// call creates its own speaker and shuts it down in finally.
				Speaker ourSpeaker = new Speaker(this, Locale.US);
				try {
					ourSpeaker.speak(currentCard.source);
				} finally {
					ourSpeaker.shutdown();
				}
			} else {
				if (currentCard.hint.length() < 1) return;

				Speaker ourSpeaker = new Speaker(this, Locale.GERMAN);
				try {
					ourSpeaker.speak(currentCard.hint);
				} finally {
					ourSpeaker.shutdown();
				}                        

			}
		}
	}

	/**
	 * Helper method to (re)start the slideshow timer.
	 * 
	 */
	final void startSlideshowTimer() {
		int number = cardStore.getVisibleCount();
		
		// Only one slideshow timer may tick at a time, so a running one is cancelled first.
		// stopSlideshow marks the show paused, which the lines at the end undo.
		if (slideshowTimer != null) {
			stopSlideshow();
		}
		// Start a CountDownTimer to call back our code at regular intervals
		long timerMax = number * 1000 * this.slideshowDelay * 2L * 10000L <= Long.MAX_VALUE
				? 1000L * (number * 1000 * this.slideshowDelay * 2L) : 100000000L;
		
		// Start the new timer
		this.slideshowTimer = (new LessonTickTimer(this, timerMax, this.slideshowDelay)).start();

		// Show the pause button (so slideshow can be stopped)
		this.slideshowPaused  = false;
		this.pauseButton.setVisibility(android.view.View.VISIBLE);
		this.continueButton.setVisibility(android.view.View.GONE);        
	}

	/**
	 * Helper method to show a message with an OK button.
	 * 
	 * @param title The title to display in the dialog message
	 * @param message The message to display in the dialog box
	 */
	final void showDialogMessage(String title, String message) {
		// Block advancing while the dialog is shown
		this.dialogShowing = true;

		// Create the listener for the click event
		LessonFinishListener finishForm = new LessonFinishListener(this);

		new AlertDialog.Builder(this).
		setTitle(title).
		setMessage(message).
		setNeutralButton(StringIds.button_ok, finishForm).
		create().show();
	}

	/**
	 * Helper method to advance the card after a question is answered.
	 * 
	 * @param answeredWrong Whether the answer was wrong (true) or right (false)
	 */
	final void updateCard(boolean answeredWrong) {
		// Now load the card
		try {
			// A null result is treated by showCard as the end of the lesson. If this throws,
			// currentCard keeps its previous value.
			currentCard = cardStore.advance(currentCard, answeredWrong);
		} catch (Exception e) {
			e.printStackTrace();
			showErrorDialog(getString(StringIds.edit_errormsg_title),getString(StringIds.lesson_msg_error_actualice_card_try_again));
		}
	}

	/**
	 * Helper method to pause the slideshow timer.
	 * 
	 */
	private void stopSlideshow() {
		// Stop current timer and show continue button
		if (this.slideshowTimer != null ) {
			slideshowTimer.cancel();
			slideshowTimer = null;
		}

		// Update status flag                
		this.slideshowPaused = true;

		// Show the continue button
		this.pauseButton.setVisibility(android.view.View.GONE);
		this.continueButton.setVisibility(android.view.View.VISIBLE);        
	}

	/**
	 * Helper method to hide or show the multiple choice buttons.
	 * 
	 * @param showChoices If true, the multiple choice buttons will be made visible. Otherwise, the buttons are hidden.
	 */
	private void setMultipleChoiceVisible(boolean showChoices) {
		// Check which button to show
		if (showChoices) {
			multipleChoiceLayout.setVisibility(android.view.View.VISIBLE);  

			answerBox1.setVisibility(android.view.View.VISIBLE);  
			answerBox2.setVisibility(android.view.View.VISIBLE);  
			answerBox3.setVisibility(android.view.View.VISIBLE);  
			answerBox4.setVisibility(android.view.View.VISIBLE);  
			answerBox5.setVisibility(android.view.View.VISIBLE);  
			answerBox6.setVisibility(android.view.View.VISIBLE);  
			answerBox7.setVisibility(android.view.View.VISIBLE);  
			answerBox8.setVisibility(android.view.View.VISIBLE);  

			answerBox1.setEnabled(true);  
			answerBox2.setEnabled(true);  
			answerBox3.setEnabled(true);  
			answerBox4.setEnabled(true);  
			answerBox5.setEnabled(true);  
			answerBox6.setEnabled(true);  
			answerBox7.setEnabled(true);  
			answerBox8.setEnabled(true);  

			answerBox1.setTag(Boolean.valueOf(false));   
			answerBox2.setTag(Boolean.valueOf(false));  
			answerBox3.setTag(Boolean.valueOf(false));
			answerBox4.setTag(Boolean.valueOf(false));
			answerBox5.setTag(Boolean.valueOf(false));
			answerBox6.setTag(Boolean.valueOf(false));
			answerBox7.setTag(Boolean.valueOf(false));
			answerBox8.setTag(Boolean.valueOf(false));

			answerBox1.setChecked(false);  
			answerBox2.setChecked(false);  
			answerBox3.setChecked(false);
			answerBox4.setChecked(false);
			answerBox5.setChecked(false);
			answerBox6.setChecked(false);
			answerBox7.setChecked(false);
			answerBox8.setChecked(false);

			this.solutionView.setVisibility(android.view.View.GONE);  
			
		} else {
			multipleChoiceLayout.setVisibility(android.view.View.GONE);  

			answerBox1.setVisibility(android.view.View.GONE);  
			answerBox2.setVisibility(android.view.View.GONE);  
			answerBox3.setVisibility(android.view.View.GONE);  
			answerBox4.setVisibility(android.view.View.GONE);  
			answerBox5.setVisibility(android.view.View.GONE);  
			answerBox6.setVisibility(android.view.View.GONE);  
			answerBox7.setVisibility(android.view.View.GONE);  
			answerBox8.setVisibility(android.view.View.GONE);  

			this.solutionView.setVisibility(android.view.View.VISIBLE);  
		}
	}

	/**
	 * Helper method to show the next card (card part).
	 * 
	 */
	final void advanceCardState() {
		// Prevent advancing while a dialog is showing
		if (!this.dialogShowing) {
			// cardSide cycles 0 -> 1 -> 0. Side 0 grades the current card as right and shows the
			// next question; side 1 shows the answer of the same card. While dialogShowing is set
			// nothing happens and cardSide is left unchanged.
			switch (cardSide) {
			case 0:
				// Update the card as answered right
				updateCard(false);

				// Show the question of the current card
				showCard(false);                          
				break;

			case 1:
				// Show the answer now
				showCard(true);
				break;                        
			}

			// Update the card side (question/answer) being displayed
			cardSide++;

			// Start again with the question
			if (cardSide > 1) {
				cardSide = 0;
			}
		}
	}

	private void clearChoices() {
		answerBox1.setBackgroundColor(Color.WHITE);
		answerBox2.setBackgroundColor(Color.WHITE);
		answerBox3.setBackgroundColor(Color.WHITE);
		answerBox4.setBackgroundColor(Color.WHITE);
		answerBox5.setBackgroundColor(Color.WHITE);
		answerBox6.setBackgroundColor(Color.WHITE);
		answerBox7.setBackgroundColor(Color.WHITE);
		answerBox8.setBackgroundColor(Color.WHITE);
		answerBox1.setText("");
		answerBox2.setText("");
		answerBox3.setText("");
		answerBox4.setText("");
		answerBox5.setText("");
		answerBox6.setText("");
		answerBox7.setText("");
		answerBox8.setText("");

		answerBox1.setChecked(false);
		answerBox2.setChecked(false);
		answerBox3.setChecked(false);
		answerBox4.setChecked(false);
		answerBox5.setChecked(false);
		answerBox6.setChecked(false);
		answerBox7.setChecked(false);
		answerBox8.setChecked(false);
	}
		
	/**
	 * Shows the multiple choice options if the answer of the current card holds them.
	 * 
	 * @return true if the card is a multiple choice card
	 */
	private boolean setupMultipleChoice() {
		boolean returnVal = false;
		String fieldVal = currentCard.source.trim();
		String optionText = "";
		String[] answerArray= {};
		boolean beschriftungDa = false;

		hasMultipleChoice = false;

		clearChoices();
		// All boxes are hidden first, so afterwards only boxes filled below are visible.
		// evaluateMultipleChoice relies on this to ignore unused boxes.
		setMultipleChoiceVisible(false);

		// Check whether the answer holds multiple choice options
		if (fieldVal.length() > 0) {
			// Options written as {*#...#*} or {*>...<*}
			if ((fieldVal.startsWith("{*#") && fieldVal.indexOf("#*}") >= 3)
					|| (fieldVal.startsWith("{*>") && fieldVal.indexOf("<*}") >= 3)) {
				hasMultipleChoice = true;
			}
			// Options written one per line as {#...#} or {>...<}
			if ((!hasMultipleChoice && fieldVal.startsWith("{#") && fieldVal.indexOf("#}") >= 2)
					|| (fieldVal.startsWith("{>") && fieldVal.indexOf("<}") >= 2)) {
				hasMultipleChoice = true;
				beschriftungDa = true;
			}
		}

		if (!beschriftungDa) {
			// The starred form is reduced to the plain braces, so both forms split the same way.
			// Example: "{*#A#*}{*>B<*}" becomes "{#A#}{>B<}".
			fieldVal = fieldVal.replace("{*", "{").replace("*}", "}");
		}

		if (hasMultipleChoice) {
			solutionView.setVisibility(android.view.View.GONE);
			multipleChoiceLayout.setVisibility(android.view.View.VISIBLE);

			// Everything before the first '{' and after the last '}' is dropped before splitting.
			optionText = fieldVal.substring(fieldVal.indexOf("{"));
			optionText = optionText.substring(0, optionText.lastIndexOf("}")+1);
				if (beschriftungDa) {
					// one answer option per line
					if ((optionText.indexOf("\r")>5) && (optionText.indexOf("\n")>6)) {
						optionText = optionText.replaceAll("\\r","");
					}
					if (optionText.indexOf("\r")>5) {
						answerArray = optionText.split("\\r");
					} else {
					 answerArray = optionText.split("\\n");
					}
				} else {
					if ((optionText.indexOf("\r")>5) && (optionText.indexOf("\n")>6)) {
						optionText = optionText.replaceAll("\\r","");
					}
					if (optionText.indexOf("\r")>5) {
						// Splitting on '}', the line break and '{' separates options written on a
						// single line. "{#A#}{>B<}" yields "", "#A#", "", ">B<".
						answerArray = optionText.split("[}\\r{]");
					} else {
						answerArray = optionText.split("[}\\n{]");
					}
				}

			if (answerArray.length > 0) {
				Random random = new Random();
				int[] previousAnswer = {-1,-1,-1,-1,-1,-1,-1,-1};
				int stringpos = 0;

				for (int it = 0; it < answerArray.length; it++) {
					answerArray[it] = answerArray[it].trim();
					if (answerArray[it].length() > 0) {
						// Restore the braces removed by the split
						if (answerArray[it].length() > 2 && !answerArray[it].startsWith("{")) {
							answerArray[it] = "{" + answerArray[it];
						}
						if (answerArray[it].length() > 2 && !answerArray[it].endsWith("}")) {
							answerArray[it] = answerArray[it] + "}";
						}
						// Keep only the lines holding an answer option
						if ((answerArray[it].startsWith("{#") || answerArray[it].startsWith("{>"))
								&& answerArray[it].length() > 4) {
							answerArray[stringpos] = answerArray[it].trim();
							stringpos+= 1;
						}
					}
				}
				String[] answers = new String[stringpos];
				for (int it = 0; it < answers.length; it++) {
					answers[it] = answerArray[it];
				}

				int randomNum = 0;
				int shownCount = 0;
				// At most eight options are shown, one per check box (previousAnswer has eight slots). Any
				// further options are dropped.
				for (int optionIndex = 0; optionIndex < answers.length && optionIndex <= previousAnswer.length-1; optionIndex++) {
					if (answers.length > 1) {
						// Pick an option that has not been shown yet
						boolean unusedIndex;
						// Rejection sampling: draw until the index is not yet in previousAnswer. This
						// always ends because optionIndex < answers.length, so at least one index
						// is still unused. The initial -1 entries never match a nextInt result.
						// With a single option the loop is skipped and randomNum stays 0.
						do {
							randomNum = random.nextInt(answers.length);
							if (randomNum > answers.length - 1) {
								randomNum = answers.length-1;
							}

							unusedIndex = 	(randomNum 	!= previousAnswer[0]) 
									& (randomNum 	!= previousAnswer[1]) 
									& (randomNum 	!= previousAnswer[2]) 
									& (randomNum 	!= previousAnswer[3]) 
									& (randomNum 	!= previousAnswer[4]) 
									& (randomNum 	!= previousAnswer[5]) 
									& (randomNum 	!= previousAnswer[6]) 
									& (randomNum 	!= previousAnswer[7]);
						} while (!unusedIndex);
					}
					previousAnswer[optionIndex] = randomNum;

					if ((previousAnswer[optionIndex] >= 0) & (previousAnswer[optionIndex] < answers.length)
							&& answers[previousAnswer[optionIndex]].length()>0) {
						optionText = answers[previousAnswer[optionIndex]];

						// Options marked with # are the correct ones
						boolean correct = optionText.startsWith("{#");
						// Example: "{#Berlin#}" becomes "Berlin". Options that are empty after
						// stripping fill no box.
						optionText = optionText.replace("{#", "").replace("#}", "").replace("{>", "").replace("<}", "").trim();

						if (optionText.length() > 0) {
							// shownCount only grows for non-empty options, so boxes 1..n are
							// filled without gaps, whatever order the random picks come in.
							switch (++shownCount) {
							case (1):
								answerBox1.setVisibility(android.view.View.VISIBLE);  
								answerBox1.setEnabled(true);  
								answerBox1.setBackgroundColor(Color.WHITE);
								answerBox1.setChecked(false);
								answerBox1.setText(optionText);  
								answerBox1.setTag(Boolean.valueOf(correct));  
								break;
							case (2):
								answerBox2.setVisibility(android.view.View.VISIBLE);  
								answerBox2.setEnabled(true);  
								answerBox2.setBackgroundColor(Color.WHITE);
								answerBox2.setChecked(false);
								answerBox2.setText(optionText);  
								answerBox2.setTag(Boolean.valueOf(correct));  
								break;
							case (3):
								answerBox3.setVisibility(android.view.View.VISIBLE);  
								answerBox3.setEnabled(true);  
								answerBox3.setBackgroundColor(Color.WHITE);
								answerBox3.setChecked(false);
								answerBox3.setText(optionText); 
								answerBox3.setTag(Boolean.valueOf(correct));  
								break;
							case (4):
								answerBox4.setVisibility(android.view.View.VISIBLE);  
								answerBox4.setEnabled(true);  
								answerBox4.setBackgroundColor(Color.WHITE);
								answerBox4.setChecked(false);
								answerBox4.setText(optionText); 
								answerBox4.setTag(Boolean.valueOf(correct));  
								break;
							case (5):
								answerBox5.setVisibility(android.view.View.VISIBLE);  
								answerBox5.setEnabled(true);  
								answerBox5.setBackgroundColor(Color.WHITE);
								answerBox5.setChecked(false);
								answerBox5.setText(optionText); 
								answerBox5.setTag(Boolean.valueOf(correct));  
								break;
							case (6):
								answerBox6.setVisibility(android.view.View.VISIBLE);  
								answerBox6.setEnabled(true);  
								answerBox6.setBackgroundColor(Color.WHITE);
								answerBox6.setChecked(false);
								answerBox6.setText(optionText); 
								answerBox6.setTag(Boolean.valueOf(correct));  
								break;
							case (7):
								answerBox7.setVisibility(android.view.View.VISIBLE);  
								answerBox7.setEnabled(true);  
								answerBox7.setBackgroundColor(Color.WHITE);
								answerBox7.setChecked(false);
								answerBox7.setText(optionText); 
								answerBox7.setTag(Boolean.valueOf(correct));  
								break;
							case (8):
								answerBox8.setVisibility(android.view.View.VISIBLE);  
								answerBox8.setEnabled(true);  
								answerBox8.setBackgroundColor(Color.WHITE);
								answerBox8.setChecked(false);
								answerBox8.setText(optionText); 
								answerBox8.setTag(Boolean.valueOf(correct));  
								break;
							default:
								break;
							}
						}
					}
				}
			}
			// True whenever option markers were found, even if no box ended up filled.
			returnVal = true;
		}
		return returnVal;
	}
	
	/**
	 * Marks the correct and the wrongly checked multiple choice options.
	 * 
	 * @return true if all options were answered correctly
	 */
	private Boolean evaluateMultipleChoice() {
		Boolean returnVal = true;
		boolean checkedRight = true;
		// Entries start as true, so hidden boxes never make the result false.
		boolean[] checkVal = {true,true,true,true,true,true,true,true};
		int colorGruen = Color.rgb(128, 255, 128);
		int colorRot = Color.rgb(255, 183, 183);

		// A visible box always carries a Boolean tag (set in setupMultipleChoice or
		// setMultipleChoiceVisible); the casts below depend on that. Correct options turn green
		// whether checked or not, and wrongly checked ones turn red. A box counts as right when
		// its checked state matches its tag. Boxes are then disabled so the answer cannot change.
		if (answerBox1.getVisibility() == android.view.View.VISIBLE) {  
			if ((Boolean) answerBox1.getTag()) {
				answerBox1.setBackgroundColor(colorGruen);
			} else {
				if (answerBox1.isChecked()) {
					answerBox1.setBackgroundColor(colorRot);
				}
			}
			checkVal[0] = (((Boolean) answerBox1.getTag() && answerBox1.isChecked())
					|| !(Boolean) answerBox1.getTag() && !answerBox1.isChecked());
			answerBox1.setEnabled(false);
		}

		if (answerBox2.getVisibility() == android.view.View.VISIBLE) {  
			if ((Boolean) answerBox2.getTag()) {
				answerBox2.setBackgroundColor(colorGruen);
			} else {
				if (answerBox2.isChecked()) {
					answerBox2.setBackgroundColor(colorRot);
				}
			}
			checkedRight = ((Boolean) answerBox2.getTag() & answerBox2.isChecked());
			checkVal[1] = (!(Boolean) answerBox2.getTag() & !answerBox2.isChecked()) | checkedRight;
			answerBox2.setEnabled(false);
		}

		if (answerBox3.getVisibility() == android.view.View.VISIBLE) {  
			if ((Boolean) answerBox3.getTag()) {
				answerBox3.setBackgroundColor(colorGruen);
			} else {
				if (answerBox3.isChecked()) {
					answerBox3.setBackgroundColor(colorRot);
				}
			}
			checkedRight = ((Boolean) answerBox3.getTag() & answerBox3.isChecked());		
			checkVal[2] = (!(Boolean) answerBox3.getTag() & !answerBox3.isChecked()) | checkedRight;
			answerBox3.setEnabled(false);
		}

		if (answerBox4.getVisibility() == android.view.View.VISIBLE) {  
			if ((Boolean) answerBox4.getTag()) {
				answerBox4.setBackgroundColor(colorGruen);
			} else {
				if (answerBox4.isChecked()) {
					answerBox4.setBackgroundColor(colorRot);
				}
			}
			checkedRight = ((Boolean) answerBox4.getTag() & answerBox4.isChecked());		
			checkVal[3] = (!(Boolean) answerBox4.getTag() & !answerBox4.isChecked()) | checkedRight;
			answerBox4.setEnabled(false);
		}

		if (answerBox5.getVisibility() == android.view.View.VISIBLE) {  
			if ((Boolean) answerBox5.getTag()) {
				answerBox5.setBackgroundColor(colorGruen);
			} else {
				if (answerBox5.isChecked()) {
					answerBox5.setBackgroundColor(colorRot);
				}
			}
			checkedRight = ((Boolean) answerBox5.getTag() & answerBox5.isChecked());
			checkVal[4] = (!(Boolean) answerBox5.getTag() & !answerBox5.isChecked()) | checkedRight;
			answerBox5.setEnabled(false);
		}
		
		if (answerBox6.getVisibility() == android.view.View.VISIBLE) {  
			if ((Boolean) answerBox6.getTag()) {
				answerBox6.setBackgroundColor(colorGruen);
			} else {
				if (answerBox6.isChecked()) {
					answerBox6.setBackgroundColor(colorRot);
				}
			}
			checkedRight = ((Boolean) answerBox6.getTag() & answerBox6.isChecked());
			checkVal[5] = (!(Boolean) answerBox6.getTag() & !answerBox6.isChecked()) | checkedRight;
			answerBox6.setEnabled(false);
		}
		
		if (answerBox7.getVisibility() == android.view.View.VISIBLE) {  
			if ((Boolean) answerBox7.getTag()) {
				answerBox7.setBackgroundColor(colorGruen);
			} else {
				if (answerBox7.isChecked()) {
					answerBox7.setBackgroundColor(colorRot);
				}
			}
			checkedRight = ((Boolean) answerBox7.getTag() & answerBox7.isChecked());
			checkVal[6] = (!(Boolean) answerBox7.getTag() & !answerBox7.isChecked()) | checkedRight;
			answerBox7.setEnabled(false);
		}
		
		if (answerBox8.getVisibility() == android.view.View.VISIBLE) {  
			if ((Boolean) answerBox8.getTag()) {
				answerBox8.setBackgroundColor(colorGruen);
			} else {
				if (answerBox8.isChecked()) {
					answerBox8.setBackgroundColor(colorRot);
				}
			}
			checkedRight = ((Boolean) answerBox8.getTag() & answerBox8.isChecked());
			checkVal[7] = (!(Boolean) answerBox8.getTag() & !answerBox8.isChecked()) | checkedRight;
			answerBox8.setEnabled(false);
		}

		for (boolean element : checkVal) {
			if (!element) {
				returnVal = false;
			}
		}
		return returnVal;
	}

	/**
	 * Shows an error message if no cards can be found.
	 * 
	 */
	void showNoCardsDialog() {
		// Block advancing while the dialog is shown
		this.dialogShowing = true;
		new AlertDialog.Builder(this).
		setTitle(getString(StringIds.lesson_no_flashcard_available_title)).
		setMessage(getString(StringIds.lesson_no_flashcard_available)).
		setNeutralButton(getString(StringIds.button_ok), new LessonHtmlExitClickListener(this)).
		create().show();
	}

	/**
	 * Method used to handle the return from the settings, edit and image screens.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageIntent) {
		// Call the base method too
		super.onActivityResult(requestCode, resultCode, imageIntent);

		// Set the form as opening again
		this.dialogShowing = false;
		// Only a return from settings sets this back to true.
		this.settingsChanged = false; // set to true if return from settings

		switch (requestCode) {
		// If they changed the settings, update
		case 1: 
			// Case 1 falls into case 2, so after returning from settings lastRequestCode reads 2,
			// not 1.
			lastRequestCode = 1;
			this.settingsChanged = true;
			loadSettings();
			// falls through
		case 2:
			lastRequestCode = 2;
			if (resultCode == Activity.RESULT_OK) {
				// A new card is loaded only when the called screen returned RESULT_OK.
				loadNextCard();
			}
			break;
			
		case 11: 
			lastRequestCode = 11;
			break;
		}

		// The platform calls onResume right after this method, and its restore branch runs the
		// same steps again. startSlideshowTimer cancels any running timer, so this leaves only
		// one.
		setManualButtons(!selectedLesson.selected);
		if (selectedLesson.selected)  {
			if (!this.slideshowPaused) {
				this.cardSide = 1;
				startSlideshowTimer();
			} else {
				this.pauseButton.setVisibility(android.view.View.GONE);
				this.continueButton.setVisibility(android.view.View.VISIBLE);
			}
		} else {
			if (lastRequestCode != 11) {
				showCard(solutionShown);
			}
		}
	}

}
