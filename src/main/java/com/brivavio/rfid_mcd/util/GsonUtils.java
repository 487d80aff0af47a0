package com.brivavio.rfid_mcd.util;

import com.google.gson.Gson;

/**
 * One shared Gson for the SDK's JSON.
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
