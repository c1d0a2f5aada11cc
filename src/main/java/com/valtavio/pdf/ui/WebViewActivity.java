/*
 * Loads the "url" page in a WebView with JavaScript on and titles the bar from the "title" extra.
 */
package com.valtavio.pdf.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valtavio.pdf.R;
import com.zy.zms.common.view.ZNavBar;

/**
 * Shows the page given by the "url" extra under the "title" extra. A null url leaves the page
 * blank.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    public void initData(Bundle savedInstanceState) {
        ZNavBar navBar = findViewById(R.id.navbar);
        navBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String title = getIntent().getStringExtra("title");
        // A missing title shows as an empty bar title rather than passing null to setTitle.
        navBar.setTitle(title == null ? "" : title);

        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, a tapped link would open the URL in an outside browser; this
        // client keeps navigation inside the WebView.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }
}
