/*
 * Shows one full-screen WebView with JavaScript and DOM storage enabled and loads the page named
 * by the intent_url extra; intent_type is only written to the log.
 */
package com.quavavia.sdklib.auth;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavavia.sdklib.utils.LLLog;

/**
 * 网页页面：intent_url 为地址，intent_type 1为支付页面，2为浮标菜单的链接
 */
public class CommonActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        String url = getIntent().getStringExtra("intent_url");
        LLLog.e("CommonActivity", "type:" + getIntent().getIntExtra("intent_type", 0) + " url:" + url);
        // Without intent_url the page simply stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
