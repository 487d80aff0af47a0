// Stand-in for the BRIVAVIO barcode engine factory: hands out the device's one simulated engine.
package com.brivavio.scanner;

import android.content.Context;

public class ScannerFactory {
    /** Hidden API, reached by reflection: the engine without stopping the system scan service. */
    static synchronized Scanner getScannerNoStopService(Context context) {
        if (Scanner.device == null) {
            Scanner.device = new Scanner();
        }
        return Scanner.device;
    }
}
