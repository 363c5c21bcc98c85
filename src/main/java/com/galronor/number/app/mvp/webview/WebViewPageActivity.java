/*
 * Shows a URL in a full-screen WebView. The static starter puts url and title extras on the
 * intent, and onCreate uses the title as the activity title and loads the url.
 */
package com.galronor.number.app.mvp.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class WebViewPageActivity extends Activity {

    public static void startToWebViewPageActivity(Context context, String url, String title) {
        context.startActivity(new Intent(context, WebViewPageActivity.class).putExtra("url", url).putExtra("title", title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
