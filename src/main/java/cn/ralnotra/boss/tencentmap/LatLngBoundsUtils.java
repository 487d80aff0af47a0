package cn.ralnotra.boss.tencentmap;

import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;

/**
 * Two regions count as different when their centres or spans differ by more than 1/2560 of the
 * first region's span (a fraction of a pixel on a phone screen).
 */
public final class LatLngBoundsUtils {

  private LatLngBoundsUtils() {
  }

  public static boolean boundsAreDifferent(LatLngBounds a, LatLngBounds b) {
    double latSpan = a.northeast.latitude - a.southwest.latitude;
    double lngSpan = a.northeast.longitude - a.southwest.longitude;
    double latEpsilon = Math.abs(latSpan) / 2560;
    double lngEpsilon = Math.abs(lngSpan) / 2560;
    return Math.abs(a.northeast.latitude + a.southwest.latitude - b.northeast.latitude - b.southwest.latitude) / 2 > latEpsilon
            || Math.abs(a.northeast.longitude + a.southwest.longitude - b.northeast.longitude - b.southwest.longitude) / 2 > lngEpsilon
            || Math.abs(latSpan - (b.northeast.latitude - b.southwest.latitude)) > latEpsilon
            || Math.abs(lngSpan - (b.northeast.longitude - b.southwest.longitude)) > lngEpsilon;
  }
}
