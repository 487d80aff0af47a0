/*
 * Wraps one private SharedPreferences file for boolean settings. Each getInstance call builds a
 * new wrapper, but every wrapper reads and writes the same file, so a value put through one is
 * seen by all.
 */
package com.brivavio.rfid_mcd.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings ("IsBeep", "PickListMode"), kept in shared preferences so they survive a
 * restart.
 */
public class SPUtils {
    private static final String NAME = "rfid_mcd";
    private final SharedPreferences preferences;

    private SPUtils(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(Context context) {
        return new SPUtils(context);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void put(String key, boolean value) {
        // apply returns before the disk write finishes, but a read made straight afterwards
        // already sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }
}
