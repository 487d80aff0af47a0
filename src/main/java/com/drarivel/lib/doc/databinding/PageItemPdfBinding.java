/*
 * Binds the page_item_pdf layout, with the same structure as ListItemPdfBinding: a FrameLayout
 * root used as containerView and an ImageView found by ID as pageView. inflate creates the tree
 * and hands it to bind, which throws a NullPointerException naming the ID when the page view is
 * missing.
 */
package com.drarivel.lib.doc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarivel.lib.doc.R;

public final class PageItemPdfBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout containerView;

  @NonNull
  public final ImageView pageView;

  private PageItemPdfBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout containerView,
      @NonNull ImageView pageView) {
    this.rootView = rootView;
    this.containerView = containerView;
    this.pageView = pageView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageItemPdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageItemPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout parameters during inflation. Adding to it happens below, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.page_item_pdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageItemPdfBinding bind(@NonNull View rootView) {
    int id;
    // containerView and the root are one FrameLayout. Casting first means a root of the wrong type
    // fails before the page lookup.
    FrameLayout containerView = (FrameLayout) rootView;

    id = R.id.pageView;
    ImageView pageView = (ImageView) ViewFinder.findChildViewById(rootView, id);
    if (pageView == null) {
      // getResourceName returns the package:type/entry form, so the error ends in id/pageView.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new PageItemPdfBinding((FrameLayout) rootView, containerView, pageView);
  }
}
