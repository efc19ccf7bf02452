/*
 * Shows the service terms page in a WebView that is added to an inflated layout. createView builds
 * and attaches the WebView, so bindData can then configure its settings and chrome client.
 * setupLayout loads the terms URL from ApiEndpoints only if it is non-empty. It also installs a
 * client that keeps tapped links from navigating and cancels loads on SSL errors. Closing reports
 * failure code 3 to the callback.
 */
package com.quavavia.sdklib.auth;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavavia.sdklib.common.api.ApiEndpoints;
import com.quavavia.sdklib.utils.DensityUtils;
import com.quavavia.sdklib.utils.LLLog;
import com.quavavia.sdklib.utils.ResourceUtils;
import com.quavavia.sdklib.view.BaseView;
import com.quavavia.sdklib.view.ViewCallback;

public class TermsView extends BaseView<UserInfo> {
    private LinearLayout rootLayout;
    private WebView webView;

    public TermsView(Activity activity, ViewCallback<UserInfo> callback)
    {
        super(activity,callback);
    }

    @Override
    protected View createView() {
        rootLayout = (LinearLayout) View.inflate(getActivity(), ResourceUtils
                .getLayoutByName(getActivity(),"llsdk_terms_view"), null);
        // The WebView is created in code and appended after the inflated layout's children,
        // filling the space with 15dp margins on the sides and bottom and none on top.
        webView = new WebView(getActivity());
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        LinearLayout.LayoutParams webParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        int margin = DensityUtils.dp2px(getActivity(),15);
        webParam.setMargins(margin, 0, margin, margin);
        webView.setLayoutParams(webParam);

        rootLayout.addView(webView);
        return rootLayout;
    }

    @Override
    protected void bindData() {
        ImageView closeBtn = contentView.findViewById(ResourceUtils.getIdByName(
                getActivity(),"ll_close_iv"));

        closeBtn.setOnClickListener(this);

        WebSettings webSetting = webView.getSettings();
        //设置webview支持访问sdcard
        webSetting.setAllowFileAccess(true);

        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(true);

        webSetting.setSupportMultipleWindows(false);

        webSetting.setLoadWithOverviewMode(true);

        // Default zoom follows screen density: high, xhigh and TV use FAR, low uses CLOSE, and
        // medium or any other density uses MEDIUM.
        int dpi = getActivity().getResources().getDisplayMetrics().densityDpi;
        LLLog.e("TermsView","densityDpi = " + dpi);
        if (dpi == DisplayMetrics.DENSITY_HIGH)
        {
            webSetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (dpi == DisplayMetrics.DENSITY_MEDIUM)
        {
            webSetting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (dpi == DisplayMetrics.DENSITY_LOW)
        {
            webSetting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (dpi == DisplayMetrics.DENSITY_XHIGH)
        {
            webSetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (dpi == DisplayMetrics.DENSITY_TV)
        {
            webSetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else
        {
            webSetting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        // This later call replaces the NARROW_COLUMNS layout set above.
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Each override only defers to the default behaviour.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                return super.onJsAlert(view, url, message, result);
            }
        });

        //允许使用js脚本
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);

        webSetting.setGeolocationEnabled(true);
        setupLayout();
    }

    private void setupLayout(){
        // Nothing is loaded when the terms URL is empty, which leaves a blank page.
        if(!TextUtils.isEmpty(ApiEndpoints.getInstance().getTermsUrl())){
            webView.loadUrl(ApiEndpoints.getInstance().getTermsUrl());
            // Both shouldOverrideUrlLoading variants return true, so tapped links do not navigate
            // and the page stays on the terms URL; the loadUrl call above does not pass through
            // them.
            webView.setWebViewClient(new WebViewClient(){
                @Override
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return true;
                }

                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // SSL errors cancel the load instead of letting it proceed.
                    handler.cancel();
                }
            });
        }
    }

    @Override
    protected void onClose() {
        if(callback != null){
            callback.onFailure("view_terms", 3);
        }
    }
}
