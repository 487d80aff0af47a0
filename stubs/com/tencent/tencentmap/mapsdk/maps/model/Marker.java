// Stand-in for the Tencent map SDK's Marker: a marker in the map state (position, title, whether it
// may be dragged) and its info window: whether it is shown and
// the view the map's adapter gave for it.
package com.tencent.tencentmap.mapsdk.maps.model;

import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;

public final class Marker extends MapObject {
    private LatLng position;
    private String title;
    private boolean draggable;
    private boolean infoWindowShown;
    private View shownInfoWindow;

    public Marker(TencentMap map, MarkerOptions options) {
        super(map);
        this.position = options.position;
        this.title = options.title;
        this.draggable = options.draggable;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        shownInfoWindow = map.infoWindowOf(this);
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        shownInfoWindow = null;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** The view the map's info window adapter gave for the shown window (null: the SDK's own bubble). */
    public View getShownInfoWindow() {
        return shownInfoWindow;
    }
}
