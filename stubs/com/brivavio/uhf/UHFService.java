// Stand-in for the BRIVAVIO integrated UHF reader service (UTouch models): a simulated reader that,
// while inventorying, delivers the tags a run reports (simulateTags) to every registered listener.
package com.brivavio.uhf;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UHFService {
    private static UHFService instance;

    private final List<IReadTagsListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean opened;
    private volatile boolean inventorying;
    private volatile int power = 30;

    public static synchronized UHFService getInstance(Context context) {
        if (instance == null) {
            instance = new UHFService();
        }
        return instance;
    }

    public void registerReadTags(IReadTagsListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterReadTags(IReadTagsListener listener) {
        listeners.remove(listener);
    }

    public boolean open() {
        opened = true;
        return true;
    }

    public void close() {
        inventorying = false;
        opened = false;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public boolean inventoryStart() {
        inventorying = opened;
        return inventorying;
    }

    public boolean inventoryStop() {
        inventorying = false;
        return opened;
    }

    /** The reader reads tags (EPC hex ids) with a signal strength; one batch per call. */
    public void simulateTags(int rssi, String... epcs) {
        if (!inventorying) {
            return;
        }
        List<EPC> batch = new ArrayList<>();
        for (String id : epcs) {
            EPC epc = new EPC();
            epc.id = id;
            epc.count = 1;
            epc.rssi = rssi;
            batch.add(epc);
        }
        for (IReadTagsListener listener : listeners) {
            listener.tagsRead(batch);
        }
    }
}
