// Stand-in for the Tencent map SDK's MapPoi: a point of interest the user tapped on the base map.
package com.tencent.tencentmap.mapsdk.maps.model;

public class MapPoi {
    public String poiId;
    public String name;
    public LatLng position;

    public MapPoi(String poiId, String name, LatLng position) {
        this.poiId = poiId;
        this.name = name;
        this.position = position;
    }
}
