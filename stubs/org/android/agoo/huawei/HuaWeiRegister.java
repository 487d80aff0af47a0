// Stand-in for Umeng's HuaWei vendor channel (huawei-umengaccs, not served): the vendor's push service is
// not on this machine, so registering only records that the channel stays unused.
package org.android.agoo.huawei;

import android.content.Context;
import android.util.Log;

public class HuaWeiRegister {
    public static void register(Context context) {
        Log.i("HuaWeiRegister", "huawei push service not present on " + android.os.Build.BRAND + ", vendor channel not used");
    }
}
