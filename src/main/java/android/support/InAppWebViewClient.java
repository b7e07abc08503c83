package android.support;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// Keeps followed links inside the activity's own web view.
public final class InAppWebViewClient extends WebViewClient {
	final Activity activity;
	
	public InAppWebViewClient(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
		// Returning true after loading it here keeps the system from also handling the link.
		webView.loadUrl(url);
		return true;
	}
}
