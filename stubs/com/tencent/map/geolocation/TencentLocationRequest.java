// Stand-in for the Tencent location SDK's TencentLocationRequest: how often fixes are wanted (ms)
// and whether GPS may be used.
package com.tencent.map.geolocation;

public final class TencentLocationRequest {
    private long interval = 5000;
    private boolean allowGps = true;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public TencentLocationRequest setAllowGPS(boolean allowGps) {
        this.allowGps = allowGps;
        return this;
    }

    public boolean isAllowGPS() {
        return allowGps;
    }
}
