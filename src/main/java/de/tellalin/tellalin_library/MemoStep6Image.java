/*
 * Shows the image file named by the "filePath" intent extra and closes on a tap, on a touch-down
 * or on the action bar home button. onCreate reads the path and checks that the file exists and
 * can be read. An image wider than 800 pixels is decoded with power-of-two subsampling and then
 * scaled down through a matrix to 800 pixels wide; a narrower image goes straight to the ImageView
 * by URI. Any exception while loading is logged and reported in an error dialog.
 */
package de.tellalin.tellalin_library;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Activity to display an image in full screen.
 * The image is read from the file path passed in the "filePath" extra.
 *
 */
public class MemoStep6Image extends MemoStep6Base implements View.OnClickListener {

	private ImageView imageView;
	private Context context;
	private String dirName = "";
	private String dbName = "";
	private String extraText = "";
	private String imagePath = "";
	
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
		ImageFinishClickListener buttonListener = new ImageFinishClickListener(this);
		new AlertDialog.Builder(this)
			.setTitle(title)
			.setMessage(message)
			.setNeutralButton(StringIds.button_ok, buttonListener)
			.create()
			.show();
	}
	
	@Override
	public void onClick(View v) {
		closeActivity();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.image_cont);
        Bundle b = getIntent().getExtras();
		if (b != null) {
			// The key must match the one the starting activity used; with no extras the path stays
			// empty.
			imagePath = b.getString("filePath");
		}        
    	// getActionBar() exists only from API level 11, so older devices skip the up-arrow setup.
    	if (Build.VERSION.SDK_INT >= 11) {
			this.getActionBar().setDisplayHomeAsUpEnabled(true);
    	}
        context = this;
        imageView = (ImageView) findViewById(ViewIds.mageView);
        imageView.setOnClickListener(this);
        try{
    		File targetFile = new File(imagePath);
    		if (!targetFile.exists() || !targetFile.canRead())
    		{
    			closeActivity();
    		}
        	BitmapFactory.Options options = new BitmapFactory.Options();
        	// With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
        	// allocates no pixels, so this first bitmap is null.
        	options.inJustDecodeBounds = true;
        	Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        	int myDstWidth  = 800;
        	if (options.outWidth > myDstWidth) {
            	int orgWidth    = options.outWidth;
            	int orgHeight   = options.outHeight;
            	if(myDstWidth > orgWidth) {
            		myDstWidth = orgWidth;
            	}
            	int scale       = 1;
            	// Halves the size until one more halving would drop below the target. For
            	// 3200x2400: 1600 > 800 gives 1600x1200 with scale 2; 800 > 800 is false, so the
            	// loop stops.
            	while (orgWidth/2 > myDstWidth){
            		orgWidth  /= 2;
            		orgHeight /= 2;
            		scale *= 2;
            	}
            	// The leftover factor takes the subsampled width down to exactly 800. In the 3200
            	// example, 800/1600 = 0.5.
            	float zoom_value = (float)myDstWidth/orgWidth;
            	options.inJustDecodeBounds = false;
            	options.inDither = false;
            	// The decoder reads only every scale-th pixel, so a 3200x2400 file is decoded as
            	// 1600x1200.
            	options.inSampleSize = scale;
            	options.inScaled = true;
            	options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            	bitmap = BitmapFactory.decodeFile(imagePath, options);
            	Matrix matrix = new Matrix();
            	matrix.postScale(zoom_value,zoom_value);
            	// Applies the zoom matrix with filtering. The 1600x1200 bitmap becomes 800x600.
            	bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            	imageView.setImageDrawable(new BitmapDrawable( bitmap ));
        	}
        	else {
        		imageView.setImageURI(Uri.parse(imagePath));
        	}
        } catch (Exception ex) {
			// The log tag is the full class name, and the stack trace is logged along with the
			// message.
			Log.e("de.tellalin.tellalin_library.MemoStep6Image", ex.getMessage(), ex);
			showErrorDialog(getString(StringIds.edit_errormsg_title), getString(StringIds.edit_msg_error_loading_picture_try_again));
        }
    }			

    /** 
     * create the options menu while starting the activity.
     */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	  // Returning true without adding items lets the menu be shown with no entries.
	  return true;
	} 
	@Override
	public void onDestroy() {
		try {
		    System.gc();
		} catch (Exception ex) {
		}
		super.onDestroy();
	}
	    
	/** 
	 * handle the user event when an options menu item is clicked 
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	        case android.R.id.home:
				// app icon in action bar clicked; go home
	            finish();
	            break;
		}
		// Returns false even after handling home, so the event still counts as unconsumed.
		return false;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		 return super.onPrepareOptionsMenu(menu);
	}	
	
    @Override
	public boolean onTouchEvent(MotionEvent event) {
        // This is only reached for touches that no view in the layout consumed. Either way, it
        // closes the screen on the first finger down.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        	closeActivity();
        }
        return super.onTouchEvent(event);
	}
}
