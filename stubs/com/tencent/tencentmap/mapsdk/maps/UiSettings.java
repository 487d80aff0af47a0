// Stand-in for the Tencent map SDK's UiSettings: the map's on-screen controls and gestures.
package com.tencent.tencentmap.mapsdk.maps;

public final class UiSettings {
    private boolean myLocationButtonEnabled;
    private final boolean scrollGesturesEnabled = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }
}
