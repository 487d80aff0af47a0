package com.brivavio.rfid_mcd.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's worker threads: one shared single thread that runs tasks in order, and a pool for
 * callbacks.
 */
public class ThreadUtil {
    private static final ExecutorService SINGLE = Executors.newSingleThreadExecutor(r -> daemon(r, "rfid_mcd-single"));
    private static final ExecutorService SUB = Executors.newCachedThreadPool(r -> daemon(r, "rfid_mcd-sub"));

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    public static void runOnSingleThread(Runnable runnable) {
        SINGLE.execute(runnable);
    }

    public static void runOnSubThread(Runnable runnable) {
        SUB.execute(runnable);
    }
}
