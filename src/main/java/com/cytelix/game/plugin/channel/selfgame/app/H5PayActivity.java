/*
 * Hosts a payment web page in a WebView and reports the outcome through the activity result. The
 * page can call android.ok() or android.cancel(), which post messages to a main-thread handler
 * that finishes with or without RESULT_OK. Links that are not http/https are handed to an outside
 * app through a VIEW intent, and the scheme is remembered so onResume can decide the result when
 * the user comes back. Every way of finishing also runs PayActivity.sAction.
 */
package com.cytelix.game.plugin.channel.selfgame.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cytelix.game.util.BGUIHelper;

import java.util.HashMap;
import java.util.Map;

public class H5PayActivity extends BaseActivity {

    /**
     * Message codes for the handler; the JavaScript bridge sends them so finishing happens on the
     * main thread.
     */
    private static final int MSG_BASE = 0x1001;
    private static final int MSG_CANCEL = MSG_BASE + 1;
    private static final int MSG_OK = MSG_BASE + 2;

    /**
     * Intent extra keys: the page URL, whether the page is the WeChat flow, and the Referer to
     * send with it.
     */
    public static final String URL = "urlBundle";
    public static final String WECHAT = "wechatBundle";
    public static final String REFERER = "refererBundle";

    /**
     * Which outside app was last launched; NOPAY means the launched link matched no known payment
     * scheme.
     */
    private static final int NOPAY = -1;
    private static final int ALIPAY = 0;
    private static final int IPAYNOW_WECHAT = 1;

    /**
     * Becomes true once an outside app has been started from the page, so onResume can tell a
     * return from that app apart from an ordinary resume.
     */
    private boolean mInterpolatorActivityResume = false;
    private int mPayWay = NOPAY;
    /**
     * Lets the delayed Alipay check in onResume skip finishing if the screen was paused again
     * during the delay.
     */
    private boolean mOnPause = false;

    WebView mWebView;

    /**
     * JavascriptInterface methods are called on a WebView thread rather than the UI thread, so
     * they post here instead of calling finish() directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CANCEL:
                    finish();
                    break;
                case MSG_OK:
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
            }
        }
    };

    public class JavaScriptInterface {
        @JavascriptInterface
        public void ok() {
            Message msg = Message.obtain();
            msg.what = MSG_OK;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void cancel() {
            Message msg = Message.obtain();
            msg.what = MSG_CANCEL;
            mHandler.sendMessage(msg);
        }
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView(WebView webView) {
        // Clearing cache and history first means each payment page loads fresh, with no earlier
        // page to navigate back to.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Exposed to page scripts as window.android, giving them ok() and cancel().
        webView.addJavascriptInterface(new JavaScriptInterface(), "android");
        String cacheDirPath = that.getApplicationContext().getCacheDir().getAbsolutePath() + "/webcache";
        mWebView.getSettings().setAppCachePath(cacheDirPath);
        mWebView.getSettings().setDatabasePath(cacheDirPath);
        mWebView.getSettings().setAppCacheEnabled(false);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http/https links stay inside the WebView and are reloaded with the Referer
                // header when the WeChat flag and a non-empty referer are both present, matching
                // how onCreate loads the first page.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    if (getIntent().getBooleanExtra(WECHAT, false) && !TextUtils.isEmpty(getIntent().getStringExtra(REFERER))) {
                        extraHeaders.put("Referer", getIntent().getStringExtra(REFERER));
                    }
                    view.loadUrl(url, extraHeaders);
                    return true;
                }
                // Every other scheme is opened by an outside app; true is returned even if
                // starting the activity fails, so the WebView never tries to load such a URL
                // itself.
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    startActivity(intent);
                    // Set after startActivity succeeds, so a failed launch leaves the flag and the
                    // pay way unchanged.
                    mInterpolatorActivityResume = true;
                    if (url.startsWith("alipays://")) {
                        mPayWay = ALIPAY;
                    } else if (url.startsWith("weixin://")) {
                        mPayWay = IPAYNOW_WECHAT;
                    } else {
                        mPayWay = NOPAY;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    public void finish() {
        // Any finish path (close button, page callback, return from an outside app) also runs the
        // shared PayActivity action afterwards.
        super.finish();
        try {
            PayActivity.sAction.run();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BGUIHelper.layoutID("aaee_h5_pay"));
        mWebView = findViewById(BGUIHelper.ID("webView"));
        initWebView(mWebView);
        findViewById(BGUIHelper.ID("btnCloseH5Pay")).setOnClickListener(v -> finish());
        String payUrl = getIntent().getStringExtra(URL);
        Map<String, String> extraHeaders = new HashMap<String, String>();
        // The Referer header is sent only when the WeChat flag is set and a referer was given;
        // otherwise the URL loads plainly.
        if (getIntent().getBooleanExtra(WECHAT, false) && !TextUtils.isEmpty(getIntent().getStringExtra(REFERER))) {
            extraHeaders.put("Referer", getIntent().getStringExtra(REFERER));
            mWebView.loadUrl(payUrl, extraHeaders);
        } else {
            mWebView.loadUrl(payUrl);
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is detached from its parent before destroy, and both steps happen before
        // super.onDestroy runs.
        try {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mOnPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        mOnPause = false;
        // Runs only on a resume that follows launching a known payment app; ordinary resumes leave
        // the screen open.
        if (mInterpolatorActivityResume && mPayWay != NOPAY) {
            if (mPayWay == ALIPAY) {
                // For Alipay the result waits 1500 ms and is sent only if no pause happened in
                // between, so if the screen is paused again within 1.5 s nothing is returned. The
                // WeChat branch below sets RESULT_OK and finishes at once.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnPause == false) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
                }, 1500);
            } else {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

}
