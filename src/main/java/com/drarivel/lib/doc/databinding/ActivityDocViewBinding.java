/*
 * Wraps the activity_doc_view layout so callers get typed references to its header, back button,
 * title, DocView content area and WaterMarkView instead of repeated lookups. Either inflate
 * overload builds the view tree and hands it to bind, which resolves each child by ID and
 * constructs the instance. bind can also be called on a tree inflated elsewhere. The root must be
 * a RelativeLayout, and a missing child stops binding with a NullPointerException that names its
 * ID.
 */
package com.drarivel.lib.doc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.drarivel.lib.doc.R;
import com.drarivel.lib.doc.widget.DocView;
import cn.ralnotra.boss.universal.widget.WaterMarkView;

public final class ActivityDocViewBinding {
  /**
   * Same object as flContainer; both come from the root passed to bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout clHeader;

  @NonNull
  public final DocView dvContent;

  @NonNull
  public final RelativeLayout flContainer;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final WaterMarkView wmInfo;

  private ActivityDocViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout clHeader, @NonNull DocView dvContent,
      @NonNull RelativeLayout flContainer, @NonNull ImageView ivBack, @NonNull TextView tvTitle,
      @NonNull WaterMarkView wmInfo) {
    this.rootView = rootView;
    this.clHeader = clHeader;
    this.dvContent = dvContent;
    this.flContainer = flContainer;
    this.ivBack = ivBack;
    this.tvTitle = tvTitle;
    this.wmInfo = wmInfo;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDocViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDocViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed to the inflater so the parent only supplies layout parameters. Attaching is
    // done by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_doc_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDocViewBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // Breaking out of this block skips construction and falls through to the error below, with id
    // still holding the ID that failed. Only the first missing view in lookup order is reported.
    missingId: {
      id = R.id.cl_header;
      ConstraintLayout clHeader = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
      if (clHeader == null) {
        break missingId;
      }

      id = R.id.dv_content;
      DocView dvContent = (DocView) ViewFinder.findChildViewById(rootView, id);
      if (dvContent == null) {
        break missingId;
      }

      // The container is the root itself rather than a child, so there is no lookup or null check.
      // The cast throws ClassCastException if the root is not a RelativeLayout.
      RelativeLayout flContainer = (RelativeLayout) rootView;

      id = R.id.iv_back;
      ImageView ivBack = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.wm_info;
      WaterMarkView wmInfo = (WaterMarkView) ViewFinder.findChildViewById(rootView, id);
      if (wmInfo == null) {
        break missingId;
      }

      return new ActivityDocViewBinding((RelativeLayout) rootView, clHeader, dvContent, flContainer,
          ivBack, tvTitle, wmInfo);
    }
    // getResourceName returns the full package:type/entry name, so a missing header gives a
    // message ending in id/cl_header.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
