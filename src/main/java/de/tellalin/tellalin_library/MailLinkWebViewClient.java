package de.tellalin.tellalin_library;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class MailLinkWebViewClient extends WebViewClient {
	
	final MemoStep6Manual manual;
	
	MailLinkWebViewClient(MemoStep6Manual manual) {
		super();
		this.manual = manual;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		/*
		 * URLs with 'mailto:...' content are handed to the mail
		 * function of the manual, with a subject chosen from the
		 * address; all other URLs are loaded in the view.
		 */
			if (url.contains("mailto")) {
				// Removing 'mailto:' leaves the address. An address containing 'feedback' gets
				// subject Feedback, one containing 'support' gets Problemmeldung, and any other
				// address gets an empty subject.
				String target = url.replace("mailto:", "");
				String subject = "";
				if (target.contains("feedback"))
					subject = "Feedback";
				else
					if (target.contains("support"))
						subject = "Problemmeldung";
				manual.sendMail(target, subject, "");
				view.reload();
			} else {
				view.loadUrl(url);
			}
			// Always true, so every URL is handled here and none by the WebView default.
			return true;
	}
	
}
