// Stand-in for the BRIVAVIO misc.jar device info: the serial number is the device's (Build.SERIAL).
package com.brivavio.misc;

import android.os.Build;

public class Misc {
    public String getSN() {
        return Build.SERIAL;
    }
}
