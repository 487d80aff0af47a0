/*
 * Binds the pdf_view_page_loading_layout layout, a FrameLayout root holding a ProgressBar. inflate
 * creates the tree and passes it to bind. bind resolves the progress bar by ID and fails with a
 * NullPointerException naming that ID when it is absent.
 */
package com.drarivel.lib.doc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarivel.lib.doc.R;

public final class PdfViewPageLoadingLayoutBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar pdfViewPageLoadingProgress;

  private PdfViewPageLoadingLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar pdfViewPageLoadingProgress) {
    this.rootView = rootView;
    this.pdfViewPageLoadingProgress = pdfViewPageLoadingProgress;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdfViewPageLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdfViewPageLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching. The manual addView that follows needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.pdf_view_page_loading_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdfViewPageLoadingLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Declared before the block. A null lookup breaks out to the error path below with id still
    // holding the progress bar's ID.
    ProgressBar pdfViewPageLoadingProgress;
    missingId: {
      id = R.id.pdf_view_page_loading_progress;
      pdfViewPageLoadingProgress = (ProgressBar) ViewFinder.findChildViewById(rootView, id);
      if (pdfViewPageLoadingProgress == null) {
        break missingId;
      }

      // The root is cast only after the lookup succeeds, so a missing progress bar is reported
      // before a wrong root type could throw ClassCastException.
      return new PdfViewPageLoadingLayoutBinding((FrameLayout) rootView, pdfViewPageLoadingProgress);
    }
    // Reached only through the break above, so the message always names
    // pdf_view_page_loading_progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
