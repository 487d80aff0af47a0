// Stand-in for the BRIVAVIO USB/BT sled UHF reader (com.brivavio.sleduhf.UhfDevice): a simulated
// sled a run plugs in (attachSled); it reports its USB link, the tags it reads while inventorying
// (simulateTags) and its scan key (simulateScanKey) through UhfCallback, with UhfReader's codes.
package com.brivavio.sleduhf;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class UhfDevice {
    private static UhfDevice instance;

    private final List<UhfCallback> callbacks = new CopyOnWriteArrayList<>();
    private final Map<Integer, Integer> sledParams = new ConcurrentHashMap<>();
    private volatile boolean attached;
    private volatile boolean usbOpen;
    private volatile boolean inventorying;
    private volatile int power = 30;

    public static synchronized UhfDevice getInstance(Context context) {
        if (instance == null) {
            instance = new UhfDevice();
        }
        return instance;
    }

    /** Plugs the simulated sled into USB (true) or pulls it out (false). */
    public static void attachSled(boolean present) {
        getInstance(null).attached = present;
    }

    public void registerUhfCallback(UhfCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterUhfCallback(UhfCallback callback) {
        callbacks.remove(callback);
    }

    public boolean openUsb() {
        if (!attached) {
            return false;
        }
        usbOpen = true;
        for (UhfCallback callback : callbacks) {
            callback.onGetConnectStatus(1);
        }
        return true;
    }

    public void closeUsb() {
        if (!usbOpen) {
            return;
        }
        usbOpen = false;
        inventorying = false;
        for (UhfCallback callback : callbacks) {
            callback.onGetConnectStatus(-3);
        }
    }

    public boolean setSledParam(int key, int value) {
        if (!usbOpen) {
            return false;
        }
        sledParams.put(key, value);
        return true;
    }

    public Integer getSledParam(int key) {
        return sledParams.get(key);
    }

    public boolean setPower(int power) {
        if (!usbOpen) {
            return false;
        }
        this.power = power;
        return true;
    }

    public int getPower() {
        return power;
    }

    public boolean inventoryStart() {
        if (!usbOpen || inventorying) {
            return false;
        }
        inventorying = true;
        return true;
    }

    public boolean inventoryStop() {
        boolean was = inventorying;
        inventorying = false;
        return was;
    }

    /** The sled reads tags (EPC hex ids) with a signal strength; one batch, only while inventorying. */
    public void simulateTags(int rssi, String... epcs) {
        if (!inventorying) {
            return;
        }
        List<EPC> batch = new ArrayList<>();
        for (String hex : epcs) {
            EPC epc = new EPC();
            epc.len = (byte) (hex.length() / 2);
            for (int i = 0; i < epc.len; i++) {
                epc.id[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            epc.rssi = (byte) rssi;
            epc.count = 1;
            batch.add(epc);
        }
        for (UhfCallback callback : callbacks) {
            callback.onGetTagsId(batch);
        }
    }

    /** The sled's scan key: 6 pressed, 7 released. */
    public void simulateScanKey(int mode) {
        for (UhfCallback callback : callbacks) {
            callback.onGetScanKeyMode(mode);
        }
    }
}
