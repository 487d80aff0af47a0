// Stand-in for the Tencent map SDK's heatmap Gradient: colours and the intensities (0..1) they start at.
package com.tencent.map.sdk.utilities.heatmap;

public final class Gradient {
    public final int[] colors;
    public final float[] startPoints;

    public Gradient(int[] colors, float[] startPoints) {
        if (colors.length != startPoints.length) {
            throw new IllegalArgumentException("colors and startPoints differ in length");
        }
        this.colors = colors;
        this.startPoints = startPoints;
    }
}
