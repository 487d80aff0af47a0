/*
 * Binds the doc_view layout, which holds several surfaces for a document: a DocWebView, two
 * PinchImageViews, a PinchZoomRecyclerView for PDF pages, a PDF image frame with its own
 * ProgressBar, and text views for page number and download progress. inflate creates the tree and
 * delegates to bind. bind looks up nine children by ID in a fixed order and constructs the binding
 * only when all are present. Unlike the activity bindings, mFlDocContainer is found by ID as a
 * child, so it is a different view from the root.
 */
package com.drarivel.lib.doc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drarivel.lib.doc.R;
import com.drarivel.lib.doc.pdf.PinchZoomRecyclerView;
import com.drarivel.lib.doc.widget.DocWebView;
import com.drarivel.lib.doc.widget.PinchImageView;

public final class DocViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DocWebView mDocWeb;

  /**
   * Found by its own ID under the root, so it is not the view that getRoot returns.
   */
  @NonNull
  public final FrameLayout mFlDocContainer;

  @NonNull
  public final PinchImageView mIvImage;

  @NonNull
  public final PinchImageView mIvPdf;

  @NonNull
  public final FrameLayout mLlBigPdfImage;

  @NonNull
  public final ProgressBar mPbBigLoading;

  @NonNull
  public final TextView mPdfPageNo;

  @NonNull
  public final PinchZoomRecyclerView mRvPdf;

  @NonNull
  public final TextView tvDownloadProgress;

  private DocViewBinding(@NonNull FrameLayout rootView, @NonNull DocWebView mDocWeb,
      @NonNull FrameLayout mFlDocContainer, @NonNull PinchImageView mIvImage,
      @NonNull PinchImageView mIvPdf, @NonNull FrameLayout mLlBigPdfImage,
      @NonNull ProgressBar mPbBigLoading, @NonNull TextView mPdfPageNo,
      @NonNull PinchZoomRecyclerView mRvPdf, @NonNull TextView tvDownloadProgress) {
    this.rootView = rootView;
    this.mDocWeb = mDocWeb;
    this.mFlDocContainer = mFlDocContainer;
    this.mIvImage = mIvImage;
    this.mIvPdf = mIvPdf;
    this.mLlBigPdfImage = mLlBigPdfImage;
    this.mPbBigLoading = mPbBigLoading;
    this.mPdfPageNo = mPdfPageNo;
    this.mRvPdf = mRvPdf;
    this.tvDownloadProgress = tvDownloadProgress;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // A given parent only supplies layout parameters to the inflated root. When attachToParent is
    // true the root is added by hand, so the parent must then be non-null.
    View root = inflater.inflate(R.layout.doc_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocViewBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // Any null lookup breaks here with id set to the ID that failed. Lookups run in field order,
    // so a layout lacking both mIvPdf and mRvPdf reports only mIvPdf.
    missingId: {
      id = R.id.mDocWeb;
      DocWebView mDocWeb = (DocWebView) ViewFinder.findChildViewById(rootView, id);
      if (mDocWeb == null) {
        break missingId;
      }

      id = R.id.mFlDocContainer;
      FrameLayout mFlDocContainer = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (mFlDocContainer == null) {
        break missingId;
      }

      id = R.id.mIvImage;
      PinchImageView mIvImage = (PinchImageView) ViewFinder.findChildViewById(rootView, id);
      if (mIvImage == null) {
        break missingId;
      }

      id = R.id.mIvPdf;
      PinchImageView mIvPdf = (PinchImageView) ViewFinder.findChildViewById(rootView, id);
      if (mIvPdf == null) {
        break missingId;
      }

      id = R.id.mLlBigPdfImage;
      FrameLayout mLlBigPdfImage = (FrameLayout) ViewFinder.findChildViewById(rootView, id);
      if (mLlBigPdfImage == null) {
        break missingId;
      }

      id = R.id.mPbBigLoading;
      ProgressBar mPbBigLoading = (ProgressBar) ViewFinder.findChildViewById(rootView, id);
      if (mPbBigLoading == null) {
        break missingId;
      }

      id = R.id.mPdfPageNo;
      TextView mPdfPageNo = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (mPdfPageNo == null) {
        break missingId;
      }

      id = R.id.mRvPdf;
      PinchZoomRecyclerView mRvPdf = (PinchZoomRecyclerView) ViewFinder.findChildViewById(rootView, id);
      if (mRvPdf == null) {
        break missingId;
      }

      id = R.id.tvDownloadProgress;
      TextView tvDownloadProgress = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (tvDownloadProgress == null) {
        break missingId;
      }

      // The root cast needs a FrameLayout. A root of another type throws ClassCastException, and
      // only after all nine lookups have succeeded.
      return new DocViewBinding((FrameLayout) rootView, mDocWeb, mFlDocContainer, mIvImage, mIvPdf,
          mLlBigPdfImage, mPbBigLoading, mPdfPageNo, mRvPdf, tvDownloadProgress);
    }
    // Reached only through a break, because the block otherwise returns. So id is the first
    // missing child's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
