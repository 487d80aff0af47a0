/*
 * Inflates or binds the rn_layout tree and looks up the React root view and the close-page
 * animation view once. It keeps them as fields next to the root FrameLayout. inflate builds the
 * layout without a parent and then binds it; bind works on a view that is already inflated.
 */
package cn.ralnotra.boss.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.ralnotra.boss.universal.R;
import cn.ralnotra.boss.universal.anim.ClosePageAnimationView;

import com.facebook.react.ReactRootView;

/** View binding of layout/rn_layout. */
public final class RnLayoutBinding {
    private final FrameLayout root;
    public final ReactRootView rootView;
    public final ClosePageAnimationView closePageAnimation;

    private RnLayoutBinding(FrameLayout root, ReactRootView rootView, ClosePageAnimationView closePageAnimation) {
        this.root = root;
        this.rootView = rootView;
        this.closePageAnimation = closePageAnimation;
    }

    public FrameLayout getRoot() {
        return root;
    }

    public static RnLayoutBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes produce no LayoutParams; the caller
        // attaches the root itself.
        return bind(inflater.inflate(R.layout.rn_layout, null, false));
    }

    public static RnLayoutBinding bind(View view) {
        // The layout root must be a FrameLayout, or the cast throws. If an id is not found, its
        // field is left null.
        return new RnLayoutBinding((FrameLayout) view, view.findViewById(R.id.root_view),
                view.findViewById(R.id.close_page_animation));
    }
}
