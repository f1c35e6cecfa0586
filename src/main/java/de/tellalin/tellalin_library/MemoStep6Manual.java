/*
 * Shows a manual page from the app's assets, named by the "contentFile" extra, in a WebView with
 * JavaScript enabled and links handled by MailLinkWebViewClient. The back key steps through the
 * WebView's history before leaving the screen. The up arrow finishes the activity. sendMail builds
 * a plain-text send intent and lets the user pick the app through a chooser.
 */
package de.tellalin.tellalin_library;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;

public class MemoStep6Manual extends MemoStep6Base {

	private static final String logTag = MemoStep6Manual.class.getSimpleName();
	private WebView webView;
	
	public void sendMail(String mailTo, String subject, String body) {
	    Intent send = new Intent(Intent.ACTION_SEND);
	    send.setType("text/plain");
	    // EXTRA_EMAIL takes an array of recipients, so the single address is wrapped.
	    send.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {mailTo});
	    send.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
	    send.putExtra(android.content.Intent.EXTRA_TEXT, body);
	    // The chooser asks which app handles the send, with "Send mail..." as its title.
	    startActivity(Intent.createChooser(send, "Send mail..."));

	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        Bundle extras = getIntent().getExtras();
        // Without extras there is no page to load; the activity finishes before any layout is set.
        if (extras == null) {
        	finish();
        	return;
        }
		String contentFile = extras.getString("contentFile");
        setContentView(LayoutResources.manual);
        
        webView = (WebView) findViewById(ViewIds.webview_manual);
        webView.setWebViewClient(new MailLinkWebViewClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/" + contentFile);
        this.setTitle(getString(StringIds.instruction_title));
    	// From Honeycomb on, the action bar shows the up arrow and the layout logo is hidden;
    	// older versions fill the logo image instead.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.getActionBar().setDisplayHomeAsUpEnabled(true);
			findViewById(ViewIds.image_logo).setVisibility(View.GONE);			
    	} else {
    		((ImageView) findViewById(ViewIds.image_logo)).setImageResource(DrawableResources.logo_280x70);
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while the WebView has history; otherwise the default back
        // handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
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
		// Returns false even after finishing on home.
		return false;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		 return super.onPrepareOptionsMenu(menu);
	}	
}
