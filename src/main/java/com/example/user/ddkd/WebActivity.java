/*
 * Shows the page given by the "url" extra, with the "title" extra in the header. JavaScript and
 * wide-viewport fitting are switched on, and links keep loading in this WebView. The system back
 * key steps through the page history before it closes the screen. The WebView is destroyed
 * together with the screen.
 */
package com.example.user.ddkd;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 网页页面: shows the page of extra "url" in a WebView, with extra "title" in the header.
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

    private ImageView webBack;
    private TextView webTitle;
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_web);
        webBack = (ImageView) findViewById(R.id.web_back);
        webTitle = (TextView) findViewById(R.id.web_title);
        webView = (WebView) findViewById(R.id.web_view);
        webBack.setOnClickListener(this);

        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        // A missing title extra gives null, which TextView shows as empty text.
        webTitle.setText(title);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Wide viewport together with overview mode makes pages designed for wider screens start
        // zoomed out to fit the width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 页面内的链接仍在本页面打开
        webView.setWebViewClient(new WebViewClient());
        // Without a url extra, the WebView stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.web_back) {
            // The header back icon closes the screen at once and skips the page history.
            AppManager.getInstance().finishActivity(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns to the previous page first; only on the first page does it close the
        // screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so AppManager has already removed this screen from its
        // stack.
        webView.destroy();
    }
}
