// Stand-in for the Tencent location SDK's TencentLocation: one position fix (degrees, metres,
// m/s, ms since the epoch) and the provider that made it ("gps" or "network").
package com.tencent.map.geolocation;

public final class TencentLocation {
    public static final int ERROR_OK = 0;
    public static final String GPS_PROVIDER = "gps";

    private final String provider;
    private final double latitude;
    private final double longitude;
    private final double altitude;
    private final float accuracy;
    private final float bearing;
    private final float speed;
    private final long time;

    /**
     * A run builds fixes with this constructor here; in the SDK, TencentLocation is an interface
     * that the SDK implements.
     */
    public TencentLocation(String provider, double latitude, double longitude, double altitude,
                           float accuracy, float bearing, float speed, long time) {
        this.provider = provider;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.accuracy = accuracy;
        this.bearing = bearing;
        this.speed = speed;
        this.time = time;
    }

    public String getProvider() {
        return provider;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public float getBearing() {
        return bearing;
    }

    public float getSpeed() {
        return speed;
    }

    public long getTime() {
        return time;
    }
}
