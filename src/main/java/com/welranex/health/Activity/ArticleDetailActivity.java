/*
 * Opens one page in an in-app WebView; the layout and title come from the base activity's hooks,
 * and the URL comes from the starting intent.
 */
package com.welranex.health.Activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welranex.health.R;

/**
 * Shows the web page of the "url" extra: articles, banners and the agreements.
 */
public class ArticleDetailActivity extends SDBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_detail;
    }

    @Override
    protected void initTitle() {
        getToolbar().setMainTitle("详情");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        WebView webView = findViewById(R.id.article_webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
