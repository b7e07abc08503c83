/*
 * Click handler that reloads the page in the web view it holds, whichever view was clicked.
 */
package android.support;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

public final class ReloadClickListener implements View.OnClickListener {
	final Activity activity;
	final WebView webView;
	
	public ReloadClickListener(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}
	
	@Override
	public final void onClick(View arg0) {
		webView.reload();
	}
}
