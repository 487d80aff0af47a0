// Stand-in for the Tencent map SDK's IndoorLevel: one floor of an indoor map.
package com.tencent.tencentmap.mapsdk.maps.model;

public final class IndoorLevel {
    private final String name;

    public IndoorLevel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
