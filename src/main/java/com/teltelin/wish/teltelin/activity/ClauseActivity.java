/*
 * Shows the registration terms page from a fixed web address in a WebView under the app's toolbar.
 * initView applies the WebSettings, attaches the two client objects and then loads the page. While
 * the page loads, the chrome client copies the page's title into the toolbar. The view client
 * keeps http(s) links inside this WebView, cancels pages with certificate errors and shows a toast
 * on load errors. The back arrow on the toolbar closes the screen.
 */
package com.teltelin.wish.teltelin.activity;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.base.BaseActivity;
import com.teltelin.wish.teltelin.util.LogUtil;
import com.teltelin.wish.teltelin.util.ToastUtil;
import com.teltelin.wish.teltelin.view.MainToolBar;

/**
 * 用户注册条款
 */

public class ClauseActivity extends BaseActivity {

    /**
     * Loaded once by initView; later navigation happens only through links on the page.
     */
    private static final String CLAUSE_URL = "http://www.clause-terms.example/register.html";

    /**
     * Assigned by ClauseActivity_ViewBinding, so it is null until the binding has run.
     */
    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.mainToolBar)
    MainToolBar mMainToolBar;

    /**
     * Reports page titles to the toolbar; progress updates are passed to the default handling and
     * nothing more is done with them.
     */
    private WebChromeClient mWebChromeClent = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            LogUtil.d("teltelin", "title=" + title);
            // The page's title replaces whatever the toolbar shows, such as the app name set in
            // initTitleBar, each time a page reports a title.
            mMainToolBar.setMainTitle(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

    };

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.d("teltelin", "shouldOverrideUrlLoading url=" + url);
            // Any URL that starts with "http" (https included) is loaded in this same WebView and
            // reported as handled, so the terms stay inside the screen; other schemes and empty
            // URLs get the default WebViewClient handling.
            if (!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"))) {
                view.loadUrl(url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            LogUtil.d("teltelin", "onReceivedSslError error=" + error.toString());
            // Cancelling aborts the page that has the certificate problem instead of proceeding,
            // so the user sees no content from it.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Each load error, including failed subresources on older WebView versions, shows the
            // same toast; the page is not retried.
            ToastUtil.showSingleShortToast("网络异常请重试");
        }
    };

    /**
     * Needs no extras because the page address is fixed.
     */
    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, ClauseActivity.class));
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_clause;
    }

    @Override
    protected void initTitleBar() {
        mMainToolBar.setLeftTitleDrawable(R.drawable.icon_back);
        mMainToolBar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClauseActivity.this.finish();
            }
        });
        mMainToolBar.setMainTitle(getResources().getString(R.string.app_name));
    }

    @Override
    protected void initView() {
        super.initView();
        // The settings and clients are applied before loadUrl, so they are already in effect for
        // the first request.
        initSettings();
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClent);

        mWebView.loadUrl(CLAUSE_URL);
    }

    private void initSettings() {
        WebSettings webSettings = mWebView.getSettings();
        // Wide viewport plus overview mode scales a desktop-width page down to fit the screen
        // width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
        // 条款只供阅读, 不启用 JavaScript: 页面经 http 加载, 途中被插入的脚本不会在此执行
        webSettings.setJavaScriptEnabled(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDisplayZoomControls(false);

        // Runs only on SDK levels 22 and up; older levels keep the WebView's default mixed-content
        // policy.
        if (Build.VERSION.SDK_INT > 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

    }


}
