// Stand-in for the Urovo platform's android.device.DeviceManager (system settings and device id):
// settings are kept in a process-wide store, and the device id is the device's serial number.
package android.device;

import android.os.Build;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceManager {
    private static final Map<String, String> SETTINGS = new ConcurrentHashMap<>();

    public DeviceManager() {
    }

    public boolean setSettingProperty(String key, String value) {
        SETTINGS.put(key, value);
        return true;
    }

    public String getSettingProperty(String key) {
        return SETTINGS.get(key);
    }

    /** The Urovo device id is its serial number (Build.SERIAL on this host). */
    public String getDeviceId() {
        return Build.SERIAL;
    }
}
