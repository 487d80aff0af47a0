/*
 * Reads the URL, title, watermark text and headers from the launching intent. It fills the title
 * bar and watermark layer first, then sets up the X5 web view and starts the load. A missing URL
 * closes the screen after the views are set up. The header extra is used only when it turns out to
 * be a Map, and otherwise the page loads without extra headers.
 */
package cn.ralnotra.boss.universal.activity.h5;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.ralnotra.boss.R;
import cn.ralnotra.boss.universal.widget.WaterMarkView;

import com.tencent.smtt.sdk.WebView;

import java.io.Serializable;
import java.util.Map;

import cn.ralnotra.boss.x5webview.X5WebChromeClient;
import cn.ralnotra.boss.x5webview.X5WebViewClient;

/**
 * Web page screen: loads INTENT_WEB_URL with the INTENT_WEB_HEADER headers, shows INTENT_WEB_TITLE
 * as its title and INTENT_WEB_WATERMARK over the page, on the X5 web view. Back goes back in the
 * page history first.
 */
public class H5Activity extends AppCompatActivity {
    /**
     * Set in onCreate and read by onBackPressed to step back through the page history.
     */
    private WebView webView;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h5_activity);
        String url = getIntent().getStringExtra("INTENT_WEB_URL");
        String title = getIntent().getStringExtra("INTENT_WEB_TITLE");
        String watermark = getIntent().getStringExtra("INTENT_WEB_WATERMARK");
        // Any Serializable can arrive here; it is used as headers only if it turns out to be a
        // Map.
        Serializable headers = getIntent().getSerializableExtra("INTENT_WEB_HEADER");

        ((TextView) findViewById(R.id.h5_title)).setText(title);
        WaterMarkView waterMark = findViewById(R.id.h5_watermark);
        // A null or empty watermark hides the layer with GONE, so it takes no space.
        if (!TextUtils.isEmpty(watermark)) {
            waterMark.setWaterMark(watermark);
            waterMark.setVisibility(View.VISIBLE);
        } else {
            waterMark.setVisibility(View.GONE);
        }

        webView = findViewById(R.id.h5_web);
        // JavaScript and DOM storage are turned on for every page loaded in this screen.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The clients are set before any load starts, so they receive callbacks for the first page
        // too.
        webView.setWebViewClient(new X5WebViewClient());
        webView.setWebChromeClient(new X5WebChromeClient());
        // A null or empty URL ends the activity without loading anything.
        if (TextUtils.isEmpty(url)) {
            finish();
        } else if (headers instanceof Map) {
            // The cast is unchecked: the keys and values are taken to be strings and are sent
            // along as request headers.
            webView.loadUrl(url, (Map<String, String>) headers);
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // webView is null only if onCreate has not set it yet, and then back just closes the
        // screen. Otherwise each press steps one page back until no history is left, and the next
        // press closes the screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
