/*
 * Binds the doc_web_view layout, whose root is itself a WebView. bind casts the root and stores it
 * twice, as the value of getRoot and as mDocView.
 */
package com.drarivel.lib.doc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarivel.lib.doc.R;

public final class DocWebViewBinding {
  @NonNull
  private final WebView rootView;

  @NonNull
  public final WebView mDocView;

  private DocWebViewBinding(@NonNull WebView rootView, @NonNull WebView mDocView) {
    this.rootView = rootView;
    this.mDocView = mDocView;
  }

  @NonNull
  public WebView getRoot() {
    return rootView;
  }

  @NonNull
  public static DocWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.doc_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocWebViewBinding bind(@NonNull View rootView) {
    // There is no child lookup here, so a null root is rejected explicitly. Without this check it
    // would pass the casts and produce a binding holding null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Same object as the root. A root that is not a WebView throws ClassCastException.
    WebView mDocView = (WebView) rootView;

    return new DocWebViewBinding((WebView) rootView, mDocView);
  }
}
