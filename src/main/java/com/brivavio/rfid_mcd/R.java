package com.brivavio.rfid_mcd;

/**
 * The SDK's resource ids. Its resources (res/raw/scan) are merged into the app's, so its ids are
 * the app's.
 */
public final class R {
    public static final class raw {
        public static final int scan = cn.ralnotra.boss.R.raw.scan;
    }
}
