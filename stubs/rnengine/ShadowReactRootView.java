// Stand-in for React Native's layout of a root view's children (done by its UIManager from JS
// styles): each child fills the root view.
package rnengine;

import android.view.View;

import com.facebook.react.ReactRootView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = ReactRootView.class, isInAndroidSdk = false)
public class ShadowReactRootView {
    @RealObject
    private ReactRootView view;

    @Implementation
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            child.measure(View.MeasureSpec.makeMeasureSpec(right - left, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(bottom - top, View.MeasureSpec.EXACTLY));
            child.layout(0, 0, right - left, bottom - top);
        }
    }
}
