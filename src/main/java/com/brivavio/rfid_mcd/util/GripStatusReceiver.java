/*
 * Broadcast receiver that forwards two device events to singleton managers. A grip status change
 * goes to the device manager's refreshStatus, and a scan-key mode change goes to the barcode
 * manager's refreshTrigger; each receives the int read from the gripStatus extra.
 */
package com.brivavio.rfid_mcd.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.brivavio.rfid_mcd.barcode.BrivavioBarcodeManager;
import com.brivavio.rfid_mcd.device.BrivavioDeviceManager;

public class GripStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The analytics hook runs for every broadcast, before the action is checked.
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        if (intent.getAction().equals("com.brivavio.gripStatusChange")) {
            // A missing extra yields -10 here but -1 in the scan-key branch, so the two managers
            // see different defaults.
            int gripStatus = intent.getIntExtra("gripStatus", -10);
            BrivavioDeviceManager.getInstance().refreshStatus(gripStatus);
        } else   if (intent.getAction().equals("com.brivavio.ScanKeyModeChange")) {
            int gripStatus = intent.getIntExtra("gripStatus", -1);
            BrivavioBarcodeManager.getInstance(context).refreshTrigger(gripStatus);
        }
    }


}
