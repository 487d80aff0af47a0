/*
 * Holds the welcome_activity2 layout's root and its title TextView. inflate() builds the layout
 * without a parent, and bind() wraps a root view together with the view it finds under title_text.
 */
package cn.ralnotra.boss.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.ralnotra.boss.R;

/** View binding of layout/welcome_activity2. */
public final class WelcomeActivity2Binding {
    private final FrameLayout root;
    public final TextView titleText;

    private WelcomeActivity2Binding(FrameLayout root, TextView titleText) {
        this.root = root;
        this.titleText = titleText;
    }

    public FrameLayout getRoot() {
        return root;
    }

    public static WelcomeActivity2Binding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.welcome_activity2, null, false));
    }

    public static WelcomeActivity2Binding bind(View view) {
        // The cast throws ClassCastException when the layout's root is not a FrameLayout.
        return new WelcomeActivity2Binding((FrameLayout) view, view.findViewById(R.id.title_text));
    }
}
