/*
 * Holds the views of the rn_video_activity layout as fields, so callers need not look each one up.
 * inflate() builds the layout and hands its root to bind(). bind() casts that root to FrameLayout
 * and finds the two containers by id.
 */
package cn.ralnotra.boss.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;

import cn.ralnotra.boss.R;

/**
 * Binding of rn_video_activity: the React page over the player fragment's container.
 */
public final class RnVideoActivityBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final FrameLayout reactContainer;

  @NonNull
  public final FragmentContainerView playerContainer;

  private RnVideoActivityBinding(@NonNull FrameLayout root, @NonNull FrameLayout reactContainer,
      @NonNull FragmentContainerView playerContainer) {
    this.root = root;
    this.reactContainer = reactContainer;
    this.playerContainer = playerContainer;
  }

  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static RnVideoActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // The null parent with attachToRoot false leaves the root unattached, so the caller must add
    // getRoot() to a window itself.
    return bind(inflater.inflate(R.layout.rn_video_activity, null, false));
  }

  @NonNull
  public static RnVideoActivityBinding bind(@NonNull View rootView) {
    return new RnVideoActivityBinding((FrameLayout) rootView,
        rootView.findViewById(R.id.react_container),
        rootView.findViewById(R.id.player_container));
  }
}
