// Stand-in for the Tencent map SDK's IndoorBuilding: a building's floors and the one shown.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.List;

public final class IndoorBuilding {
    private final List<IndoorLevel> levels;
    private final int activeLevelIndex;

    public IndoorBuilding(List<IndoorLevel> levels, int activeLevelIndex) {
        this.levels = levels;
        this.activeLevelIndex = activeLevelIndex;
    }

    public int getActiveLevelIndex() {
        return activeLevelIndex;
    }

    public List<IndoorLevel> getLevels() {
        return levels;
    }
}
