/*
 * Binds the activity_doc_viewer layout, whose FrameLayout root holds a DocView. inflate builds the
 * tree and passes it to bind, which finds the DocView by ID and exposes the root both through
 * getRoot and as mFlDocContainer.
 */
package com.drarivel.lib.doc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarivel.lib.doc.R;
import com.drarivel.lib.doc.widget.DocView;

public final class ActivityDocViewerBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DocView mDocView;

  @NonNull
  public final FrameLayout mFlDocContainer;

  private ActivityDocViewerBinding(@NonNull FrameLayout rootView, @NonNull DocView mDocView,
      @NonNull FrameLayout mFlDocContainer) {
    this.rootView = rootView;
    this.mDocView = mDocView;
    this.mFlDocContainer = mFlDocContainer;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDocViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDocViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_doc_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDocViewerBinding bind(@NonNull View rootView) {
    // With only one required child, the missing-view check throws inline instead of breaking out
    // of a labeled block.
    int id = R.id.mDocView;
    DocView mDocView = (DocView) ViewFinder.findChildViewById(rootView, id);
    if (mDocView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root doubles as the container, so mFlDocContainer and getRoot() return the same
    // FrameLayout. A root of another type throws ClassCastException here, after the DocView lookup
    // has succeeded.
    FrameLayout mFlDocContainer = (FrameLayout) rootView;

    return new ActivityDocViewerBinding((FrameLayout) rootView, mDocView, mFlDocContainer);
  }
}
