/*
 * Builds its whole screen in code: a white frame filling the window, holding a WebView and a small
 * blue close button in the top end corner that finishes the Activity. The page is loaded only when
 * the caller put a URL under the extra key.
 */
package com.cytelix.game.plugin.channel.selfgame.app;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cytelix.game.compat.ResourcesCompat;

/**
 * Shows the page at extra "userAgentUrl" (a notice, the user agreement) with a close button.
 */
public class WebViewActivity extends BaseActivity {

    public static final String URL = "userAgentUrl";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(that);
        layout.setBackgroundColor(Color.WHITE);
        WebView webView = new WebView(that);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing the
        // URL to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        layout.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(that);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0xFF3F7EF5);
        close.setGravity(Gravity.CENTER);
        close.setOnClickListener((v) -> finish());
        // The button is 64 by 32 dp, for example 128 by 64 pixels at density 2. It is added after
        // the WebView, so it draws on top of the page.
        layout.addView(close, new FrameLayout.LayoutParams(ResourcesCompat.dp(64), ResourcesCompat.dp(32), Gravity.TOP | Gravity.END));
        setContentView(layout);
        String url = getIntent().getStringExtra(URL);
        if (url != null) webView.loadUrl(url);
    }
}
