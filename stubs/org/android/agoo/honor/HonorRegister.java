// Stand-in for Umeng's Honor vendor channel (honor-umengaccs, not served): the vendor's push service is
// not on this machine, so registering only records that the channel stays unused.
package org.android.agoo.honor;

import android.content.Context;
import android.util.Log;

public class HonorRegister {
    public static void register(Context context) {
        Log.i("HonorRegister", "honor push service not present on " + android.os.Build.BRAND + ", vendor channel not used");
    }
}
