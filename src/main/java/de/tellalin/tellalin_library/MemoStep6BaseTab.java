/*
 * Base tab screen that sets every window to full screen and reads whether a large layout applies.
 * Before Honeycomb it also drops the title bar and requests the progress feature.
 */
package de.tellalin.tellalin_library;

import android.app.TabActivity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

abstract public class MemoStep6BaseTab extends TabActivity {

    public boolean largeLayout = false;
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
        
    }       


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These window features must be requested before any content view is set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
               		 WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }        

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // Read from a boolean resource, so the value follows the device configuration.
        largeLayout = getResources().getBoolean(BoolResources.large_layout);
    }

}
