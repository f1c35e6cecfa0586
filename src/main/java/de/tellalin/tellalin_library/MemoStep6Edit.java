/*
 * An Android activity for writing a new flash card or editing an existing one: question and answer
 * text, an optional multiple-choice list of up to eight answers, and a picture and an audio file
 * for each side. onCreate loads the stored selection and preferences and binds the views. It then
 * either loads a card through StudySession and shows it, or starts from an empty card. Click, key,
 * focus and touch callbacks keep the save and remove buttons in step with what the form holds.
 * Picked or photographed media come back through onActivityResult, are copied into the media
 * directory under a 32-character random name and recorded on currentCard; most checks treat a name
 * shorter than 32 characters as no file. HTML cards are rendered through this class's own
 * ImageGetter and TagHandler, their image tags are collected in order so saving can write them
 * back, and saving either updates the loaded card and closes or adds a new card and clears the
 * form.
 */
package de.tellalin.tellalin_library;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import java.util.UUID;

import org.xml.sax.XMLReader;

public class MemoStep6Edit extends MemoStep6Base implements Html.ImageGetter, Html.TagHandler, View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, View.OnTouchListener
{
	// swipe thresholds in pixels
	private int					swipeMaxVertical	= 60;
	/**
	 * onTouch ignores a release more than swipeMaxVertical pixels above or below its start, and
	 * needs more than swipeMinDistance pixels of sideways travel to flip; at 3 pixels almost any
	 * sideways movement counts.
	 */
	private int					swipeMinDistance	= 3;

	/**
	 * Both are read from the default shared preferences by loadSettings; rootDir goes to
	 * DataUtils.getMediaDir wherever media files are located, databaseName only to the
	 * StudySession built in onCreate.
	 */
	private String				databaseName		= "";
	private String				rootDir				= "";

	// UI
	private TextView			questionText;
	private TextView			answerText;
	private TextView			answerText1;
	private TextView			answerText2;
	private TextView			answerText3;
	private TextView			answerText4;
	private TextView			answerText5;
	private TextView			answerText6;
	private TextView			answerText7;
	private TextView			answerText8;
	private CheckBox			answerCheck1;
	private CheckBox			answerCheck2;
	private CheckBox			answerCheck3;
	private CheckBox			answerCheck4;
	private CheckBox			answerCheck5;
	private CheckBox			answerCheck6;
	private CheckBox			answerCheck7;
	private CheckBox			answerCheck8;
	private Button				mcButton;
	Button						saveButton;
	private Button				deleteCardButton;
	private Button				addPictureButton;
	private Button				removePictureButton;
	private Button				addAudioButton;
	private Button				removeAudioButton;
	private LinearLayout		mediaButtonsLayout;
	private TextView			headerText;
	private LinearLayout		mcLayout;
	private ScrollView			scrollView;
	private ViewFlipper			viewFlipper;
	ImageView					questionImage;
	ImageView					answerImage;
	private ImageView			questionPlayIcon;
	private ImageView			answerPlayIcon;
	private LinearLayout		questionMediaLayout;
	private LinearLayout		answerMediaLayout;

	private String				tempText			= "";

	Context						context;

	// options
	private int					imageHeight			= 32;
	/**
	 * These flags choose between the system content pickers and FileExplorer. loadPreferences sets
	 * both from the inverted internal_explorer preference, and onActivityResult reads them to
	 * decide how to take the file out of the returned Intent.
	 */
	boolean						useSystemImagePicker = true;
	boolean						useSystemAudioPicker = true;

	/**
	 * Selection loaded by loadSettings. lastModified > 0 together with frontType == 0 is the test
	 * used throughout for editing an existing card instead of adding new ones.
	 */
	private SelectionState		course				= null;

	/**
	 * Opened in onCreate and closed in onDestroy; every load, duplicate check, update and add goes
	 * through it.
	 */
	StudySession				cardStore			= null;
	/**
	 * The card being edited or built. Its media fields hold names relative to the media directory,
	 * and the Backup fields receive the previous name when onActivityResult replaces one.
	 */
	Card						currentCard			= null;
	private AudioPlayer			soundPlayer			= null;

	private String				unusedText			= "";
	private boolean				unusedFlag			= true;

	/**
	 * 0 means left or no gravity, 1 center, 2 right, taken from the text_alignment preference and
	 * applied in showCard.
	 */
	private byte				textAlignment		= 0;
	private int					questionFontSize	= 18;
	private int					answerFontSize		= 18;
	private boolean				audioAutoplay		= false;
	private boolean				speechEnabled		= false;
	private boolean				addSwappedCard		= false;
	private boolean 			singleViewPerSite	= false;
	private boolean 			pendingFlag			= true;

	/**
	 * Set by applyCardMode and fillAnswersFromText when the stored answer uses the brace markup.
	 * While it is true the answer appears in the multiple-choice rows, and showCard leaves
	 * answerText's gravity and size alone.
	 */
	boolean 					isTaggedCard		= false;

	/**
	 * Raw "<img ...>" tags of the current card's HTML sides, in order. restoreImageTags
	 * matches them by index.
	 */
	private List 				questionImageTags	= null;
	/**
	 * Filled by extractImageTags for the answer side; saveCard hands it to restoreImageTags
	 * through the isQuestion flag.
	 */
	private List 				answerImageTags		= null;

	/**
	 * Taken from the fromAdministration Intent extra. When editing, it shows the delete button,
	 * and it also gates the save button label in updateSaveButtonText.
	 */
	private boolean 			fromAdministration	= false;
	/**
	 * Position of the last ACTION_DOWN seen by onTouch, compared against ACTION_UP to detect a
	 * swipe.
	 */
	private float 				touchStartX			= 0;
	private float 				touchStartY			= 0;

	/**
	 * Side targeted by picture and audio actions. onClick sets it from the tapped icon before the
	 * menus run, and onActivityResult stores a returned file on that side.
	 */
	boolean 					answerSide			= false;

	/**
	 * decode image file to Bitmap,
	 * downsampled when larger than 1800 pixels and further on small displays
	 * @param imagePath - source
	 * @return adapted resolution image
	 */
	private Bitmap decodeSampledBitmap(String imagePath)
	{
		// inSampleSize starts at 1 so an image within the limits is decoded at full size.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		options.inPurgeable = true;
		options.inInputShareable = true;
		// The first pass only fills outWidth and outHeight; no pixels are allocated.
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(imagePath, options);

		// The sample size grows in powers of two until both sampled edges are at most 1800, with 8
		// as the cap. For example, 4000x3000 gives 2 (2000x1500 is still too wide) and then 4
		// (1000x750).
		if(options.outWidth > 1800 || options.outHeight > 1800)
			options.inSampleSize = 2;


		if( ((options.outWidth) / options.inSampleSize) > 1800 || ((options.outHeight) / options.inSampleSize) > 1800)
			options.inSampleSize = 4;

		if( ((options.outWidth) / options.inSampleSize) > 1800 || ((options.outHeight) / options.inSampleSize) > 1800)
			options.inSampleSize = 8;

		// An image that already needed sampling is sampled twice as hard when the display area is
		// at most 200,000 pixels. For example, 480x320 = 153,600 turns a size of 4 into 8.
		if(options.inSampleSize > 1)
		{
			if( getWindowManager().getDefaultDisplay().getWidth() * getWindowManager().getDefaultDisplay().getHeight()  <= 100 * 1000
					|| getWindowManager().getDefaultDisplay().getWidth() * getWindowManager().getDefaultDisplay().getHeight() <= 200 * 1000)
				options.inSampleSize = options.inSampleSize * 2;
		}


			// The second pass decodes the pixels with the chosen sample size.
			options.inJustDecodeBounds = false;
			options.inDither = false;
			options.inScaled = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			return BitmapFactory.decodeFile(imagePath, options);
	}

	/**
	 * Returns the span of the given class whose flags are exactly SPAN_MARK_MARK, searching from
	 * the end of the getSpans result, and null when none matches. applyStrike uses it to find the
	 * zero-length marker that an opening tag left behind.
	 */
	private Object findLastSpan(Editable editable, Class objectClass)
	{
		Object[] spans = editable.getSpans(0, editable.length(), objectClass);
		if(spans.length == 0)
			return null;
		for(int i = spans.length; i > 0; i--)
		{
			if(editable.getSpanFlags(spans[i - 1]) == Spannable.SPAN_MARK_MARK)
				return spans[i - 1];
		}
		return null;
	}

	/**
	 * read image source path from Uri
	 * @param contentUri - Uri
	 * @return file path or empty string
	 */
	private String getPathFromUri(Uri contentUri)
	{
		String[] proj =
		{ MediaStore.Images.Media.DATA };
		try{
			// managedQuery ties the cursor to this activity. An empty result makes getString throw
			// after moveToFirst fails, and the catch turns that, like any other failure, into an
			// empty string.
			Cursor cursor = managedQuery(contentUri, proj, null, null, null);
			if(cursor != null)
			{
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				return cursor.getString(column_index);
			}
		}catch(Exception ex){}
		return "";
	}

	/**
	 * Looks up every view of the current content view into the fields and registers this activity
	 * as listener. It must run after each setContentView, as in onCreate and in loadPreferences
	 * when the layout is swapped, or the fields keep pointing at the old views.
	 */
	private void bindViews()
	{
		mcButton = (Button)findViewById(R.id.edit_cmdMc);
		saveButton = (Button)findViewById(R.id.edit_cmdSave);
		deleteCardButton = (Button)findViewById(R.id.edit_cmdDeleteCard);
		addPictureButton = (Button)findViewById(R.id.edit_cmdAddPicture);
		removePictureButton = (Button)findViewById(R.id.edit_cmdRemovePicture);
		addAudioButton = (Button)findViewById(R.id.edit_cmdAddAudio);
		removeAudioButton = (Button)findViewById(R.id.edit_cmdRemoveAudio);
		questionText = (TextView)findViewById(R.id.edit_txtQuestion);
		answerText = (TextView)findViewById(R.id.edit_txtAnswer);
		headerText = (TextView)findViewById(R.id.edit_header_text);
		this.setTitle(this.getString(R.string.select_subject_lesson));
		// On Honeycomb and later the title set through setTitle appears in the action bar, so the
		// in-layout header is hidden.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			headerText.setVisibility(View.GONE);
		}
		mediaButtonsLayout = (LinearLayout)findViewById(R.id.edit_layout_media_buttons);
		mcLayout = (LinearLayout)findViewById(R.id.edit_layout_mc);
		scrollView = (ScrollView)findViewById(R.id.edit_scroll_view);
		answerCheck1 = (CheckBox)findViewById(R.id.edit_chkAnswer1);
		answerCheck2 = (CheckBox)findViewById(R.id.edit_chkAnswer2);
		answerCheck3 = (CheckBox)findViewById(R.id.edit_chkAnswer3);
		answerCheck4 = (CheckBox)findViewById(R.id.edit_chkAnswer4);
		answerCheck5 = (CheckBox)findViewById(R.id.edit_chkAnswer5);
		answerCheck6 = (CheckBox)findViewById(R.id.edit_chkAnswer6);
		answerCheck7 = (CheckBox)findViewById(R.id.edit_chkAnswer7);
		answerCheck8 = (CheckBox)findViewById(R.id.edit_chkAnswer8);
		answerText1 = (TextView)findViewById(R.id.edit_txtAnswer1);
		answerText2 = (TextView)findViewById(R.id.edit_txtAnswer2);
		answerText3 = (TextView)findViewById(R.id.edit_txtAnswer3);
		answerText4 = (TextView)findViewById(R.id.edit_txtAnswer4);
		answerText5 = (TextView)findViewById(R.id.edit_txtAnswer5);
		answerText6 = (TextView)findViewById(R.id.edit_txtAnswer6);
		answerText7 = (TextView)findViewById(R.id.edit_txtAnswer7);
		answerText8 = (TextView)findViewById(R.id.edit_txtAnswer8);

		viewFlipper = (ViewFlipper)findViewById(R.id.edit_layout_switcher);

		questionImage = (ImageView)findViewById(R.id.edit_question_showpicture);
		answerImage = (ImageView)findViewById(R.id.edit_answer_showpicture);

		questionPlayIcon = (ImageView)findViewById(R.id.edit_question_playaudio);
		answerPlayIcon =  (ImageView)findViewById(R.id.edit_answer_playaudio);

		// The thumbnail edge length follows the placeholder drawable in the layout, so
		// showScaledImage produces pictures the size of the icons they replace; showScaledImage
		// raises it to at least 16.
		imageHeight = questionImage.getDrawable().getIntrinsicHeight();

		questionMediaLayout = (LinearLayout)findViewById(R.id.edit_layout_question_mi);
		answerMediaLayout = (LinearLayout)findViewById(R.id.edit_layout_answer_mi);


		mcButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		deleteCardButton.setOnClickListener(this);
		addPictureButton.setOnClickListener(this);
		removePictureButton.setOnClickListener(this);
		addAudioButton.setOnClickListener(this);
		removeAudioButton.setOnClickListener(this);
		// The key, focus and touch callbacks all call updateSaveEnabled, so the save button
		// follows edits. Focus also decides which side the remove buttons act on.
		questionText.setOnKeyListener(this);
		answerText.setOnKeyListener(this);
		answerText1.setOnKeyListener(this);
		answerText2.setOnKeyListener(this);
		answerText3.setOnKeyListener(this);
		answerText4.setOnKeyListener(this);
		answerText5.setOnKeyListener(this);
		answerText6.setOnKeyListener(this);
		answerText7.setOnKeyListener(this);
		answerText8.setOnKeyListener(this);

		questionText.setOnFocusChangeListener(this);
		answerText.setOnFocusChangeListener(this);

		questionText.setOnTouchListener(this);
		answerText.setOnTouchListener(this);
		answerText1.setOnTouchListener(this);
		answerText2.setOnTouchListener(this);
		answerText3.setOnTouchListener(this);
		answerText4.setOnTouchListener(this);
		answerText5.setOnTouchListener(this);
		answerText6.setOnTouchListener(this);
		answerText7.setOnTouchListener(this);
		answerText8.setOnTouchListener(this);

		this.questionImage.setOnClickListener(this);
		this.answerImage.setOnClickListener(this);

		this.questionPlayIcon.setOnClickListener(this);
		this.answerPlayIcon.setOnClickListener(this);

		// Listening on the scroll view and the flipper lets a swipe anywhere on the page reach
		// onTouch, not only on the text fields.
		this.scrollView.setOnTouchListener(this);
		this.viewFlipper.setOnTouchListener(this);

		// The separate media button row stays hidden; pictures and audio are handled through the
		// icons in the two per-side media layouts.
		mediaButtonsLayout.setVisibility(View.GONE);
		this.questionMediaLayout.setVisibility(View.VISIBLE);
		this.answerMediaLayout.setVisibility(View.VISIBLE);

		this.questionText.addTextChangedListener(new CardTextWatcher(this));
		this.answerText.addTextChangedListener(new CardTextWatcher(this));
		this.answerText1.addTextChangedListener(new CardTextWatcher(this));
		this.answerText2.addTextChangedListener(new CardTextWatcher(this));
		this.answerText3.addTextChangedListener(new CardTextWatcher(this));
		this.answerText4.addTextChangedListener(new CardTextWatcher(this));
		this.answerText5.addTextChangedListener(new CardTextWatcher(this));
		this.answerText6.addTextChangedListener(new CardTextWatcher(this));
		this.answerText7.addTextChangedListener(new CardTextWatcher(this));
		this.answerText8.addTextChangedListener(new CardTextWatcher(this));
	}

	/**
	 * Shows a thumbnail of a media-directory file whose shorter edge becomes imageHeight while the
	 * other edge keeps the aspect ratio; for example, a 1600x800 bitmap with imageHeight 48
	 * becomes 96x48. A null, empty, missing or unreadable name leaves the view unchanged, and
	 * exceptions are swallowed.
	 */
	private void showScaledImage(ImageView refView, String fileName)
	{
		if(fileName == null)
			return;

		if(fileName.length() == 0)
			return;

		try
		{
			File mediaDir = new File(DataUtils.getMediaDir(this,	rootDir));

			String absolutePath = mediaDir.getAbsolutePath() + "/" + fileName;
			File localImage = new File(absolutePath);

			if(localImage.exists() && localImage.canRead())
			{
				if(imageHeight < 16)
					imageHeight = 16;

				Bitmap originalImage = MemoStep6Edit.this.decodeSampledBitmap(absolutePath);
				Bitmap scaledImage;

				if(originalImage.getWidth() > originalImage.getHeight())
				{
					scaledImage = Bitmap.createScaledBitmap(originalImage,
					(int)(imageHeight * ((float)originalImage.getWidth()/(float)originalImage.getHeight())),
					imageHeight, false);
				}else
				{
					scaledImage = Bitmap.createScaledBitmap(originalImage,
					imageHeight,
					(int)(imageHeight * ((float)originalImage.getHeight()/(float)originalImage.getWidth())), false);
				}
				refView.setImageBitmap(scaledImage);
			}
		}
		catch(Exception ex)
		{
		}
	}

	/**
	 * Loads the chosen side's picture at its sampled resolution into refView for the preview
	 * dialog; fromAnswer selects answerImageFile, otherwise front is used. A name under 32
	 * characters means no picture, and the method returns without touching the view.
	 */
	private void showCardImage(ImageView refView, boolean fromAnswer)
	{
		try
		{
			String path = "";

			if(fromAnswer)
			{
				if(currentCard.answerImageFile.length() < 32)
					return;

				path = currentCard.answerImageFile;
			}
			else
			{
				if(currentCard.front.length() < 32)
					return;

				path = currentCard.front;
			}

			File mediaDir = new File(DataUtils.getMediaDir(this, rootDir));

			String absolutePath = mediaDir.getAbsolutePath() + "/" + path;
			File localImage = new File(absolutePath);

			if(localImage.exists() && localImage.canRead())
			{
				Bitmap originalImage = decodeSampledBitmap(absolutePath);

				refView.setImageDrawable(new BitmapDrawable(originalImage));
			}
		}
		catch(Exception ex)
		{
		}
	}

	/**
	 * The second if is the whole body of the first, so the label changes only when the screen was
	 * not opened from administration or the display is at least 600 pixels wide. Otherwise the
	 * button keeps whatever text it had; onCreate empties it below 500 pixels in administration
	 * edit mode.
	 */
	private void updateSaveButtonText(Boolean editMode)
	{
		if(!fromAdministration
											|| getWindowManager().getDefaultDisplay().getWidth() >= 600)
		if(editMode)
			saveButton.setText(R.string.edit_cmd_save_text);
		else
			saveButton.setText(R.string.edit_cmd_add_text);
	}

	private void showInfoDialog(String title, String message)
	{
		new AlertDialog.Builder(this).setTitle(title).setMessage(message).setNeutralButton(
				R.string.button_ok, new EmptyClickListener(this)).create().show();
	}

	/**
	 * Collects each "<img ...>" piece of the HTML (with a following "</img>"), in order, into the
	 * list for that side. Each piece is cut from the working copy so the loop ends; identical tags
	 * are stored once for each occurrence. A tag without ">" makes substring throw, and that
	 * silently ends the scan. The lists are only appended to, so showCard clears them first.
	 */
	private void extractImageTags(String sourceText, boolean isQuestion)
	{
		try{

			if(sourceText.contains("<img"))
			{
				int lastIndex = 0;
				String tag = "";
				String remainingText = sourceText;

				while(remainingText.contains("<img"))
				{

					int firstIndex = remainingText.indexOf("<img", lastIndex + 1);

					// The tag ends at the first '>' after its start, and a "</img>" directly after
					// it is included. For example, "<img src=\"a.png\"></img>" is stored whole.
					int endIndex = remainingText.indexOf(">", firstIndex) + 1;
					if(remainingText.startsWith("</img>", endIndex))
						endIndex += 6;

					tag = remainingText.substring(firstIndex, endIndex);

					remainingText = remainingText.substring(0, firstIndex) + remainingText.substring(endIndex);

					if(isQuestion)
					{
						if(questionImageTags == null)
							questionImageTags = new ArrayList();

						questionImageTags.add(tag);
					}else{
						if(answerImageTags == null)
							answerImageTags = new ArrayList();

						answerImageTags.add(tag);
					}
				}
			}
		}catch(Exception ex){}
	}

	/**
	 * Moves the flipper between its question and answer pages with a slide, and does nothing in
	 * the layout where the flipper is not visible. Each direction first checks the current page,
	 * so a repeated swipe in the same direction leaves the page as it is.
	 */
	private void flipPage(boolean forward)
	{
		if(viewFlipper.getVisibility() != View.VISIBLE)
			return;

		if(forward)
		{
		    // change to answer side
			if(viewFlipper.getCurrentView().getId() != R.id.edit_layout_answer)
			{
		    	viewFlipper.setInAnimation(SlideAnimations.slideInFromRight());
		    	viewFlipper.setOutAnimation(SlideAnimations.slideOutToLeft());

		    	viewFlipper.showNext();
		    }

		} else {
			//change to question side
			if(viewFlipper.getCurrentView().getId() != R.id.edit_layout_question) {
		    	viewFlipper.setInAnimation(SlideAnimations.slideInFromLeft());
		    	viewFlipper.setOutAnimation(SlideAnimations.slideOutToRight());
		    	viewFlipper.showPrevious();
		    }
		}
	}

	/**
	 * Builds strikethrough from a pair of tag callbacks. The opening tag puts a zero-length
	 * SPAN_MARK_MARK marker at the current end, and the closing tag replaces it with a real span
	 * from the marker to the new end. For example, opening at length 5 and closing at length 12
	 * gives a span over 5..12; if nothing was added in between, no span is kept.
	 */
	private void applyStrike(boolean add, Editable output)
	{
		int len = output.length();
		if(add)
		{
			output.setSpan(new StrikethroughSpan(), len, len, Spannable.SPAN_MARK_MARK);
		}
		else
		{
			Object obj = findLastSpan(output, StrikethroughSpan.class);
			int where = output.getSpanStart(obj);

			output.removeSpan(obj);

			if(where != len)
			{
				output.setSpan(new StrikethroughSpan(), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	/**
	 * Inverse of extractImageTags for saving: Html.toHtml writes each picture position as the
	 * numeric entity for the object replacement character, and the n-th entity is replaced by the
	 * n-th stored tag of that side. Each entity is first turned into a numbered placeholder such
	 * as "&#65532;0", so only that one occurrence is replaced. Text without the entity is returned
	 * unchanged, and the text built so far is returned if a step fails.
	 */
	private String restoreImageTags(String sourceText, boolean isQuestion)
	{
		try{

			if(sourceText.contains("&#65532;"))
			{
				int lastIndex = 0;
				String replaceText;
				String placeHolder = "";
				String tag;
				String remainingText = sourceText;
				int firstIndex;

				while(remainingText.contains("&#65532;"))
				{
					tag = "";
					firstIndex = remainingText.indexOf("&#65532;", 1);
					placeHolder = remainingText.substring(firstIndex, firstIndex + 8) + lastIndex;
					replaceText = remainingText.substring(0, firstIndex) + placeHolder + remainingText.substring(firstIndex + 8);

					try
					{
						if(isQuestion)
						{
							if(questionImageTags != null)
								if(questionImageTags.size() >= lastIndex + 1)
									tag = questionImageTags.get(lastIndex).toString();
						}else{
							if(answerImageTags != null)
								if(answerImageTags.size() >= lastIndex + 1)
									tag = answerImageTags.get(lastIndex).toString();
						}

						if( tag.length() > 0)
						{
							if(tag.startsWith("<img"))
							{
								replaceText = replaceText.replace(placeHolder, tag);
							}
						}
						// An entity without a stored tag is dropped, else the loop would find it again.
						replaceText = replaceText.replace(placeHolder, "");

						sourceText = replaceText;
						remainingText = sourceText;
						lastIndex = lastIndex + 1;
					}
					catch(Exception ex)
					{
						return replaceText;
					}
				}
				return remainingText;
			}
		}catch(Exception ex){}
		return sourceText;
	}


	final void launchImagePicker()
	{
		try{
			if(useSystemImagePicker)
			{
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				intent.setAction(Intent.ACTION_GET_CONTENT);

				startActivityForResult(intent, 5);
			}else{

				Intent intent = new Intent(this, de.tellalin.tellalin_library.FileExplorer.class);
				intent.putExtra("file_extension", ".png,.jpg,.gif,.bmp");
				startActivityForResult(intent, 5);
			}
		}catch(Exception ex){
		}
	}

	void showDialogWithOk(String title, String message)
	{
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
		       .setNeutralButton(R.string.button_ok, new EditNoOpClickListener(this))
		       .create().show();
	}

	/**
	 * Plays one side's stored audio file through soundPlayer. When that side has no file (name
	 * under 32 characters) it calls speakText instead. Nothing happens while soundPlayer is null,
	 * and errors are swallowed.
	 */
	final void playAudio(boolean forAnswer)
	{
		try{
			if(soundPlayer != null)
			{
				String fileName = "";
				if(forAnswer)
				{
					if(currentCard.answerAudioFile.length() < 32)
					{
						this.speakText(forAnswer);
						return;
					}
					fileName = currentCard.answerAudioFile;
				} else
				{
					if(currentCard.questionAudioFile.length() < 32)
					{
						this.speakText(forAnswer);
						return;
					}
					fileName = currentCard.questionAudioFile;
				}

				soundPlayer.play(fileName, context);
			}
		}catch(Exception ex){}
	}


	/**
	 * Without any camera the picker opens directly; otherwise a dialog offers gallery or camera.
	 * onActivityResult handles request code 51 as a camera photo.
	 */
	final void chooseImageSource()
	{

		PackageManager pm = this.getPackageManager();

		try{

			if(!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)
					&& !pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT))
			{
				launchImagePicker();

			}else
				new AlertDialog.Builder(this)
				.setTitle(this.getResources().getString(R.string.edit_msg_image_source_title))
				.setPositiveButton(this.getString(R.string.edit_msg_image_source_galery), new DismissAndPickImageListener(this))
				.setNegativeButton(this.getString(R.string.edit_msg_image_source_camera), new CaptureImageListener(this)).show();

		}catch(Exception ex){}
	}


	/**
	 * Opens the side's picture full screen in MemoStep6ImageZoom, passing its absolute path, or
	 * shows an OK dialog when the file is missing or unreadable. Request code 11 has no case in
	 * onActivityResult, so returning from the zoom view only runs the refresh calls there.
	 */
	final void openImageZoom(boolean forAnswer)
	{
		try{
			String fileName = "";

			if(forAnswer)
			{
				if(currentCard.answerImageFile.length() < 32)
					return;
				fileName = currentCard.answerImageFile;
			}
			else
			{
				if(currentCard.front.length() < 32)
					return;
				fileName = currentCard.front;
			}

			File mediaDir = new File(DataUtils.getMediaDir(this, rootDir));

			String filePath = mediaDir.getAbsolutePath() + "/" + fileName;
			File localImage = new File(filePath);

			if(localImage.exists() && localImage.canRead())
			{
				Intent imageActivity = new Intent(this, de.tellalin.tellalin_library.MemoStep6ImageZoom.class);

				imageActivity.putExtra("filePath", filePath);

			    try
			    {
			    	startActivityForResult(imageActivity, 11);
			    	overridePendingTransition(R.anim.fade_in_from_left, R.anim.fade_out_right);

			    } catch (Exception ex)
				{
			    }
			}else
				showDialogWithOk(getString(R.string.edit_message_title), getString(R.string.edit_msg_picture_or_file_not_existing));

		}catch(Exception ex){}
	}

	/**
	 * FileExplorer route for audio, limited to mp3 and wav files. It shares request code 6 with
	 * the system audio picker, so onActivityResult tells the two apart by useSystemAudioPicker.
	 */
	final void chooseAudioFile()
	{
		try{
			Intent intent = new Intent(this, de.tellalin.tellalin_library.FileExplorer.class);
			intent.putExtra("file_extension", ".mp3,.wav,.wave");
			startActivityForResult(intent, 6);

		}catch(Exception ex){}
	}

	/**
	 * Reads a side's text aloud when speech is enabled and the field is not empty: the answer with
	 * a US English Speaker, the question with a German one. A new Speaker is made for each call
	 * and shut down in finally, even when speak throws.
	 */
	private void speakText(boolean forAnswer)
	{
		try{
		if(!speechEnabled)
			return;

		Speaker speaker = null;
		if(forAnswer)
		{
			if(answerText.getText().toString().length() < 1)
				return;

			speaker = new Speaker(this, Locale.US);
			try {
		    	speaker.speak(answerText.getText().toString());
		    } finally {
		    	// release the speaker
		    	speaker.shutdown();
		    }
		}else
		{
			if(questionText.getText().toString().length() < 1)
				return;

			speaker = new Speaker(this, Locale.GERMAN);

			try {
				speaker.speak(questionText.getText().toString());
			} finally {
				// release the speaker
				speaker.shutdown();
		    }
		}
	}catch(Exception ex){}
	}


	/**
	 * Uses the system audio picker unless the internal explorer is preferred, in which case
	 * chooseAudioFile runs; both report back under request code 6.
	 */
	final void pickAudio()
	{
		try{
		if(useSystemAudioPicker)
		{
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
			intent.setType("audio/*");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			startActivityForResult(intent, 6);

		}else{
			chooseAudioFile();
		}
	} catch (Exception ex)
	{
	}
	}

	/**
	 * Switches the answer area between the multiple-choice rows and the free-text field. Enabling
	 * also unchecks all eight boxes; the row texts are emptied separately by clearAnswers.
	 */
	private void setMcMode(boolean enabled)
	{
		if(enabled)
		{
			mcLayout.setVisibility(View.VISIBLE);
			answerCheck1.setChecked(false);
			answerCheck2.setChecked(false);
			answerCheck3.setChecked(false);
			answerCheck4.setChecked(false);
			answerCheck5.setChecked(false);
			answerCheck6.setChecked(false);
			answerCheck7.setChecked(false);
			answerCheck8.setChecked(false);
			answerText.setVisibility(View.GONE);
		} else
		{
			mcLayout.setVisibility(View.GONE);
			answerText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * After a card is added, fades the flipper back to the question page so the next card starts
	 * there; showPrevious is only called when another page is showing.
	 */
	private void showQuestionView()
	{
    	if(viewFlipper.getVisibility() == View.VISIBLE)
    	{
	    	viewFlipper.setInAnimation(SlideAnimations.loadFadeInAnimation(context));
	    	viewFlipper.setOutAnimation(SlideAnimations.loadFadeOutAnimation(context));

	    	if(viewFlipper.getCurrentView().getId() != R.id.edit_layout_question)
	    		viewFlipper.showPrevious();
    	}
	}

	/**
	 * Fills the form from currentCard in this order: mode detection, alignment, question,
	 * multiple-choice rows, answer, font sizes and media icons. The tag lists are emptied first
	 * because extractImageTags only appends to them.
	 */
	private void showCard()
	{
		if(questionImageTags != null)
			if(questionImageTags.size() > 0)
				questionImageTags.clear();

		if(answerImageTags != null)
			if(answerImageTags.size() > 0)
				answerImageTags.clear();

		if(currentCard == null)
		{
			// show an info that card is in use / try later / restart
			showInfoDialog(getString(R.string.edit_message_title), getString(R.string.edit_msg_card_not_loaded_try_again));
			return;
		}

		applyCardMode();


		switch (textAlignment)
		{
			case 1:
				questionText.setGravity(Gravity.CENTER);
				if(!isTaggedCard)
					answerText.setGravity(Gravity.CENTER);
				break;
			case 2:
				questionText.setGravity(Gravity.RIGHT);
				if(!isTaggedCard)
					answerText.setGravity(Gravity.RIGHT);
				break;
			default:
				questionText.setGravity(Gravity.NO_GRAVITY);
				if(!isTaggedCard)
					answerText.setGravity(Gravity.NO_GRAVITY);
				break;
		}
		SpannableStringBuilder questionHtmlText = new SpannableStringBuilder();
		SpannableStringBuilder answerHtmlText = new SpannableStringBuilder();

		// A card with an HTML question is still shown, but saveCard and saveAndExit refuse to
		// store it, hence the warning toast.
		if(HtmlCheck.isHtml(currentCard.hint))
			Toast.makeText(context, this.getString(R.string.edit_toast_card_not_editable), Toast.LENGTH_LONG).show();

		if(HtmlCheck.isHtml(currentCard.hint))
		{

			// Newlines are stripped before both rendering and tag extraction, so both work on the
			// same string; fromHtml calls back into getDrawable and handleTag on this activity.
			String htmlQuestion = currentCard.hint.replace("\n", "");
			questionHtmlText.append(Html.fromHtml(htmlQuestion, this, this));
			questionText.setText(questionHtmlText);

			extractImageTags(htmlQuestion, true);
		}else{
			questionText.setText(currentCard.hint);
		}


		fillAnswersFromText();

		// For a tagged answer the free-text field is hidden, and only the visible multiple-choice
		// rows take the answer font size.
		if(!isTaggedCard)
		{
			if(HtmlCheck.isHtml(currentCard.source))
			{

				String htmlAnswer = currentCard.source.replace("\n", "");
				answerHtmlText.append(Html.fromHtml(htmlAnswer, this, this));
				answerText.setText(answerHtmlText);
				extractImageTags(htmlAnswer, false);
			}else{
				answerText.setText(currentCard.source);
			}

			answerText.setTextSize(answerFontSize);

		}else
		{
			if(answerText1.getVisibility() == View.VISIBLE)
				answerText1.setTextSize(answerFontSize);
			if(answerText2.getVisibility() == View.VISIBLE)
				answerText2.setTextSize(answerFontSize);
			if(answerText3.getVisibility() == View.VISIBLE)
				answerText3.setTextSize(answerFontSize);
			if(answerText4.getVisibility() == View.VISIBLE)
				answerText4.setTextSize(answerFontSize);
			if(answerText5.getVisibility() == View.VISIBLE)
				answerText5.setTextSize(answerFontSize);
			if(answerText6.getVisibility() == View.VISIBLE)
				answerText6.setTextSize(answerFontSize);
			if(answerText7.getVisibility() == View.VISIBLE)
				answerText7.setTextSize(answerFontSize);
			if(answerText8.getVisibility() == View.VISIBLE)
				answerText8.setTextSize(answerFontSize);
		}

		questionText.setTextSize(questionFontSize);

		updateMediaIcons();
	}

	/**
	 * Save route for an existing card: on success the result is RESULT_OK and the activity closes,
	 * while a refused or failed save keeps it open. It returns true in every case.
	 */
	private boolean saveAndExit()
	{
		try
		{
			if (!HtmlCheck.isHtml(currentCard.hint))
				if (saveCard())
				{
					setResult(RESULT_OK, new Intent());
					finish();
				}
		}
		catch (Exception ex)
		{
			showInfoDialog(getString(R.string.edit_errormsg_title), getString(R.string.edit_msg_card_not_saved_try_again));
		}
		return true;
	}

	/**
	 * Copies the form into currentCard and writes it with updateCard, returning true only when
	 * exactly one card is reported updated. An HTML question blocks saving, an all-empty
	 * multiple-choice list returns false, and a media-free card whose content already exists is
	 * refused with a dialog.
	 */
	final boolean saveCard()
	{
		int result = 0;

		try
		{
			if (HtmlCheck.isHtml(currentCard.hint))
			{
				showDialogWithOk(getString(R.string.edit_message_title), getString(R.string.edit_msg_card_not_editable));
				return false;
			}

			boolean textHasChanged = false;

			// Changes are compared on trimmed text, so edits that only add or remove surrounding
			// whitespace do not count.
			if(!currentCard.hint.trim().equals(questionText.getText().toString().trim()))
			 	textHasChanged = true;

			currentCard.hint = questionText.getText().toString();

			// There are three answer forms: multiple-choice rows serialized by buildAnswersTag,
			// plain text, or HTML rebuilt from the styled field.
			if (mcLayout.getVisibility() == View.VISIBLE)
			{
				if (!buildAnswersTag())
					return false;

				String answerText = mcLayout.getTag().toString();

				if(!currentCard.source.trim().equals(answerText.trim()))
					textHasChanged = true;

				currentCard.source = answerText;
			} else if (!HtmlCheck.isHtml(currentCard.source))
			{
				if(!currentCard.source.trim().equals(answerText.getText().toString().trim()))
					textHasChanged = true;

				currentCard.source = answerText.getText().toString();
			} else
			{
				SpannableStringBuilder answerHtmlText = new SpannableStringBuilder();

				answerHtmlText.append(this.answerText.getText());
				// Pictures are left as the entity for restoreImageTags; other formatting is kept.
				for(ImageSpan span : answerHtmlText.getSpans(0, answerHtmlText.length(), ImageSpan.class))
					answerHtmlText.removeSpan(span);

				// For example, an answer with one picture converts to HTML containing "&#65532;",
				// which restoreImageTags turns back into the first answer tag that showCard
				// collected.
				String htmlAnswer = Html.toHtml(answerHtmlText);

				htmlAnswer = restoreImageTags(htmlAnswer, false);

				// The stored HTML gets a full document wrapper and no newlines, which matches
				// showCard removing newlines before parsing.
				htmlAnswer = "<html><head></head><body>" + htmlAnswer + "</body></html>";
				htmlAnswer = htmlAnswer.replace("\n", "");


				if(!currentCard.source.trim().equals(htmlAnswer))
					textHasChanged = true;
				currentCard.source = htmlAnswer;
			}
			// active ends up false whichever answer layout is showing.
			currentCard.active = (this.mcLayout.getVisibility() == View.VISIBLE)? false : false;

			// Any change to the trimmed text overwrites both fields with the "###" marker; when
			// nothing changed they keep their values.
			if(textHasChanged)
			{
				currentCard.back = "###";

				currentCard.category = "###";
			}

			// The duplicate check runs only for cards with text on both sides and no media, since
			// names of 32 or more characters mark a stored file.
			if(currentCard.source.length() > 0 && currentCard.hint.length() > 0
					&& currentCard.answerAudioFile.length() < 32 && currentCard.questionAudioFile.length() < 32
					&& currentCard.front.length() < 32 && currentCard.answerImageFile.length() < 32)
			{
				result = cardStore.countSameContent(currentCard);
				if(result > 0)
				{
					showDialogWithOk(getString(R.string.edit_message_title), getString(R.string.edit_msg_same_content_exists));
					return false;
				}
			}

			result = cardStore.updateCard(currentCard);

			// After a successful update the multiple-choice rows are emptied.
			if (result >= 1)
				if (mcLayout.getVisibility() == View.VISIBLE)
					clearAnswers();
		}
		catch (Exception ex)
		{
			showInfoDialog(getString(R.string.edit_errormsg_title), getString(R.string.edit_msg_card_not_saved_try_again));
		}
		return result == 1;
	}

	/**
	 * Builds a new card from the form and stores it with cardStore.addCard. Results 1 and 2 count
	 * as added and reset the form to a fresh empty card, -3 reports the free-version limit, and
	 * anything else shows an add error. It returns true for any positive result.
	 */
	private boolean addCard()
	{
		int result = 0;

		try
		{
			currentCard.hint = questionText.getText().toString();

			if (mcLayout.getVisibility() == View.VISIBLE)
			{
				if (!buildAnswersTag())
					return false;
				currentCard.source = mcLayout.getTag().toString();
			} else
				currentCard.source = answerText.getText().toString();

			// A free-text card is marked active only when the add_swapped_card preference is on; a
			// multiple-choice card never is.
			currentCard.active = (addSwappedCard && mcLayout.getVisibility() == View.GONE) ? true : false;
			currentCard.box = 1;

			if(currentCard.source.length() > 0 && currentCard.hint.length() > 0
					&& currentCard.answerAudioFile.length() < 32 && currentCard.questionAudioFile.length() < 32
					&& currentCard.front.length() < 32 && currentCard.answerImageFile.length() < 32)
			{
				result = cardStore.countSameContent(currentCard);
				if(result > 0)
				{
					showDialogWithOk(getString(R.string.edit_message_title), getString(R.string.edit_msg_same_content_exists));
					return false;
				}
			}

			result = cardStore.addCard(currentCard);

			switch (result)
			{
				case -3:
					showDialogWithOk(getString(R.string.edit_message_title), getString(R.string.edit_msg_add_no_further_cards_in_freeversion));
					break;
				case 1:
				case 2:
					questionText.setText("");
					if (mcLayout.getVisibility() == View.VISIBLE)
						clearAnswers();
					else
						answerText.setText("");

					showQuestionView();

					// A fresh card from createEmptyCard replaces the added one. The icons go back
					// to their add images here because updateMediaIcons never resets them.
					currentCard = cardStore.createEmptyCard();

					updateSaveEnabled();
					questionImage.setImageResource(R.drawable.image_add);
					answerImage.setImageResource(R.drawable.image_add);
					questionPlayIcon.setImageResource(R.drawable.sound_add);

					answerPlayIcon.setImageResource(R.drawable.sound_add);

					break;
				default:
					showDialogWithOk(getString(R.string.edit_message_title), getString(
						R.string.edit_msg_error_in_add_card));
					break;
			}
		}
		catch (Exception ex)
		{
			showInfoDialog(getString(R.string.edit_errormsg_title), getString(R.string.edit_msg_card_not_added_try_again));
		}
		return result >= 1;
	}

	/**
	 * Asks before deleting; the yes button is handled by DeleteCardResultListener and the no
	 * button by CancelDialogListener.
	 */
	private void confirmDeleteCard()
	{
		new AlertDialog.Builder(this)
			.setTitle(context.getString(R.string.administration_delete_card_title))
			.setMessage(context.getString(R.string.administration_delete_card))
		    .setPositiveButton(R.string.button_yes, new DeleteCardResultListener(this))
		    .setNegativeButton(R.string.button_no, new CancelDialogListener(this))
		    .show();

	}

	/**
	 * Save is enabled only when both sides have content. The question needs text, a picture or
	 * audio; the answer needs text (in multiple-choice mode, text in any of the eight rows), a
	 * picture or audio. For example, a question "Capital?" with an empty answer and no answer
	 * media keeps save disabled; the method returns early while there is no card.
	 */
	final void updateSaveEnabled()
	{
		if(currentCard == null)
			return;
		if(mcLayout.getVisibility() == View.VISIBLE)
			saveButton.setEnabled((((questionText.getText().toString().length() <= 0)
						&& (currentCard.front.length() < 32) && (currentCard.questionAudioFile.length() < 32))
						|| (((answerText1.getText().toString().length() <= 0)
														&& (answerText2.getText().toString().length() <= 0)
														&& (answerText3.getText().toString().length() <= 0)
														&& (answerText4.getText().toString().length() <= 0)
														&& (answerText5.getText().toString().length() <= 0)
														&& (answerText6.getText().toString().length() <= 0)
														&& (answerText7.getText().toString().length() <= 0)
														&& (answerText8.getText().toString().length() <= 0))
														&& (currentCard.answerImageFile.length() < 32) && (currentCard.answerAudioFile.length() < 32))) ? false : true);
		else
		saveButton.setEnabled((((questionText.getText().toString().length() <= 0)
				&& (currentCard.front.length() < 32) && (currentCard.questionAudioFile.length() < 32))
				|| (((answerText.getText().toString().length() <= 0)
																&& (currentCard.answerImageFile.length() < 32) && (currentCard.answerAudioFile.length() < 32)))) ? false : true);
	}

	/**
	 * Both remove buttons start disabled and are enabled for one side: the focused question field,
	 * else the focused free-text answer, else the multiple-choice answer while that layout shows.
	 * A button is enabled only when that side stores a file.
	 */
	private void updateRemoveButtons()
	{
		removePictureButton.setEnabled(false);
		removeAudioButton.setEnabled(false);

		if(currentCard == null)
			return;

		if(questionText.hasFocus())
		{
			removePictureButton.setEnabled((currentCard.front.length() >= 32) ? true : false);
			removeAudioButton.setEnabled((currentCard.questionAudioFile.length() >= 32) ? true : false);


		}else if(answerText.getVisibility() == View.VISIBLE && answerText.hasFocus())
		{
			removePictureButton.setEnabled((currentCard.answerImageFile.length() >= 32) ? true : false);
			removeAudioButton.setEnabled((currentCard.answerAudioFile.length() >= 32) ? true : false);

		}else if(mcLayout.getVisibility() == View.VISIBLE)
		{
			removePictureButton.setEnabled((currentCard.answerImageFile.length() >= 32) ? true : false);
			removeAudioButton.setEnabled((currentCard.answerAudioFile.length() >= 32) ? true : false);
		}
	}

	/**
	 * Upgrades the per-side icons from their add images: the play icon when a side has audio or
	 * has text with speech enabled, and a thumbnail when it has a picture. It never sets an icon
	 * back.
	 */
	private void updateMediaIcons()
	{
		boolean showFrontImage = ((currentCard.front.length() >= 32)) ? true : false;
		boolean showFrontAudio = ((currentCard.questionAudioFile.length() >= 32) || (currentCard.hint.length() > 0 && speechEnabled)) ? true : false;
		boolean showAnswerImage = (currentCard.answerImageFile.length() >= 32) ? true : false;
		boolean showAnswerAudio = (currentCard.answerAudioFile.length() >= 32) ?  true : (currentCard.source.length() > 0 && speechEnabled)? true : false;

		if(showFrontImage || showFrontAudio)
		{
			if(showFrontAudio)
				questionPlayIcon.setImageResource(R.drawable.sound);

			if(showFrontImage)
            {
				showScaledImage(questionImage, currentCard.front);
			}
		}

		if(showAnswerImage || showAnswerAudio)
		{
			if(showAnswerAudio)
				answerPlayIcon.setImageResource(R.drawable.sound);

			if(showAnswerImage)
            {
	            showScaledImage(answerImage, currentCard.answerImageFile);
			}
		}

	}

	/**
	 * A tap on a play icon stops running playback. Otherwise a side without audio goes straight to
	 * the picker, and a side with audio gets a play-or-load dialog.
	 */
	private void playAudioOrMenu()
	{
		if(soundPlayer != null && soundPlayer.isPlaying())
        	soundPlayer.stop();
        else {
            boolean showOnlyLoad = ((answerSide)? (currentCard.answerAudioFile.length() < 32) : (currentCard.questionAudioFile.length() < 32))? true : false;
            try
            {
            	if(showOnlyLoad)
            		pickAudio();
            	else{
            		new AlertDialog.Builder(this)
        			.setTitle(this.getResources().getString(R.string.edit_msg_sound_play_or_load_title))
        			.setPositiveButton(this.getString(R.string.edit_msg_sound_play), new DismissAndPlayAudioListener(this))
        			.setNegativeButton(this.getString(R.string.edit_msg_sound_load), new DismissAndPickAudioListener(this)).show();

            	}
            }
            catch (Exception ex)
            {
            }
        }
	}


	/**
	 * Asks for confirmation before clearing the current side's picture; names of 32 characters or
	 * fewer count as none, and the listeners do the clearing. The dialog does not block, so the
	 * refresh calls at the end run as soon as it opens, not after the user answers.
	 */
	final void removePicture()
	{
		if(!answerSide)
		{
			if(currentCard.front.length() <= 32)
				return;

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.edit_msg_image_delete_text_question)
			       .setTitle(R.string.edit_msg_image_delete_title)
				   .setCancelable(false)
				   .setPositiveButton(R.string.button_yes,new ClearQuestionImageListener(this))
				   .setNegativeButton(R.string.button_no, new CancelDialogListener(this));

			builder.create().show();

		}else {

			if(currentCard.answerImageFile.length() <= 32)
				return;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.edit_msg_image_delete_text_answer)
			       .setTitle(R.string.edit_msg_image_delete_title)
				   .setCancelable(false)
				   .setPositiveButton(R.string.button_yes,new ClearAnswerImageListener(this))
				   .setNegativeButton(R.string.button_no, new DismissCancelListener(this));

			builder.create().show();
		}

		updateSaveEnabled();
		updateRemoveButtons();
	}

    /**
     * Without a picture on the chosen side this goes straight to chooseImageSource. Otherwise a
     * dialog shows a preview with options to view it zoomed, load another or delete it, and a tap
     * on the preview goes to ImageClickListener.
     */
    private void showPictureOrMenu()
    {

        boolean showOnlyLoad = ((answerSide)? (currentCard.answerImageFile.length() < 32) : (currentCard.front.length() < 32))? true : false;

        try
        {
        	if(showOnlyLoad)
        		chooseImageSource();
        	else{

        		View dialogView = View.inflate(this, R.layout.image_dialog_view, null);
            	ImageView previewImage = (ImageView)dialogView.findViewById(R.id.imv_picture);
            	showCardImage(previewImage, answerSide);

            	previewImage.setOnClickListener(new ImageClickListener(this));

        		new AlertDialog.Builder(this)
    			.setView(dialogView)
    			.setTitle(this.getResources().getString(R.string.edit_msg_image_show_or_load_title))
    			.setPositiveButton(this.getString(R.string.edit_msg_image_show), new DismissAndZoomImageListener(this))
    			.setNeutralButton(this.getString(R.string.edit_msg_image_load), new DismissAndChooseImageSourceListener(this))
    			.setNegativeButton(this.getString(R.string.edit_msg_image_delete), new DismissAndRemovePictureListener(this)).show();

        	}

        }
        catch (Exception ex)
        {
        }
    }

	/**
	 * Applies the settings screen's values. It runs from onCreate after bindViews and again when
	 * settings return (request 1). It therefore only touches font sizes when they differ, and only
	 * rebuilds the layout when the one-view-per-side option changed.
	 */
	private void loadPreferences()
	{
		SharedPreferences sp = MemoStep6Settings.getSettings(this);

		String value = sp.getString("text_alignment", "left");

		if(value.equalsIgnoreCase("center"))
			textAlignment = 1;
		else
			if(value.equalsIgnoreCase("right"))
				textAlignment = 2;
			else
				textAlignment = 0;

		// Font sizes are stored as strings; a non-numeric value throws out of the method.
		if(Integer.parseInt(sp.getString("font_size_question", "18")) != questionFontSize)
		{
			questionFontSize = Integer.parseInt(sp.getString("font_size_question", "18"));
			questionText.setTextSize(questionFontSize);
		}

		if(Integer.parseInt(sp.getString("font_size_answer", "18")) != answerFontSize)
		{
			answerFontSize = Integer.parseInt(sp.getString("font_size_answer", "18"));
			answerText.setTextSize(answerFontSize);
			if(this.isTaggedCard)
			{
				if(answerText1.getVisibility() == View.VISIBLE)
					answerText1.setTextSize(answerFontSize);
				if(answerText2.getVisibility() == View.VISIBLE)
					answerText2.setTextSize(answerFontSize);
				if(answerText3.getVisibility() == View.VISIBLE)
					answerText3.setTextSize(answerFontSize);
				if(answerText4.getVisibility() == View.VISIBLE)
					answerText4.setTextSize(answerFontSize);
				if(answerText5.getVisibility() == View.VISIBLE)
					answerText5.setTextSize(answerFontSize);
				if(answerText6.getVisibility() == View.VISIBLE)
					answerText6.setTextSize(answerFontSize);
				if(answerText7.getVisibility() == View.VISIBLE)
					answerText7.setTextSize(answerFontSize);
				if(answerText8.getVisibility() == View.VISIBLE)
					answerText8.setTextSize(answerFontSize);
			}
		}

		audioAutoplay = sp.getBoolean("audio_autoplay", false);

		// Speech output is set off here on every load, whatever the stored settings hold.
		speechEnabled = false;

		addSwappedCard = sp.getBoolean("add_swapped_card", false);

		// A single option drives both pickers: with internal_explorer on, FileExplorer is used for
		// images and audio alike.
		useSystemImagePicker = !sp.getBoolean("internal_explorer", false);

		useSystemAudioPicker = useSystemImagePicker;

		boolean refreshView = sp.getBoolean("edit_one_view_per_site", false);

		// The rebuild copies the unsaved text of a new card into a temporary Card, inflates and
		// rebinds the new layout, then shows the edited card again or puts the copied text back.
		// Unlike onCreate, this choice of layout does not look at the display width.
		if(refreshView != singleViewPerSite)
		{
			singleViewPerSite = refreshView;

			try{

		    	Card tempCard = null;

				if((course.lastModified <= 0 || course.frontType != 0) && currentCard != null)
				{
					tempCard = new Card();
					tempCard.hint = questionText.getText().toString();

					if (mcLayout.getVisibility() == View.VISIBLE)
					{
						if(buildAnswersTag())
							tempCard.source = mcLayout.getTag().toString();
						else
							tempCard.source = answerText.getText().toString();
					} else
						tempCard.source = answerText.getText().toString();
				}

				if(singleViewPerSite)
					setContentView(R.layout.edit_dialog_flipper);
				else
					setContentView(R.layout.edit_dialog);

				bindViews();

				if(course != null)
				{
					this.setTitle(course.backText + " - " + course.hint);
					headerText.setText(course.backText + " - " + course.hint);
				}

				if(course.lastModified > 0 && course.frontType == 0)
				{
					updateSaveButtonText(true);

					showCard();
				}else{

					if(tempCard != null)
					{
						updateSaveButtonText(false);
						questionText.setText(tempCard.hint);

						// fillAnswersFromText reads currentCard.source, so the copied answer is
						// swapped in for that call and the original is restored afterwards.
						String tempText = currentCard.source;
						currentCard.source = tempCard.source;
						fillAnswersFromText();

						currentCard.source = tempText;

						if(!isTaggedCard)
						{
							answerText.setText(tempCard.source);
							answerText.setTextSize(answerFontSize);
						}

						questionText.setTextSize(questionFontSize);
					}
				}

				Toast.makeText(context, this.getString(R.string.edit_toast_content_deleted), Toast.LENGTH_LONG).show();
				updateSaveEnabled();
				updateRemoveButtons();

			}catch(Exception ex){}
		}
	}

	/**
	 * Reads the storage location, database name and stored selection from the default shared
	 * preferences, falling back to a new SelectionState. It also sets the static
	 * DataUtils.useInternalStorage from course.favorite, so other code using DataUtils sees this
	 * choice. onResume calls it again.
	 */
	private void loadSettings()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		rootDir = prefs.getString("DefaultRootDir", "");
		databaseName = prefs.getString("DatabaseName", "");
		course = DataUtils.loadSelection(prefs);

		if(course == null)
			course = new SelectionState();

		DataUtils.useInternalStorage = course.favorite;
	}

	/**
	 * Empties the eight multiple-choice rows and unchecks their boxes, but only while that layout
	 * is visible; otherwise it does nothing.
	 */
	private void clearAnswers()
	{
		if(mcLayout.getVisibility() == View.VISIBLE)
		{
			answerText1.setText("");
			answerText2.setText("");
			answerText3.setText("");
			answerText4.setText("");
			answerText5.setText("");
			answerText6.setText("");
			answerText7.setText("");
			answerText8.setText("");
			answerCheck1.setChecked(false);
			answerCheck2.setChecked(false);
			answerCheck3.setChecked(false);
			answerCheck4.setChecked(false);
			answerCheck5.setChecked(false);
			answerCheck6.setChecked(false);
			answerCheck7.setChecked(false);
			answerCheck8.setChecked(false);
		}
	}

	/**
	 * Decides whether the stored answer uses the brace markup and switches the layout to match. An
	 * answer is tagged when it starts with "{*#" or "{*>" and its closer "#*}" or "<*}" sits at
	 * index 3 or later, or starts with "{#" or "{>" with "#}" or "<}" at index 2 or later. For
	 * example, "{*# Paris #*}" is tagged and "Paris" is not.
	 */
	private void applyCardMode()
	{
		String answerText = currentCard.source.trim();

		isTaggedCard = false;

		if(answerText.length() > 0)
		{
			if(((answerText.startsWith("{*#") && answerText.indexOf("#*}") >= 3)
				|| (answerText.startsWith("{*>") && answerText.indexOf("<*}") >= 3)))
					isTaggedCard = true;

			if( (!isTaggedCard &&
					(answerText.startsWith("{#") && answerText.indexOf("#}") >= 2))
					|| (answerText.startsWith("{>") && answerText.indexOf("<}") >= 2))
						isTaggedCard = true;
		}

		setMcMode(isTaggedCard);

		clearAnswers();
	}

	/**
	 * Repeats the detection of applyCardMode and, for a tagged answer, parses it into up to eight
	 * rows with checkboxes, returning whether it was tagged. Entries starting "{#" are checked as
	 * correct and "{>" unchecked; empty entries use no row, and entries past the eighth are
	 * dropped.
	 */
	private boolean fillAnswersFromText()
	{
		String answerText = currentCard.source.trim();

		isTaggedCard = false;
		boolean advancedTagMode = false;

		if(answerText.length() > 0)
		{
			if(((answerText.startsWith("{*#") && answerText.indexOf("#*}") >= 3)
					|| (answerText.startsWith("{*>") && answerText.indexOf("<*}") >= 3)))
						isTaggedCard = true;

				if( (!isTaggedCard && (answerText.startsWith("{#") && answerText.indexOf("#}") >= 2))
						|| (answerText.startsWith("{>") && answerText.indexOf("<}") >= 2))
				{
					isTaggedCard = true;
					advancedTagMode = true;
				}
		}

		// The starred markup is reduced to the short form, so one parser handles both; for
		// example, "{*# Paris #*}" becomes "{# Paris #}".
		if(!advancedTagMode)
			answerText = answerText.replace("{*", "{").replace("*}", "}");

		setMcMode(isTaggedCard);

		clearAnswers();

		if(isTaggedCard)
		{
			// Text before the first '{' and after the last '}' is dropped.
			answerText = answerText.substring(answerText.indexOf("{"));

			answerText = answerText.substring(0, answerText.lastIndexOf("}") + 1);

			String[] answerArray;

			if(advancedTagMode)
			{
				// When a carriage return past index 5 and a line feed past index 6 are both found,
				// carriage returns are removed and lines split on line feeds. When only a carriage
				// return past index 5 remains, it becomes the separator.
				if(answerText.indexOf("\r") > 5 && answerText.indexOf("\n") > 6)
					answerText = answerText.replaceAll("\\r", "");

				if(answerText.indexOf("\r") > 5)
					answerArray = answerText.split("[\\r]");
				else
					answerArray = answerText.split("[\\n]");
			}else{
				if(answerText.indexOf("\r") > 5 && answerText.indexOf("\n") > 6)
					answerText = answerText.replaceAll("\\r", "");

				// The short form is split at every '{', '}' and line break; for example, "{# Paris
				// #}\n{> Rome <}" gives "", "# Paris #", "", "", "> Rome <". The braces are then
				// put back on pieces longer than three characters.
				if(answerText.indexOf("\r") > 5)
					answerArray = answerText.split("[}\\r{]");
				else
					answerArray = answerText.split("[}\\n{]");
			}

			if(answerArray.length > 0)
			{
				int storeIndex = 0;

				for(int i = 0; i <= answerArray.length - 1; i++)
				{
					answerArray[i] = answerArray[i].trim();

					if(answerArray[i].length() > 0)
					{
						if(answerArray[i].length() > 3 && !answerArray[i].startsWith("{"))
							answerArray[i] = "{" + answerArray[i];

						if(answerArray[i].length() > 3 && !answerArray[i].endsWith("}"))
							answerArray[i] = answerArray[i] + "}";

						// Pieces that still are not a correct or wrong entry after re-bracing,
						// such as stray text, are skipped.
						if(!answerArray[i].startsWith("{#") & !answerArray[i].startsWith("{>"))
							continue;

						answerArray[i] = answerArray[i].trim();

						answerText = answerArray[i];


						// For example, "{# Paris #}" yields the text "Paris" checked as right, and
						// "{> Rome <}" yields "Rome" unchecked.
						boolean right = (answerText.startsWith("{#")? true : false);

						answerText = answerText.replace("{#", "").replace("#}", "").replace("{>", "").replace("<}", "");

						answerText = answerText.trim();

						// storeIndex only advances for non-empty text, so rows fill from the first
						// one without gaps.
						if(answerText.length() > 0)
							switch (++storeIndex)
							{
								case 1:
									answerText1.setText(answerText);
									answerCheck1.setChecked(right);
									break;
								case 2:
									answerText2.setText(answerText);
									answerCheck2.setChecked(right);
									break;
								case 3:
									answerText3.setText(answerText);
									answerCheck3.setChecked(right);
									break;
								case 4:
									answerText4.setText(answerText);
									answerCheck4.setChecked(right);
									break;
								case 5:
									answerText5.setText(answerText);
									answerCheck5.setChecked(right);
									break;
								case 6:
									answerText6.setText(answerText);
									answerCheck6.setChecked(right);
									break;
								case 7:
									answerText7.setText(answerText);
									answerCheck7.setChecked(right);
									break;
								case 8:
									answerText8.setText(answerText);
									answerCheck8.setChecked(right);
									break;
							}
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Serializes the visible multiple-choice rows into the starred form and keeps it in mcLayout's
	 * tag, where saveCard, addCard and loadPreferences read it. A checked row becomes "{*# text
	 * #*}" and an unchecked one "{*> text <*}", each followed by the line separator; "Paris"
	 * checked and "Rome" unchecked give two such lines. Blank rows are skipped, and when all are
	 * blank it returns false and leaves the old tag in place.
	 */
	private boolean buildAnswersTag()
	{
		String tag = "";

		if(mcLayout.getVisibility() == View.VISIBLE)
		{
			if(answerText1.getText().toString().trim().length() > 0)
			{
				tag += answerCheck1.isChecked()
				    	? "{*# " + answerText1.getText().toString().trim() + " #*}"
				    	: "{*> " + answerText1.getText().toString().trim() + " <*}";
				tag += System.getProperty("line.separator");
			}

			if(answerText2.getText().toString().trim().length() > 0)
			{
				tag += answerCheck2.isChecked()
				    	? "{*# " + answerText2.getText().toString().trim() + " #*}"
				    	: "{*> " + answerText2.getText().toString().trim() + " <*}";
				tag += System.getProperty("line.separator");
			}

			if(answerText3.getText().toString().trim().length() > 0)
			{
				tag += answerCheck3.isChecked()
			    	? "{*# " + answerText3.getText().toString().trim() + " #*}"
			    	: "{*> " + answerText3.getText().toString().trim() + " <*}";
				tag += System.getProperty("line.separator");
			}
			if(answerText4.getText().toString().trim().length() > 0)
			{
				tag += answerCheck4.isChecked()
			    	? "{*# " + answerText4.getText().toString().trim() + " #*}"
			    	: "{*> " + answerText4.getText().toString().trim() + " <*}";
				tag += System.getProperty("line.separator");
			}

			if(answerText5.getText().toString().trim().length() > 0)
			{
				tag += answerCheck5.isChecked()
			    	? "{*# " + answerText5.getText().toString().trim() + " #*}"
			    	: "{*> " + answerText5.getText().toString().trim() + " <*}";
				tag += System.getProperty("line.separator");
			}

			if(answerText6.getText().toString().trim().length() > 0)
			{
				tag += answerCheck6.isChecked()
			    	? "{*# " + answerText6.getText().toString().trim() + " #*}"
			    	: "{*> " + answerText6.getText().toString().trim() + " <*}";
				tag += System.getProperty("line.separator");
			}

			if(answerText7.getText().toString().trim().length() > 0)
			{
				tag += answerCheck7.isChecked()
			    	? "{*# " + answerText7.getText().toString().trim() + " #*}"
			    	: "{*> " + answerText7.getText().toString().trim() + " <*}";
				tag += System.getProperty("line.separator");
			}

			if(answerText8.getText().toString().trim().length() > 0)
			{
				tag += answerCheck8.isChecked()
			    	? "{*# " + answerText8.getText().toString().trim() + " #*}"
			    	: "{*> " + answerText8.getText().toString().trim() + " <*}";
				tag += System.getProperty("line.separator");
			}

				if(tag.length() > 0)
				{
					mcLayout.setTag(tag);
					return true;
				}
		}
		return false;
	}

	/**
	 * Html.ImageGetter for fromHtml: it loads the img source from the media directory, or reads it
	 * as a URL when no file there decodes. Images wider than the display shrink to its width with
	 * height scaled alike, so 1440x960 on a 720-pixel display becomes 720x480. Any failure,
	 * including an image that cannot be decoded, yields the placeholder picture drawable at its
	 * own size.
	 */
	@Override
	public Drawable getDrawable(String source)
	{
		Drawable image = null;

		Log.v("de.tellalin.tellalin_library.MemoStep6Edit", "Source: " + source);
		try
		{
			File mediaDir = new File(DataUtils.getMediaDir(this, rootDir));

			File localImage = new File(mediaDir, source);

			String absolutePath = localImage.getAbsolutePath();

			Bitmap currentBitmap = null;

			if(localImage.exists())
				currentBitmap = BitmapFactory.decodeFile(absolutePath);

			if(currentBitmap == null)
				try(InputStream stream = (InputStream) (new URL(source)).getContent())
				{
					currentBitmap = BitmapFactory.decodeStream(stream);
				}

			int width = currentBitmap.getWidth();
			int height = currentBitmap.getHeight();
			float scale = (float)getWindowManager().getDefaultDisplay().getWidth() / (float)width;
			int newHeight = height;
			int newWidth = width;
			Matrix matrix = new Matrix();
			if(scale < 1)
			{
				// shrink to display width
				matrix.postScale(scale, scale);

			    newHeight = (int) (height * scale);
			    newWidth = (int) (width * scale);
			}
			// With no shrinking the matrix stays identity, so the copy keeps the original size.
			currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, width, height, matrix, true);

			image = new BitmapDrawable(currentBitmap);

			image.setBounds(0, 0, newWidth, newHeight);
		}
		catch(Exception ex)
		{
			image = context.getResources().getDrawable(R.drawable.picture);
			image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
		}

		return image;
	}

	/**
	 * Html.TagHandler hook for tags fromHtml does not handle itself: strike and s become
	 * strikethrough through applyStrike, table is accepted with no effect, and other tags are
	 * ignored.
	 */
	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader reader)
	{

		if(tag.equalsIgnoreCase("strike") || tag.equals("s"))
		{
			applyStrike(opening, output);

		}else if(tag.equalsIgnoreCase("table"))
		{
		}
	}

	/**
	 * Handles results of the settings screen (1), image selection (5), camera photo (51) and audio
	 * selection (6). Media are copied into the media directory under a new name and assigned to
	 * the side in answerSide, with the previous name kept in the matching Backup field. Every
	 * request ends in the three refresh calls, and other codes, such as 11 from the zoom view,
	 * only refresh.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);


		try
		{
			String filePath = "";
			String fileName = "";

			switch (requestCode)
			{
				case 1:
					loadPreferences();
					break;

				case 5:
				case 51:

					if(resultCode == RESULT_OK)
					{
						try{
							File tempFile = null;

							if(requestCode == 51)
							{
								// photo stored by the camera app
								String tempPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ms6tmpimg";

								tempFile = new File(tempPath);

								if(tempFile.exists())
								{
									filePath = tempFile.getParent();
									fileName = tempFile.getName();
								}
							}
							else if(useSystemImagePicker)
							{
								// The file path is found in three steps: the DATA column of the
								// content Uri, then the encoded Uri path, then the decoded path.
								// Each later step is used only when the earlier one gave no
								// existing file.
								String absolutePath = "";
								if(data.getData() != null)
								{
									try
									{
										absolutePath = getPathFromUri(data.getData());

										tempFile = new File(absolutePath);

										if(absolutePath.length() == 0 || !tempFile.exists())
										{
											if(data.getData().getEncodedPath() != null)
												absolutePath = data.getData().getEncodedPath();

											tempFile = null;
											if(absolutePath.length() >  0)
											{
												tempFile = new File(absolutePath);
												if(!tempFile.exists())
													tempFile = null;
											}

											if(tempFile == null)
											{
												if(data.getData().getPath() != null)
													absolutePath = data.getData().getPath();
											}
										}
									}
									catch(Exception ex)
									{
									}

									tempFile = new File(absolutePath);

									if(tempFile.exists())
									{
										filePath = tempFile.getParent();
										fileName = tempFile.getName();
									}
								}

							}else
							{
								fileName = data.getStringExtra("file_name");
								filePath = data.getStringExtra("file_path");

								// This break leaves the switch, so nothing is copied, but the
								// refresh calls after the switch still run.
								if(fileName.length() == 0 || filePath.length() == 0)
									break;
							}

							File mediaDir = new File(DataUtils.getMediaDir(this, rootDir));

							if(!mediaDir.exists())
								mediaDir.mkdir();

							// A UUID's text without dashes is 32 hex characters, so the trimming
							// and padding keep exactly that length. With the extension, the stored
							// name is longer than 32, the threshold used elsewhere to tell a file
							// from none.
							String tempName = UUID.randomUUID().toString().replace("-", "");

							if(tempName.length() > 32)
								tempName = tempName.substring(0, 32);
							else if(tempName.length() < 32)
							{
								byte fillIndex = (byte)tempName.length();
								for(; fillIndex < 32 ; fillIndex++)
									tempName = tempName + "v";
							}

							if(requestCode == 51)
							{
								tempName = tempName + ".jpg";
							}else
							{
								// The extension comes from the source name, so "photo.png" gives a
								// name ending in ".png"; camera photos and names without a dot get
								// ".jpg".
								if(fileName.contains("."))
									tempName = tempName + fileName.substring(fileName.lastIndexOf("."));
								else
									tempName = tempName + ".jpg";
							}
							String targetPath = mediaDir.getAbsolutePath() + "/" + tempName;


							// The copy is skipped when a file of that name already exists, and the
							// card changes only when the target file is present afterwards.
							if(!new File(targetPath).exists())
								FileExplorer.copyFile(filePath + "/" + fileName, targetPath);


							File copiedFile = new File(targetPath);

							if(copiedFile.exists())
							{
								if(!answerSide)
								{
									currentCard.frontBackup = currentCard.front;
									currentCard.front = tempName;
								}else
								{
									currentCard.answerImageBackup = currentCard.answerImageFile;
									currentCard.answerImageFile = tempName;

								}
							}
						}catch(Exception ex){
							// The failure message depends on the source; for the system picker the
							// dialog offers switching to the built-in explorer.
							if(requestCode == 51)
							{
								AlertDialog.Builder builder = new AlertDialog.Builder(this);
								builder.setMessage("Das erstellte Foto konnte nicht geladen werden. Sie können das Foto separat schießen und anschließend mit dem Explorer laden.")
								       .setTitle("Fehler")
									   .setCancelable(false)
									   .setPositiveButton(R.string.button_ok, new EditCancelListener(this)).create().show();

							} else if(useSystemImagePicker)
							{
								AlertDialog.Builder builder = new AlertDialog.Builder(this);
								builder.setMessage("Das Bild konnte mit dem gewählten Explorer nicht geladen werden. Möchten Sie es mit einem anderen versuchen oder künftig den integrierten Explorer verwenden?")
								       .setTitle("Fehler")
									   .setCancelable(false)
									   .setPositiveButton("Anderer", new CancelOnlyListener(this))
									   .setNegativeButton("Integrierter", new UseBuiltInImageExplorerListener(this));

								builder.create().show();
							}
						}
					}
					break;
				case 6:

					if(resultCode == RESULT_OK)
					{
						try{
						String diskPath = "";
						File audioFile = null;

						if(useSystemAudioPicker)
						{
							String absolutePath = "";
							if(data.getData() != null)
							{
								try{

									absolutePath = getPathFromUri(data.getData());

									audioFile = new File(absolutePath);

									if(absolutePath.length() == 0 || !audioFile.exists())
									{
										if(data.getData().getEncodedPath() != null)
											absolutePath = data.getData().getEncodedPath();

										audioFile = null;
										if(absolutePath.length() >  0)
										{
											audioFile = new File(absolutePath);
											if(!audioFile.exists())
												audioFile = null;
										}

										if(audioFile == null)
										{
											if(data.getData().getPath() != null)
												absolutePath = data.getData().getPath();
										}
									}
								}catch(Exception ex){}

								audioFile = new File(absolutePath);

								if(audioFile.exists())
								{
									diskPath = audioFile.getParent();
									fileName = audioFile.getName();
								}
							}

						}else
						{
							fileName = data.getStringExtra("file_name");
							diskPath = data.getStringExtra("file_path");

							if(fileName.length() == 0 || diskPath.length() == 0)
								break;
						}

						File mediaDir = new File(DataUtils.getMediaDir(this, rootDir));

						if(!mediaDir.exists())
							mediaDir.mkdir();

						String tempName = UUID.randomUUID().toString().replace("-", "");

						if(tempName.length() > 32)
							tempName = tempName.substring(0, 32);
						else if(tempName.length() < 32)
						{
							byte fillIndex = (byte)tempName.length();
							for(; fillIndex < 32 ; fillIndex++)
								tempName = tempName + "v";
						}

						// Audio without an extension is stored with ".mp3".
						if(fileName.contains("."))
							tempName = tempName + fileName.substring(fileName.lastIndexOf("."));
						else
							tempName = tempName + ".mp3";

						filePath = mediaDir.getAbsolutePath() + "/" + tempName;

						if(!new File(filePath).exists())
							FileExplorer.copyFile(diskPath + "/" + fileName, filePath);

						if(!answerSide)
						{
							currentCard.questionAudioBackup = currentCard.questionAudioFile;
							currentCard.questionAudioFile = tempName;
						}else
						{
							currentCard.answerAudioBackup = currentCard.answerAudioFile;
							currentCard.answerAudioFile = tempName;
						}
					}catch(Exception ex)
					{
						if(useSystemAudioPicker)
						{

							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage("Die Datei konnte mit dem gewählten Explorer nicht geladen werden. Möchten Sie es mit einem anderen versuchen oder künftig den integrierten Explorer verwenden?")
							       .setTitle("Fehler")
								   .setCancelable(false)
								   .setPositiveButton("Anderer", new EditCancelClickListener(this))
								   .setNegativeButton("Eigener", new EditUseBuiltInAudioExplorerClickListener(this));

							builder.create().show();

						}else
						{
							new AlertDialog.Builder(this).setMessage("Die Audio-Datei konnte nicht geladen werden. Bitte versuchen Sie es erneut oder laden eine andere Datei.").setTitle("Fehler")
								   .setCancelable(false).setPositiveButton(R.string.button_ok, new EditDismissClickListener(this)).create().show();

						}
					}
				}
					break;
				default:
					break;
			}
			updateSaveEnabled();
			updateRemoveButtons();
			updateMediaIcons();
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Dispatches button and icon taps; the text views and page layouts are listed but trigger
	 * nothing.
	 */
	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.edit_cmdCancel)
		{
			// nothing to do for the cancel button
		}else if(v.getId() == R.id.edit_cmdMc)
			{
				// The multiple-choice button only toggles which answer area shows; it does not
				// convert content between the rows and the free-text field.
				if(mcLayout.getVisibility() != View.VISIBLE)
				{
					mcLayout.setVisibility(View.VISIBLE);
					answerText.setVisibility(View.GONE);
				}else
				{
					mcLayout.setVisibility(View.GONE);
					answerText.setVisibility(View.VISIBLE);
				}

				updateSaveEnabled();

			}else if(v.getId() == R.id.edit_cmdSave)
			{
				// Editing an existing card (lastModified > 0 and frontType 0) saves and closes;
				// otherwise a new card is added and the form stays open, with focus back on the
				// question.
				if(course.lastModified > 0 && course.frontType == 0)
					saveAndExit();
				else
				{
					addCard();
					this.questionText.requestFocus();
				}
			}else if(v.getId() == R.id.edit_cmdDeleteCard)
			{
				// Deleting is offered only for an existing card opened from administration.
				if(course.lastModified > 0 && fromAdministration)
					confirmDeleteCard();
			}else if(v.getId() == R.id.edit_cmdAddPicture)
			{
				chooseImageSource();
			}else if(v.getId() == R.id.edit_cmdRemovePicture)
			{
				removePicture();
			}else if(v.getId() == R.id.edit_cmdAddAudio)
			{
				pickAudio();
			}else if(v.getId() == R.id.edit_cmdRemoveAudio)
			{
				// The side is chosen by focus, and with neither field focused nothing is asked.
				// Names of 32 characters or fewer count as no audio.
				if(questionText.hasFocus())
				{
					if (currentCard.questionAudioFile.length() <= 32)
						return;

					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("Die Audiodatei vom Fragefeld löschen?")
					       .setTitle("Audio löschen")
						   .setCancelable(false)
						   .setPositiveButton(R.string.button_yes,new EditClearQuestionAudioClickListener(this))
						   .setNegativeButton(R.string.button_no, new EditCloseClickListener(this));

					builder.create().show();
				}else if(answerText.hasFocus())
				{
					if (currentCard.answerAudioFile.length() <= 32)
						return;
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("Die Audiodatei vom Lösungsfeld löschen?")
					       .setTitle("Audio löschen")
						   .setCancelable(false)
						   .setPositiveButton(R.string.button_yes,new EditClearAnswerAudioClickListener(this))
						   .setNegativeButton(R.string.button_no, new EditCloseClickListener(this));

					builder.create().show();
				}

				updateSaveEnabled();
				updateRemoveButtons();
			}else if(v.getId() == R.id.edit_question_showpicture)
			{
				// answerSide must be set before the menu opens, because the dialogs, pickers and
				// onActivityResult act on that side.
				answerSide = false;
				showPictureOrMenu();
			}else if(v.getId() == R.id.edit_answer_showpicture)
			{
				answerSide = true;
				showPictureOrMenu();
			}else if(v.getId() == R.id.edit_question_playaudio)
			{
				answerSide = false;
				playAudioOrMenu();
			}else if(v.getId() == R.id.edit_answer_playaudio)
			{
				answerSide = true;
				playAudioOrMenu();
			}
			else if(v.getId() == R.id.edit_txtQuestion || v.getId() == R.id.edit_layout_question)
			{

			}else if(v.getId() == R.id.edit_txtAnswer)
			{

			}else if(v.getId() == R.id.edit_layout_answer)
			{

			}
	}

	/**
	 * Sets up the screen in a fixed order: layout choice, context, stored settings and view
	 * binding, then storage, the audio player and preferences, which need the bound views and
	 * loaded course. Editing an existing card loads it with createDefaultCard and shows it;
	 * otherwise an empty card is prepared. Any failure shows a restart message and closes the
	 * activity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
		{
			if(bundle.containsKey("fromAdministration"))
			{
				fromAdministration = bundle.getBoolean("fromAdministration");
			}
		}
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			this.getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		SharedPreferences sp = MemoStep6Settings.getSettings(this);

		singleViewPerSite  = sp.getBoolean("edit_one_view_per_site", singleViewPerSite);

		Display disp = this.getWindowManager().getDefaultDisplay();


		// The single-page flipper layout is used only on displays narrower than 600 pixels with
		// the option on.
		if(disp.getWidth() < 600 && singleViewPerSite)
			setContentView(R.layout.edit_dialog_flipper);
		else
			setContentView(R.layout.edit_dialog);

		context = this;

		loadSettings();

		bindViews();

		// Save starts disabled; updateSaveEnabled below enables it once both sides have content.
		saveButton.setEnabled(false);

		try
		{
			if(course.lastModified > 0 && fromAdministration)
			{
				deleteCardButton.setVisibility(View.VISIBLE);
				deleteCardButton.setEnabled(true);

				// Below 500 pixels the three action buttons lose their text and show only their
				// icons.
				if(disp.getWidth() < 500)
				{
					deleteCardButton.setText("");
					mcButton.setText("");
					saveButton.setText("");

					deleteCardButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.document_delete, 0, 0);
					mcButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.multiple_choice, 0, 0);
					saveButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.save, 0, 0);

					deleteCardButton.setCompoundDrawablePadding(-32);
					mcButton.setCompoundDrawablePadding(-32);
					saveButton.setCompoundDrawablePadding(-32);
				}
			}

			File mediaDir = new File(DataUtils.getMediaDir(this, rootDir));

			soundPlayer = new AudioPlayer(mediaDir.getAbsolutePath());

			cardStore = new StudySession(context, course, databaseName, rootDir);

			loadPreferences();

			this.setTitle(course.backText + " - " + course.hint);
			headerText.setText(course.backText + " - " + course.hint);

			if(course.lastModified > 0 && course.frontType == 0)
			{
				updateSaveButtonText(true);
				currentCard = cardStore.createDefaultCard();

				showCard();
			}
			else
			{
				currentCard = cardStore.createEmptyCard();
				currentCard.active = false;
				updateSaveButtonText(false);
				answerText.setText("");
				questionText.setText("");
			}
			updateSaveEnabled();
			updateRemoveButtons();


		}
		catch (Exception ex)
		{
			showInfoDialog(getString(R.string.edit_errormsg_title), getString(R.string.edit_msg_error_during_input_restart));
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.edit_screen_menu, menu);

		return true;
	}

	/**
	 * Releases the card store and audio player created in onCreate; both are set to null, so a
	 * second release does nothing.
	 */
	@Override
	public void onDestroy()
	{
		if(cardStore != null)
		{
			cardStore.close();
			cardStore = null;
		}

		if(soundPlayer != null)
		{
			soundPlayer.release();
			soundPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		updateSaveEnabled();
		updateRemoveButtons();
	}

	/**
	 * Returns false so the key still reaches the text field; the check runs before the key is
	 * applied to the text.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		updateSaveEnabled();
		return false;
	}

	 /**
	  * Settings open in restricted mode under request 1, and onActivityResult then reapplies them
	  * through loadPreferences. The home button closes the editor without saving, and the method
	  * returns false in all cases.
	  */
	 @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.mnusettings)
        {
        	Intent intent = new Intent(this, MemoStep6Settings.class);
        	MemoStep6Settings.setRestrictedMode(true);
        	startActivityForResult(intent, 1);
        }
		else if (item.getItemId() ==  android.R.id.home)
        {
			finish();
        }


        return false;
    }


	 @Override
	protected void onPause()
	{
	        super.onPause();
	    }

	    @Override
	    public boolean onPrepareOptionsMenu(Menu menu)
	    {
	        return super.onPrepareOptionsMenu(menu);

	    }

	/**
	 * Reloads the stored selection and paths each time the activity comes back, replacing course.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		loadSettings();
	}

	/**
	 * Detects horizontal swipes in the flipper layout by recording the start of a touch on down
	 * and comparing it on up. A move of more than 3 pixels left shows the answer page and more
	 * than 3 right the question page, unless the finger moved over 60 pixels vertically; down at
	 * (200,100) and up at (150,120) flips forward. Returns false so the touched field still
	 * handles the event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		updateSaveEnabled();

		if(viewFlipper.getVisibility() != View.VISIBLE)
			return false;



		// remember where the touch started
	    if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
		    touchStartX = event.getX();
		    touchStartY = event.getY();
		} else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			float currentX = event.getX();
		    float currentY = event.getY();

		 // If the tapp was to much down/up then we symply ignore it.
		    if (touchStartY+swipeMaxVertical < currentY || touchStartY - swipeMaxVertical > currentY)
		    	return false;


	        // X left swipe?
	        if (touchStartX - swipeMinDistance > currentX)
			{
	        	flipPage(true);
	        }

	        // X right swipe?
	        if (touchStartX + swipeMinDistance < currentX)
	        {
	        	flipPage(false);
	        }

		}

	    return false;
	}
}
