/*
 * Shows a single image named by the "imageName" extra from the media directory under the stored
 * root directory, and closes on a tap or touch-down. onCreate calls loadPreferences before
 * building the path, because the root directory comes from shared preferences. A failure while
 * loading shows an error dialog whose OK button uses InputDialogFinishClickListener.
 */
package de.tellalin.tellalin_library;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import de.tellalin.tellalin_library.data.DataUtils;

public class MemoStep6InputDialog extends MemoStep6Base implements View.OnClickListener {

	private ImageView imageView;
	private Context context;
	private String databaseName  = "";
	private String rootDir       = "";
	@SuppressWarnings("unused")
	private String unusedNote   = "";
	private String imageName    = "";
	
	/**
	 *  finish this activity (go back to the previous activity)
	 */
	private void closeActivity() {
		finish();
	}

	/**
	 *  show an error AlertDialog
	 */
	private void showErrorDialog(String title, String message) {
		new AlertDialog.Builder(this)
			.setTitle(title)
			.setMessage(message)
			.setNeutralButton(StringIds.button_ok, new InputDialogFinishClickListener(this))
			.create()
			.show();
	}
	
	private void loadPreferences() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Both keys fall back to an empty string when they were never stored.
		rootDir = preferences.getString("DefaultRootDir", "");
		databaseName = preferences.getString("DatabaseName", "");
	}
	
	@Override
	public void onClick(View v) {
		closeActivity();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.image_cont);
        Bundle extras = getIntent().getExtras();
		if (extras != null) {
			imageName = extras.getString("imageName");
		}        
        context = this;
        loadPreferences();
        imageView = (ImageView) findViewById(ViewIds.mageView);
        imageView.setOnClickListener(this);
        try{
    		File mediaDir = new File(DataUtils.getMediaDir(this, rootDir));
    		// The image name is joined to the absolute media directory path with "/".
    		String path = mediaDir.getAbsolutePath() + "/" + imageName;
    		// CENTER_INSIDE shrinks an image to fit while keeping its aspect ratio, and never
    		// enlarges it.
    		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        	imageView.setImageURI(Uri.parse(path));
        } catch (Exception ex) {
			showErrorDialog(getString(StringIds.edit_errormsg_title), getString(StringIds.edit_msg_error_loading_picture_try_again));
        }
    }			
    
    @Override
	public boolean onTouchEvent(MotionEvent event) {
        // Reached only for touches no view consumed; the first finger down closes the screen.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
        	closeActivity();
        }    
        return super.onTouchEvent(event);
	}
}
