/*
 * Shows the image from the "filePath" extra fitted to the screen, then lets the user drag it with
 * one finger and pinch-zoom it with two. fitImageToScreen decodes a subsampled bitmap and sets
 * imageMatrix to an initial scale plus a centring translation. onTouch then rewrites imageMatrix
 * on every event. At each gesture start, savedMatrix keeps a snapshot, and startPoint, midPoint
 * and oldDist keep the anchors that MOVE events are measured against. touchMode is 0 for idle, 1
 * for drag and 2 for zoom.
 */
package de.tellalin.tellalin_library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.FloatMath;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class MemoStep6ImageZoom extends MemoStep6Base implements View.OnClickListener, View.OnTouchListener {

	private ImageView imageView;
	private Context context;
	@SuppressWarnings("unused")
	private String unusedTextA = "";
	@SuppressWarnings("unused")
	private String unusedTextB = "";
	@SuppressWarnings("unused")
	private String unusedTextC = "";
	private String imagePath = "";
	Matrix imageMatrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	int touchMode = 0;
	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	float oldDist = 1f;
	
	/**
	 * Distance between the first two pointers, so the event must carry at least two.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	private void fitImageToScreen() {
    	Display display = getWindowManager(). getDefaultDisplay();
    	@SuppressWarnings("deprecation")
		int width  = display.getWidth();
    	@SuppressWarnings("deprecation")
		int height = display.getHeight();
        BitmapFactory.Options options = new BitmapFactory.Options();
    	options.inJustDecodeBounds = true;
    	Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
    	int orgWidth = options.outWidth;
    	int orgHeight = options.outHeight;
    	int sampleSize = 1;
    	if(orgWidth > width) {
    		sampleSize = 1;
    	} else {
    		sampleSize = 1;
    	}
    	// Doubles the sample size until both decoded sides are at most 2000. For 4000x3000: 4000/1
    	// > 2000, so it becomes 2; 2000 and 1500 pass, so it stays 2.
    	while (orgWidth/sampleSize > 2000 || orgHeight/sampleSize > 2000) {
    		sampleSize = 2*sampleSize;
    	}
    	// On displays of at most 200000 pixels in area, an already subsampled image is halved once
    	// more. For a 480x320 screen (153600) the 2 above becomes 4.
    	if (sampleSize > 1) {
	        if (display.getWidth() * display.getHeight() <= 100000) {
	          	sampleSize = 2*sampleSize;
	        } else if (display.getWidth() * display.getHeight() <= 200000) {
	           	sampleSize = 2*sampleSize;
	        }				    	        	
        }
        // Fits to screen width first and switches to fitting height only if the result is too
        // tall. For a 720x1280 screen and a 4000x3000 image: factor 0.75, newHeight 540, newWidth
        // 720.
        float factor = (float)orgHeight/orgWidth;
    	int newHeight = (int) (factor * width);
    	int newWidth = width;
    	if (newHeight > height) {
		    factor = (float)orgWidth/orgHeight;
	    	newWidth = (int) (factor * height);
	    	newHeight = height;
    	}    	
    	options = new BitmapFactory.Options();
    	options.inPurgeable = true;
    	options.inInputShareable = true;
    	options.inJustDecodeBounds = false;
    	options.inDither = false;
    	options.inScaled = true;
    	options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    	options.inSampleSize = sampleSize;
    	bitmap = BitmapFactory.decodeFile(imagePath, options);
    	// Scale from the subsampled bitmap to the fitted size, since the decoded width is
    	// orgWidth/sampleSize. In the example: 720*2/4000 = 0.36, and 2000*0.36 = 720.
    	float newFactor = (float) (newWidth * sampleSize) / orgWidth;
        // The display area picks a correction. At most 100000 multiplies by 0.78; strictly between
        // 300000 and 400000 multiplies by 1.3. A 720x1280 screen (921600) gets neither.
        if (display.getWidth() * display.getHeight() <= 100000) {
           	newFactor=newFactor*0.78F;
        } else if (display.getWidth() * display.getHeight() < 400000 && 
        		   display.getWidth() * display.getHeight() > 300000) {
           	newFactor=newFactor*1.3F;
        }
        // the scale actually applied is limited to 3
        float shownFactor = newFactor;
    	if (shownFactor > 3) {
    		shownFactor = 3;
    	}
    	Matrix matrix = new Matrix();
		matrix.postScale(shownFactor, shownFactor);
    	// Copies the decoded bitmap through imageMatrix, which is still the identity on the first
    	// call from onCreate.
    	bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), imageMatrix, true);
		imageView.setImageDrawable(new BitmapDrawable( bitmap ));
        // ImageView applies setImageMatrix only in MATRIX scale type.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        // Replaces the image matrix with the pure scale, so the translation below starts from the
        // origin.
        imageMatrix.set(matrix);
        // An uncapped scale centres the fitted size on the display. For newWidth 720 on a 720-wide
        // screen the x offset is 0.
        if (newFactor == shownFactor) {
            imageMatrix.postTranslate((display.getWidth() / 2) - newWidth / 2, 
		    		                  (display.getHeight() / 2) - newHeight / 2);
        } else {
            // When the scale was capped, the shown size shrinks by shownFactor/newFactor. For
            // newFactor 4 capped to 3 with newWidth 400, the shown width is 300 and the offset is
            // the centre minus 150.
            imageMatrix.postTranslate((display.getWidth() / 2) - newWidth * shownFactor / newFactor / 2.0F, 
		    		                  (display.getHeight() / 2) - newHeight * shownFactor / newFactor / 2.0F);
        }
        imageView.setImageMatrix(imageMatrix);		
	}
	
	/**
	 * Writes the average of the first two pointers into the given point.
	 */
	private void computeMidPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	
	/**
	 * Builds a text such as "event ACTION_MOVE[#0(pid 0)=120,340]" from the masked action code and
	 * each pointer's id and coordinates.
	 */
	private void logEvent(MotionEvent event) {
        // Build a description of the touch event
		String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
	              "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
		StringBuilder sb = new StringBuilder();
		int action = event.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;
		sb.append("event ACTION_" ).append(names[actionCode]);
		if (actionCode == MotionEvent.ACTION_POINTER_DOWN
		        || actionCode == MotionEvent.ACTION_POINTER_UP) {
		    // For pointer down/up, the high bits of the action hold the pointer index, shifted
		    // down here.
		    sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
		    sb.append(")" );
		}
		sb.append("[" );
		for (int i = 0; i < event.getPointerCount(); i++) {
		    sb.append("#" ).append(i);
		    sb.append("(pid " ).append(event.getPointerId(i));
		    sb.append(")=" ).append((int) event.getX(i));
		    sb.append("," ).append((int) event.getY(i));
		    if (i + 1 < event.getPointerCount())
		        sb.append(";" );
		}
		sb.append("]" );
	}
	
	@Override
	public void onClick(View v) {
	}
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.image_cont);
        Bundle b = getIntent().getExtras();
		if (b != null) {
			imagePath = b.getString("filePath");
		}        
        context = this;
    	if (Build.VERSION.SDK_INT >= 11) {
			this.getActionBar().setDisplayHomeAsUpEnabled(true);
    	}
        imageView = (ImageView) findViewById(ViewIds.mageView);
        // Only the touch listener is registered, so onClick is never reached through this view.
        imageView.setOnTouchListener(this);
        try{
        	// Any exception from fitting is swallowed, leaving the view without an image.
        	fitImageToScreen();
        } catch (Exception ex) {
        }
    }			

    /** 
     * create the options menu while starting the activity.
     */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	  return true;
	} 
	@Override
	public void onDestroy() {
	    try {
	        // Both matrices are dropped before System.gc() requests a collection; exceptions from
	        // either step are ignored.
	        if (imageMatrix != null) {
	        	imageMatrix=null;
	        }
	        if (savedMatrix != null) {
	        	savedMatrix=null;
	        }
	    } catch (Exception ex) {
	    }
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
		return false;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		 return super.onPrepareOptionsMenu(menu);
	}	
	
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
		view.setScaleType(ImageView.ScaleType.MATRIX);
		logEvent(event);
		// handle touch events here
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
	        case MotionEvent.ACTION_DOWN: 
	        	// Snapshot the matrix and the start point, so each MOVE applies the total offset
	        	// from here instead of summing per-event deltas.
	        	savedMatrix.set(imageMatrix);
	        	startPoint.set(event.getX(), event.getY());
	        	touchMode = 1;
	        	break;
	        case MotionEvent.ACTION_POINTER_DOWN:
	        	oldDist = spacing(event);
	        	Log.d("de.tellalin.tellalin_library.MemoStep6ImageZoom", "oldDist=" + oldDist);
	        	// Zoom starts only when the fingers are more than 5 px apart, which keeps oldDist
	        	// away from tiny values in the division below.
	        	if (oldDist > 5f) {
	        		savedMatrix.set(imageMatrix);
	        		computeMidPoint(midPoint, event);
	        		touchMode = 2;
	        		Log.d("de.tellalin.tellalin_library.MemoStep6ImageZoom", "mode=ZOOM" );
	        	}
	        	break;
	        case MotionEvent.ACTION_POINTER_UP:
	        case MotionEvent.ACTION_UP:
	        	// Lifting any finger ends the gesture. A remaining finger does nothing until a new
	        	// DOWN or POINTER_DOWN.
	        	touchMode = 0;
	        	break;
	        case MotionEvent.ACTION_MOVE:
	        	if (touchMode == 1) {
	        		imageMatrix.set(savedMatrix);
	        		imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y); // move by the distance dragged
	        	}
	        	else if (touchMode == 2) {
	        		float newDist = spacing(event);
	        		if (newDist > 5f) {
	        			imageMatrix.set(savedMatrix);
	        			// For example, fingers 100 px apart at start and now 150 px apart give
	        			// 1.5, applied to the snapshot rather than compounded.
	        			float scale = newDist / oldDist; // Ratio of new to old distance between fingers
	        			imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y); // scale around the midpoint between the fingers
	        		}
	        	}
	        	break;
        }
        view.setImageMatrix(imageMatrix); // display the transformation of the matrix
        // Consuming the event makes the view keep receiving the later MOVE and UP events of the
        // gesture.
        return true; 
    }

}
