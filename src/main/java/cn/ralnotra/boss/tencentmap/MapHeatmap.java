/*
 * A heatmap overlay for a Tencent map. It stores points, radius, opacity and gradient, then
 * addToMap builds a HeatMapTileProvider once from them and adds it as a tile overlay. The options
 * and the provider are created lazily and cached. A setter called after that point pushes its
 * value into the provider and clears the overlay's tile cache, so tiles are redrawn.
 */
package cn.ralnotra.boss.tencentmap;

import android.content.Context;

import com.tencent.map.sdk.utilities.heatmap.Gradient;
import com.tencent.map.sdk.utilities.heatmap.HeatMapTileProvider;
import com.tencent.map.sdk.utilities.heatmap.WeightedLatLng;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.TileOverlay;
import com.tencent.tencentmap.mapsdk.maps.model.TileOverlayOptions;

import java.util.Arrays;
import java.util.List;

public class MapHeatmap extends MapFeature {

  private Gradient gradient;
  /**
   * Boxed so that null means the value was never set, and the builder is then left at its own
   * default.
   */
  private Double opacity;
  private HeatMapTileProvider tileProvider;
  private TileOverlay tileOverlay;
  private TileOverlayOptions overlayOptions;
  private List weightedData;
  private Integer radius;

  public MapHeatmap(Context context) {
    super(context);
  }

  private TileOverlayOptions buildOverlayOptions(TencentMap map) {
    TileOverlayOptions overlayOptions = new TileOverlayOptions();
    // The provider is built once. Later changes reach it through its setters, not through a
    // rebuild.
    if (this.tileProvider == null) {
      // Uses whatever setPoints last stored, which is null if setPoints was never called.
      HeatMapTileProvider.Builder builder = new HeatMapTileProvider.Builder().weightedData(this.weightedData);
      if (this.radius != null) {
        builder.radius(this.radius);
      }

      if (this.opacity != null) {
        builder.opacity(this.opacity);
      }

      if (this.gradient != null) {
        builder.gradient(this.gradient);
      }

      this.tileProvider = builder.build(map);
    }

    overlayOptions.tileProvider(this.tileProvider);
    return overlayOptions;
  }

  @Override
  public void removeFromMap(Object map) {
    // Relies on addToMap having run earlier. Before that, tileOverlay is null.
    this.tileOverlay.remove();
  }

  public void addToMap(Object map) {
    TencentMap tencentMap = (TencentMap) map;
    // The argument must be a TencentMap, or the cast fails.
    this.tileOverlay = tencentMap.addTileOverlay(this.getOverlayOptions(tencentMap));
  }

  public TileOverlayOptions getOverlayOptions(TencentMap map) {
    // Cached, so a second addToMap reuses the same options and provider.
    if (this.overlayOptions == null) {
      this.overlayOptions = this.buildOverlayOptions(map);
    }

    return this.overlayOptions;
  }

  @Override
  public Object getFeature() {
    return this.tileOverlay;
  }

  public void setGradient(Gradient gradient) {
    this.gradient = gradient;
    if (this.tileProvider != null) {
      this.tileProvider.setGradient(gradient);
    }

    if (this.tileOverlay != null) {
      this.tileOverlay.clearTileCache();
    }

  }

  public void setOpacity(double opacity) {
    this.opacity = opacity;
    if (this.tileProvider != null) {
      this.tileProvider.setOpacity(opacity);
    }

    if (this.tileOverlay != null) {
      this.tileOverlay.clearTileCache();
    }

  }

  public void setPoints(WeightedLatLng[] points) {
    // Arrays.asList wraps the given array, so later writes to that array show up in the data.
    this.weightedData = Arrays.asList(points);
    if (this.tileProvider != null) {
      this.tileProvider.setWeightedData(this.weightedData);
    }

    if (this.tileOverlay != null) {
      // Clearing the cache makes the overlay ask the provider for fresh tiles with the new data.
      this.tileOverlay.clearTileCache();
    }

  }

  public void setRadius(int radius) {
    this.radius = radius;
    if (this.tileProvider != null) {
      this.tileProvider.setRadius(radius);
    }

    if (this.tileOverlay != null) {
      this.tileOverlay.clearTileCache();
    }
  }
}
