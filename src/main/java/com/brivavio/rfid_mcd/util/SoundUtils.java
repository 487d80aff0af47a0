/*
 * Plays sound cues through a lazily created singleton that wraps a SoundPool. getInstance builds
 * it once, loads the scan sound and starts a worker thread. playInt plays a mapped sound only
 * after the load listener marks loading done. The worker blocks on a one-slot queue and plays a
 * per-character sound for each list it takes. release frees the pool, wakes the worker with an
 * empty list and clears the singleton, so the next getInstance starts over.
 */
package com.brivavio.rfid_mcd.util;

import android.content.Context;
import android.media.SoundPool;
import android.os.SystemClock;

import com.brivavio.rfid_mcd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

public class SoundUtils {

    private static final String TAG = "SoundUtils";
    public static final int SCAN = 1;
    private static Context context;
    private static SoundUtils instance;
    /**
     * With capacity one, offer fails rather than blocks while an item is waiting, and take blocks
     * the worker until one arrives.
     */
    private ArrayBlockingQueue<List<String>> resultInfoQueue = new ArrayBlockingQueue<>(1);
    private SoundPool soundPool;
    /**
     * Keys are caller ids or, in the worker, character codes; values are the sample ids returned
     * by load.
     */
    private HashMap<Integer, Integer> soundPoolMap = new HashMap<>();
    private boolean initSound;
    private boolean stopPlay;
    private Thread playThread;
    /**
     * Number of load calls; readiness is set only when a completed sample id equals this count.
     */
    private int soundCount;

    private SoundUtils(Context mContext) {
        context = mContext;
    }

    /**
     * Only the first call's context is kept, in a static field, until release() clears it and
     * the instance.
     */
    public static SoundUtils getInstance(Context mContext) {
        if (instance == null) {
            instance = new SoundUtils(mContext);
            instance.initialize();
        }
        return instance;
    }

    private void initialize() {
        soundPool = new SoundPool.Builder().build();
        putIntSound(SCAN, R.raw.scan);
        stopPlay = false;
        if (playThread == null) {
            playThread = new Thread(new PlaySoundRunnable());
            playThread.start();
        }
        soundPool.setOnLoadCompleteListener((soundPoolNew, sampleId, status) -> {
            if (soundCount == sampleId) {
                initSound = true;
            }
        });

    }

    private void putIntSound(int id, int soundId) {
        // Counted before loading, so after one load the count is 1 and must match that sample's
        // id.
        soundCount++;
        soundPoolMap.put(id, soundPool.load(context, soundId, 0));
    }

    public void playInt(int id) {
        // Calls made before loading completes are dropped silently.
        if (initSound) {
            Integer soundID = soundPoolMap.get(id);
            if (soundID == null) {
                return;
            }
            // Full left and right volume, priority 0, no looping, normal rate.
            soundPool.play(soundID, 1, 1, 0, 0, 1);
        }
    }



    public void release() {
        soundCount = 0;
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        stopPlay = true;
        try {
            if (playThread != null) {
                // The empty list makes the worker's take return and its size check end run.
                resultInfoQueue.offer(new ArrayList<>());
                // Waits at most 500 ms; the reference is dropped even if the thread is still
                // running.
                playThread.join(500);
                playThread = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        instance = null;
        context = null;
    }


    private class PlaySoundRunnable implements Runnable {
        @Override
        public void run() {
            while (true) {
                try {
                    List<String> stringList = resultInfoQueue.take();
                    // An empty list is the stop signal.
                    if (stringList.size() < 1)
                        return;
                    for (String content : stringList) {
                        for (int index = 0; index < content.length(); index++) {
                            char c = content.charAt(index);
                            Integer soundData;
                            if (soundPoolMap.containsKey((int) c)) {
                                soundData = soundPoolMap.get((int) c);
                            } else {
                                continue;
                            }
                            if (soundData == null)
                                continue;
                            soundPool.play(soundData, 1, 1, 0, 0, 1);
                            // Letters and digits pause 200 ms, anything else 400 ms; for example,
                            // a mapped "A" then "-" waits 600 ms in total.
                            if (c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z') {
                                SystemClock.sleep(200);
                            } else {
                                SystemClock.sleep(400);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Checked only after a full list is played or fails, so a set flag ends the loop
                // after the current list.
                if (stopPlay)
                    break;
            }
        }
    }
}
