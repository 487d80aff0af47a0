package cn.ralnotra.boss.x5webview;

import android.util.Log;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Chrome client for X5 web views: reports load progress and the page title to the log.
 */
public class X5WebChromeClient extends WebChromeClient {

    @Override
    public void onProgressChanged(WebView view, int progress) {
        Log.d("X5WebChromeClient", "progress " + progress + "% " + view.getUrl());
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        Log.d("X5WebChromeClient", "title " + title);
    }
}
