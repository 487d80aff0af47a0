// Stand-in for Umeng push's in-app message handler (com.umeng.umsdk:push, not usable here).
package com.umeng.message.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.umeng.message.entity.UMessage;

public interface UPushInAppMessageHandler {
    boolean canShowMessage(Context context, UMessage msg);

    View getView(Context context, UMessage msg, FrameLayout.LayoutParams params);
}
