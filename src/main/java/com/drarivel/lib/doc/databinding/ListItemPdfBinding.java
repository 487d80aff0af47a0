/*
 * Binds the list_item_pdf layout, a FrameLayout root holding an ImageView page. inflate builds the
 * tree and calls bind. bind takes the root as containerView and looks up pageView by ID, throwing
 * a NullPointerException that names the ID if it is absent.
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

public final class ListItemPdfBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout containerView;

  @NonNull
  public final ImageView pageView;

  private ListItemPdfBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout containerView,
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
  public static ListItemPdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps attaching under this method's control. attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.list_item_pdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPdfBinding bind(@NonNull View rootView) {
    int id;
    // The cast comes before the page lookup, so a root of the wrong type throws ClassCastException
    // even when pageView exists.
    FrameLayout containerView = (FrameLayout) rootView;

    id = R.id.pageView;
    ImageView pageView = (ImageView) ViewFinder.findChildViewById(rootView, id);
    if (pageView == null) {
      // The message carries the full resource name from getResourceName, ending in id/pageView for
      // this lookup.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ListItemPdfBinding((FrameLayout) rootView, containerView, pageView);
  }
}
