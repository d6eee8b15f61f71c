/*
 * Displays the web page whose address comes from the launching intent's "url" extra and keeps
 * navigation inside this activity.
 */
package com.example.magictools;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/** Shows the page named by the "url" extra (user agreement, privacy policy, help). */
public class OtherInfoActivity extends AppCompatActivity {

    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_info);
        webView = findViewById(R.id.info_web_view);
        // Links open inside this view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        // The client is set before loading, so link taps on the first page are handled in this
        // view too.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
