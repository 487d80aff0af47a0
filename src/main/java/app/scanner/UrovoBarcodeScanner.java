/*
 * Reads barcodes through the Urovo ScanManager. The constructor opens the scanner, sets its output
 * mode and writes one integer property. Connect registers a broadcast receiver for decode results
 * and a status listener. Each decode broadcast carries the barcode text, which goes to JavaScript
 * as EVENT_DATA_BARCODE_SCANNED; outside continuous mode every broadcast also stops decoding.
 * Start and stop call startDecode and stopDecode directly.
 */
package app.scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.device.ScanManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.ubx.scanner.StatusListener;

import events.EventEmitter;
import util.ReactMapFactory;
import response.ResultCodes;
import logging.LogManager;
import logging.Logger;

public class UrovoBarcodeScanner extends BaseUrovoScanner {
    private Logger log = LogManager.tag("UrovoBarcodeScanner").build();

    public UrovoBarcodeScanner(ReactApplicationContext reactContext) {
        super(reactContext);
        // Any failure here leaves scanManager null. Connect checks for that and fails, while start
        // and stop expect a scanner, so they should only follow a successful connect.
        try {
            scanManager = new ScanManager();
            scanManager.openScanner();
            scanManager.switchOutputMode(0);
            int[] triggerMode = new int[1];
            triggerMode[0] = 0;
            scanManager.setPropertyInts(new int[]{6}, triggerMode);
        } catch (Exception e) {
            scanManager = null;
        }
    }

    @Override
    protected int doConnect() {
        log.debug("connect");
        if (scanManager == null) return ResultCodes.FAILURE;

        final IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.ACTION_DECODE_DATA");
        // The receiver is registered on each connect and removed on each disconnect, so the two
        // calls must be paired.
        context.registerReceiver(scanReceiver, filter);
        scanManager.addStatusActionListener(new StatusListener() {
            @Override
            public void onStatus(int status, Bundle bundle) {
                log.debugFormat("addStatusActionListener onStatus: %d", status);
                // Status 2 clears the scanning flag and sends an empty barcode event. Other
                // statuses are only logged.
                if (status == 2) {
                    setScanning(false);
                    WritableMap event = ReactMapFactory.createWritableMap();
                    event.putString("data", "");
                    EventEmitter.sendEventWithOptions(context, "EVENT_DATA_BARCODE_SCANNED", event, options);
                }

            }
        });

        return ResultCodes.SUCCESS;
    }

    @Override
    protected boolean doDisconnect() {
        log.debug("disconnect");
        context.unregisterReceiver(scanReceiver);
        return true;
    }

    @Override
    public boolean doStartScan() {
        log.debug("startScan");
        return scanManager.startDecode();
    }

    @Override
    public boolean doStopScan() {
        log.debug("stopScan");
        return scanManager.stopDecode();
    }

    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, receiverContext, intent);
            String action = intent.getAction();
            // Only decode broadcasts are handled, and the text is read from the barcode_string
            // extra.
            if (action.equals("android.intent.ACTION_DECODE_DATA")) {
                String barcodeStr = intent.getStringExtra("barcode_string");
                log.debugFormat("barcodeStr = %s", barcodeStr);
                if (!TextUtils.isEmpty(barcodeStr)) {
                    WritableMap event = ReactMapFactory.createWritableMap();
                    event.putString("data", barcodeStr);

                    EventEmitter.sendEventWithOptions(context, "EVENT_DATA_BARCODE_SCANNED", event, options);
                }
                // The options must hold a Boolean under continuous. When it is false, any decode
                // broadcast, even an empty one, clears the scanning flag and stops decoding.
                if (!(Boolean) options.get("continuous")) {
                    setScanning(false);
                    scanManager.stopDecode();
                }
            }
        }

    };
}
