/*
 * Shows a web page whose address comes from the "url" extra, which CrossPromotion.downloadApp sets
 * for "web" entries. The page has a progress bar, a back button and a refresh button.
 */
package com.qualalor.crosspromotion.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.FinishClickListener;
import android.support.InAppWebViewClient;
import android.support.ProgressWebChromeClient;
import android.support.ReloadClickListener;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.qualalor.crosspromotion.R;

public class WebViewActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cross_promotion_webview);

        WebView webView = findViewById(R.id.webView);
        ProgressBar progressBar = findViewById(R.id.progressBar);
        // The chrome client is given the progress bar so it can show load progress.
        webView.setWebChromeClient(new ProgressWebChromeClient(this,progressBar));

        // The cache path points at the app's cache directory and is set before app cache is
        // enabled.
        webView.getSettings().setAppCachePath(getCacheDir().getAbsolutePath());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.setWebViewClient(new InAppWebViewClient(this));

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        webView.loadUrl(url);

        findViewById(R.id.btn_back).setOnClickListener(new FinishClickListener(this));

        findViewById(R.id.btn_refresh).setOnClickListener(new ReloadClickListener(this,webView));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is swallowed, so it neither moves back in WebView history nor finishes;
            // the page is left only through btn_back.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
