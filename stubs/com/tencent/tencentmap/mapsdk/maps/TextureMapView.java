// Stand-in for the Tencent map SDK's TextureMapView (its renderer, libtxmapengine.so, has no JVM
// build): a FrameLayout owning one TencentMap state, which loads once the view is resumed.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {
    private final TencentMap map;

    public TextureMapView(Context context, TencentMapOptions options) {
        super(context);
        this.map = new TencentMap(this);
    }

    public TencentMap getMap() {
        return map;
    }

    public void onResume() {
        map.setResumed(true);
    }

    public void onPause() {
        map.setResumed(false);
    }

    public void onDestroy() {
        map.destroy();
    }
}
