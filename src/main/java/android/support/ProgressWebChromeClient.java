package android.support;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.qualalor.crosspromotion.view.WebViewActivity;

public final class ProgressWebChromeClient extends WebChromeClient
{
    final WebViewActivity activity;
    final ProgressBar progressBar;
    
    public ProgressWebChromeClient(WebViewActivity activity, ProgressBar progressBar) {
    	this.activity = activity;
    	this.progressBar = progressBar;
    }
    
    @Override
    public final void onProgressChanged(WebView webView, int progress) 
    {
        progressBar.setProgress(progress);
        if (progress >= 100) {
        	progressBar.setVisibility(View.GONE);
        }
        else {
        	progressBar.setVisibility(View.VISIBLE);
        }
    }
}
