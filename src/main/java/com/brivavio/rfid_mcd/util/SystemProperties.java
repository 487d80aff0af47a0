/*
 * Looks up a system property by reflection and returns the given default whenever the class, the
 * method or the call itself fails.
 */
package com.brivavio.rfid_mcd.util;

import java.lang.reflect.Method;

/**
 * Reads android.os.SystemProperties, which apps can only reach by reflection.
 */
public class SystemProperties {
    public static String get(String key, String def) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
