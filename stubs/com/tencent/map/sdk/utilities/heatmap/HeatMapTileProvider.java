// Stand-in for the Tencent map SDK's HeatMapTileProvider (tiles are drawn by the native engine): keeps
// the weighted points, radius (px), opacity and gradient the heatmap tiles would be drawn from.
package com.tencent.map.sdk.utilities.heatmap;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.TileProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HeatMapTileProvider implements TileProvider {
    public static final int DEFAULT_RADIUS = 20;
    public static final double DEFAULT_OPACITY = 0.7;

    private List<WeightedLatLng> data;
    private int radius;
    private double opacity;
    private Gradient gradient;

    private HeatMapTileProvider(Builder builder) {
        setWeightedData(builder.data);
        this.radius = builder.radius;
        this.opacity = builder.opacity;
        this.gradient = builder.gradient;
    }

    public void setWeightedData(Collection<WeightedLatLng> data) {
        if (data == null || data.isEmpty()) {
            throw new IllegalArgumentException("No input points.");
        }
        this.data = new ArrayList<>(data);
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setOpacity(double opacity) {
        this.opacity = opacity;
    }

    public void setGradient(Gradient gradient) {
        this.gradient = gradient;
    }

    public List<WeightedLatLng> getWeightedData() {
        return data;
    }

    public int getRadius() {
        return radius;
    }

    public double getOpacity() {
        return opacity;
    }

    public Gradient getGradient() {
        return gradient;
    }

    public static final class Builder {
        private Collection<WeightedLatLng> data;
        private int radius = DEFAULT_RADIUS;
        private double opacity = DEFAULT_OPACITY;
        private Gradient gradient;

        public Builder weightedData(Collection<WeightedLatLng> data) {
            this.data = data;
            return this;
        }

        public Builder radius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder opacity(double opacity) {
            this.opacity = opacity;
            return this;
        }

        public Builder gradient(Gradient gradient) {
            this.gradient = gradient;
            return this;
        }

        public HeatMapTileProvider build(TencentMap map) {
            return new HeatMapTileProvider(this);
        }
    }
}
