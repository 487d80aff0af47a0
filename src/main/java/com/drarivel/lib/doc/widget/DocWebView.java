package com.drarivel.lib.doc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.drarivel.lib.doc.databinding.DocWebViewBinding;

import java.util.Collections;
import java.util.Map;

/**
 * Shows a document a web view can open (a web page, an office file through its server's viewer, a
 * local file), zoomable, with the request headers given.
 */
public class DocWebView extends FrameLayout {
    private final DocWebViewBinding binding;

    public DocWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = DocWebViewBinding.inflate(LayoutInflater.from(context), this, true);
        WebSettings settings = binding.mDocView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        binding.mDocView.setWebViewClient(new WebViewClient());
    }

    public void load(String url, Map<String, String> headers) {
        binding.mDocView.loadUrl(url, headers == null ? Collections.emptyMap() : headers);
    }

    public void destroy() {
        binding.mDocView.destroy();
    }
}
