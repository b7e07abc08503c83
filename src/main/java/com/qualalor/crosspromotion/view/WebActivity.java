/*
 * Full-screen page that renders an HTML string passed in the "URL" extra, using a WebView with
 * JavaScript and app cache turned on. It applies the same immersive flags as
 * CrossPromotionActivity and offers a close button.
 */
package com.qualalor.crosspromotion.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.FinishClickListener;
import android.support.InAppWebViewClient;
import android.view.View;
import android.webkit.WebView;

import com.qualalor.crosspromotion.R;

public class WebActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideSystemUi();
        setContentView(R.layout.cross_promotion_full_webview);

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.setWebViewClient(new InAppWebViewClient(this));

        Intent intent = getIntent();
        String data = intent.getStringExtra("URL");
        // loadData treats the extra as the page content itself, not as an address to fetch.
        webView.loadData(data, "text/html", "utf-8");

        findViewById(R.id.btn_close).setOnClickListener(new FinishClickListener(this));
    }

    private void hideSystemUi() {
        View decorView = getWindow().getDecorView();

        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // Hides the status and navigation bars in immersive sticky mode and lays content out
        // beneath them.
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Reapplied each time the window regains focus.
            hideSystemUi();
        }
    }
}
