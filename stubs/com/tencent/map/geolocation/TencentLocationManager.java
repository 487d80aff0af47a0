// Stand-in for the Tencent location SDK's TencentLocationManager (fixes come from libtencentloc.so and
// the device's Wi-Fi/cell/GPS): keeps the listeners with their requests and hands them, on their
// loopers, the fixes a run reports; it serves no one before the user agreed to the privacy terms.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

public final class TencentLocationManager {
    /** requestLocationUpdates: registered. */
    public static final int OK = 0;
    /** requestLocationUpdates: refused, no privacy consent. */
    public static final int NO_CONSENT = 1;

    private static boolean privacyAgreed;
    private static TencentLocationManager instance;

    private final Map<TencentLocationListener, Registration> listeners = new LinkedHashMap<>();

    private TencentLocationManager() {
    }

    public static void setUserAgreePrivacy(boolean agree) {
        privacyAgreed = agree;
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        if (!privacyAgreed) {
            return NO_CONSENT;
        }
        listeners.put(listener, new Registration(request, new Handler(looper)));
        return OK;
    }

    public void removeUpdates(TencentLocationListener listener) {
        listeners.remove(listener);
    }

    /** A fix from the device; a GPS fix reaches only requests that allow GPS. */
    public void report(TencentLocation location) {
        for (Map.Entry<TencentLocationListener, Registration> entry : new LinkedHashMap<>(listeners).entrySet()) {
            Registration registration = entry.getValue();
            if (registration.request.isAllowGPS() || !TencentLocation.GPS_PROVIDER.equals(location.getProvider())) {
                registration.handler.post(() -> entry.getKey().onLocationChanged(location, TencentLocation.ERROR_OK, "OK"));
            }
        }
    }

    private static final class Registration {
        final TencentLocationRequest request;
        final Handler handler;

        Registration(TencentLocationRequest request, Handler handler) {
            this.request = request;
            this.handler = handler;
        }
    }
}
