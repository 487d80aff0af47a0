package cn.ralnotra.boss.tencentmap;

import android.content.Context;
import android.location.Location;
import android.os.Looper;
import android.util.Log;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;

/**
 * The map's my-location source, on the Tencent location SDK (its fixes are in the map's coordinate
 * system). A fix is asked for every interval ms; only the high-accuracy priority may use GPS; fixes
 * that come sooner than the fastest interval after the last one passed on are dropped. Interval,
 * priority and fastest interval take effect on the next activate.
 */
public class UserLocationSource implements LocationSource, TencentLocationListener {
  /** Priorities as the JS side sends them (high accuracy, balanced, low power, passive). */
  public static final int PRIORITY_HIGH_ACCURACY = 100;
  public static final int PRIORITY_BALANCED = 102;
  public static final int PRIORITY_LOW_POWER = 104;
  public static final int PRIORITY_PASSIVE = 105;
  private static final String TAG = "UserLocationSource";

  private final TencentLocationManager locationManager;
  private int interval = 5000;
  private int priority = PRIORITY_HIGH_ACCURACY;
  private int fastestInterval;
  private OnLocationChangedListener listener;
  private long lastFixTime = -1;

  public UserLocationSource(Context context) {
    this.locationManager = TencentLocationManager.getInstance(context);
  }

  public void setInterval(int interval) {
    this.interval = interval;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  public void setFastestInterval(int fastestInterval) {
    this.fastestInterval = fastestInterval;
  }

  @Override
  public void activate(OnLocationChangedListener listener) {
    this.listener = listener;
    TencentLocationRequest request = TencentLocationRequest.create()
            .setInterval(interval)
            .setAllowGPS(priority == PRIORITY_HIGH_ACCURACY);
    int result = locationManager.requestLocationUpdates(request, this, Looper.getMainLooper());
    if (result != 0) {
      Log.w(TAG, "location updates refused: " + result);
    }
  }

  @Override
  public void deactivate() {
    locationManager.removeUpdates(this);
    listener = null;
  }

  @Override
  public void onLocationChanged(TencentLocation fix, int error, String reason) {
    if (error != TencentLocation.ERROR_OK || listener == null
            || (lastFixTime >= 0 && fix.getTime() - lastFixTime < fastestInterval)) {
      return;
    }
    lastFixTime = fix.getTime();
    Location location = new Location(fix.getProvider());
    location.setLatitude(fix.getLatitude());
    location.setLongitude(fix.getLongitude());
    location.setAltitude(fix.getAltitude());
    location.setAccuracy(fix.getAccuracy());
    location.setBearing(fix.getBearing());
    location.setSpeed(fix.getSpeed());
    location.setTime(fix.getTime());
    listener.onLocationChanged(location);
  }

  @Override
  public void onStatusUpdate(String name, int status, String desc) {
    Log.d(TAG, name + " " + status + " " + desc);
  }
}
