// Stand-in for Umeng's Vivo vendor channel (vivo-umengaccs, not served): the vendor's push service is
// not on this machine, so registering only records that the channel stays unused.
package org.android.agoo.vivo;

import android.content.Context;
import android.util.Log;

public class VivoRegister {
    public static void register(Context context) {
        Log.i("VivoRegister", "vivo push service not present on " + android.os.Build.BRAND + ", vendor channel not used");
    }
}
