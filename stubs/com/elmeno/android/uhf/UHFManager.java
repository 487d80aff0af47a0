// Stand-in for the Newland (elmeno) UHF SDK's manager: a simulated module a run plugs in
// (attachModule); while inventorying it broadcasts each tag a run reports (simulateTag) as
// "elmeno.intent.action.uhf.ACTION_RESULT" with a TagInfo array in "tag_info", as the device does.
package com.elmeno.android.uhf;

import android.app.ActivityThread;
import android.content.Intent;
import android.os.Parcelable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UHFManager {
    public static final String ACTION_RESULT = "elmeno.intent.action.uhf.ACTION_RESULT";

    private static final UHFManager INSTANCE = new UHFManager();

    private final Map<String, String> params = new ConcurrentHashMap<>();
    private final UHFReader module = new UHFReader();
    private volatile boolean attached;
    private volatile boolean powered;
    private volatile boolean inventorying;
    private volatile boolean promptSound;

    public static UHFManager getInstance() {
        return INSTANCE;
    }

    public static void attachModule(boolean present) {
        INSTANCE.attached = present;
        if (!present) {
            INSTANCE.powered = false;
            INSTANCE.inventorying = false;
        }
    }

    /** The loaded module, or null when none is fitted. */
    public UHFReader loadUHFModule() {
        return attached ? module : null;
    }

    public UHFReader.READER_STATE powerOn() {
        powered = attached;
        return powered ? UHFReader.READER_STATE.OK_ERR : UHFReader.READER_STATE.CMD_FAILED_ERR;
    }

    public UHFReader.READER_STATE powerOff() {
        if (!powered) {
            return UHFReader.READER_STATE.CMD_FAILED_ERR;
        }
        powered = false;
        inventorying = false;
        return UHFReader.READER_STATE.OK_ERR;
    }

    public void setPromptSoundEnable(boolean enable) {
        promptSound = enable;
    }

    public boolean isPromptSoundEnable() {
        return promptSound;
    }

    public UHFReader.READER_STATE setParam(String type, String key, String value) {
        if (!powered) {
            return UHFReader.READER_STATE.CMD_FAILED_ERR;
        }
        params.put(type + "/" + key, value);
        return UHFReader.READER_STATE.OK_ERR;
    }

    public String getParam(String type, String key) {
        return params.get(type + "/" + key);
    }

    public UHFReader.READER_STATE startTagInventory() {
        inventorying = powered;
        return powered ? UHFReader.READER_STATE.OK_ERR : UHFReader.READER_STATE.CMD_FAILED_ERR;
    }

    public UHFReader.READER_STATE stopTagInventory() {
        inventorying = false;
        return UHFReader.READER_STATE.OK_ERR;
    }

    /** The module reads a tag; broadcast only while inventorying. */
    public void simulateTag(byte[] epc, byte[] data, int rssi) {
        if (!inventorying) {
            return;
        }
        Intent intent = new Intent(ACTION_RESULT);
        intent.putExtra("tag_info", new Parcelable[]{new TagInfo(epc, data, (short) rssi)});
        ActivityThread.currentApplication().sendBroadcast(intent);
    }
}
