/*
 * Drives the RFID manager and relays device status to JavaScript. Connecting is asynchronous.
 * asyncConnect installs a connect callback and a USB-permission receiver and then starts the
 * attempt. The callback sets the connected flag and emits EVENT_CONNECTION_STATE. The constructor
 * also hooks the device manager so that battery, grip-battery and grip-state updates become JS
 * events. Starting a scan installs a tag listener that emits each tag as it arrives, and options
 * are merged and then handed to the manager.
 */
package app.scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.brivavio.rfid_mcd.device.BrivavioDeviceManager;
import com.brivavio.rfid_mcd.device.entity.BatteryInfo;
import com.brivavio.rfid_mcd.device.entity.DeviceStatusListener;
import com.brivavio.rfid_mcd.device.entity.GripBatteryInfo;
import com.brivavio.rfid_mcd.device.entity.GripStatus;
import com.brivavio.rfid_mcd.rfid.BrivavioRfidManager;
import com.brivavio.rfid_mcd.rfid.entity.ConnectCallback;
import com.brivavio.rfid_mcd.rfid.entity.BrivavioRfidListener;
import com.brivavio.rfid_mcd.rfid.entity.TagScan;

import events.EventEmitter;
import util.ReactMapFactory;
import logging.Logger;
import logging.LogManager;
import response.ResultCodes;

import java.util.HashMap;

public class RfidScanner extends CombinedScanner {

    private Logger logger = LogManager.tag("AutoidRFIDScanner").build();

    public RfidScanner(ReactApplicationContext context) {
        super(context);
        try {
            // If getInstance throws, the manager stays null and the hooks report failure, but
            // initDeviceManager still runs.
            rfidManager = BrivavioRfidManager.getInstance(context);
        } catch (Exception e) {
            rfidManager = null;
        }
        initDeviceManager();
    }

    private void initDeviceManager() {
        // init and the status listener are called on the shared device manager each time an
        // RfidScanner is built.
        BrivavioDeviceManager.getInstance().init(context);
        BrivavioDeviceManager.getInstance().setDeviceStatusListener(new DeviceStatusListener() {
            @Override
            public void onBattery(BatteryInfo batteryInfo) {
                logger.info("BatteryInfo=" + batteryInfo);
                WritableMap writableMap = ReactMapFactory.create();
                WritableMap loadedMap = Arguments.createMap();
                // Phone battery goes out as EVENT_ANDROID_BATTERY_INFO. The grip battery below
                // uses EVENT_BATTERY_INFO with the same fields plus isChange, which carries the
                // same isCharge() value.
                loadedMap.putInt("value", batteryInfo.getValue());
                loadedMap.putBoolean("isCharge", batteryInfo.isCharge());
                writableMap.putMap("data", loadedMap);
                EventEmitter.emit(context, "EVENT_ANDROID_BATTERY_INFO", writableMap);
            }

            @Override
            public void onGripBattery(GripBatteryInfo gripBatteryInfo) {
                logger.info("onGripBattery=" + gripBatteryInfo);
                WritableMap writableMap = ReactMapFactory.create();
                WritableMap loadedMap = Arguments.createMap();
                loadedMap.putInt("value", gripBatteryInfo.getValue());
                loadedMap.putBoolean("isChange", gripBatteryInfo.isCharge());
                loadedMap.putBoolean("isCharge", gripBatteryInfo.isCharge());
                writableMap.putMap("data", loadedMap);
                EventEmitter.emit(context, "EVENT_BATTERY_INFO", writableMap);
            }

            @Override
            public void onGripStatus(GripStatus gripStatus) {
                logger.info("onGripStatus=" + gripStatus);
                WritableMap writableMap = ReactMapFactory.create();
                WritableMap loadedMap = Arguments.createMap();
                // success is true only for the connected (0) and reconnected (2) states, so a
                // value of 3 gives false.
                boolean isConnected = (gripStatus.getValue() == STATE_CONNECTED.first) || (gripStatus.getValue() == STATE_RECONNECTED.first);
                loadedMap.putInt("value", gripStatus.getValue());
                loadedMap.putBoolean("success", isConnected);
                String message = gripStatus.getMessage();
                // An empty message falls back to handleStatusMessage. A value of 3 then gives the
                // STATE_POWER_OFF text, and an unknown 7 gives the generic text with 7 in it.
                loadedMap.putString("description", TextUtils.isEmpty(message) ? ScannerBase.handleStatusMessage(gripStatus.getValue()) : message);
                writableMap.putMap("data", loadedMap);
                EventEmitter.emit(context, "EVENT_GRIP_MODULE_STATE", writableMap);
            }
        });
    }

    @Override
    public void asyncConnect() {
        // Without a manager the attempt fails at once.
        if (rfidManager == null) {
            WritableMap writableMap = ReactMapFactory.create();
            writableMap.putBoolean("data", false);
            EventEmitter.emit(context, "EVENT_CONNECTION_STATE", writableMap);
            return;
        }
        rfidManager.setConnectCallback(new ConnectCallback() {
            @Override
            public void onConnectState(int status) {
                logger.info("onConnectState=" + status);
                // Status 0 is the only success code.
                boolean success = 0 == status;
                if (success) {
                    // This mirrors the success branch of ScannerBase.connect. setOptions(null)
                    // resends the stored options to the device without changing them.
                    setOptions(null);
                    setScanning(false);
                    setConnected(true);
                }

                WritableMap writableMap = ReactMapFactory.create();
                writableMap.putBoolean("data", success);
                // The event is sent for both outcomes, so JS also hears about failures that arrive
                // through the callback.
                EventEmitter.emit(context, "EVENT_CONNECTION_STATE", writableMap);
            }
        });
        // The receiver is registered before connect() so that a permission reply during the
        // attempt is received. doDisconnect unregisters it.
        context.registerReceiver(usbReceiver, new IntentFilter("com.brivavio.connnect.USB_PERMISSION"));
        logger.info("asyncConnect exec before");
        boolean success = rfidManager.connect();
        logger.info("asyncConnect exec after, connect()=" + success);
        // A false return is reported at once as a failed connection, without waiting for the
        // callback.
        if (!success) {
            WritableMap writableMap = ReactMapFactory.create();
            writableMap.putBoolean("data", false);
            EventEmitter.emit(context, "EVENT_CONNECTION_STATE", writableMap);
        }
    }

    @Override
    protected int doConnect() {
        // Returns success as soon as the attempt starts, so the base connect marks the scanner
        // connected before the device confirms. Without a manager it fails.
        if (rfidManager == null) {
            return ResultCodes.FAILURE;
        }
        asyncConnect();
        return ResultCodes.SUCCESS;
    }

    @Override
    protected boolean doDisconnect() {
        logger.info("disconnect");
        boolean disconnected = false;
        if (rfidManager != null) {
            disconnected = rfidManager.disconnect();
        }
        // This relies on asyncConnect having registered the receiver, because Android throws
        // IllegalArgumentException for one that is not registered. ScannerBase.disconnect reaches
        // here only while connected, which requires a manager.
        context.unregisterReceiver(usbReceiver);
        // A false result, including when there is no manager, leaves the ScannerBase flags
        // unchanged.
        return disconnected;
    }

    @Override
    public boolean doStartScan() {
        logger.info("startScan");
        if (rfidManager == null) {
            return false;
        }

        // The tag listener is set on every start. Each tag goes out as a one-element array under
        // data, together with the current options.
        rfidManager.setBrivavioRfidListener(new BrivavioRfidListener() {
            @Override
            public void onScanTag(TagScan tagScan) {
                logger.info("onScanTag=" + tagScan);
                WritableMap writableMap = ReactMapFactory.create();
                WritableArray writableArray = Arguments.createArray();
                writableArray.pushMap(ScannerBase.tagToMap(tagScan.getEpc(), tagScan.getTid(), tagScan.getRssi()));
                writableMap.putArray("data", writableArray);
                EventEmitter.emitWithOptions(context, "EVENT_DATA_SCANNED", writableMap, options);
            }
        });
        rfidManager.startScan();
        return true;
    }

    @Override
    public boolean doStopScan() {
        logger.info("stopScan");
        // A false result leaves the scanning flag set in ScannerBase.
        return (rfidManager != null) ? rfidManager.stopScan() : false;
    }

    private BroadcastReceiver usbReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            logger.info("mUsbReceiver onReceive = " + intent);
            // When permission is granted, the connect is retried and its result arrives through
            // the connect callback. A refusal is reported as a failed connection.
            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                if (rfidManager != null) {
                    rfidManager.connect();
                }
            } else {
                WritableMap writableMap = ReactMapFactory.create();
                writableMap.putBoolean("data", false);
                // RfidScanner.this is needed because the onReceive parameter named context hides
                // the field.
                EventEmitter.emit(RfidScanner.this.context, "EVENT_CONNECTION_STATE", writableMap);
            }
        }
    };

    @Override
    public void setOptions(HashMap options) {
        logger.info("setOptions " + options);
        // This merges first and then gives the manager the whole merged map. Connecting calls it
        // with null to resend the stored options.
        super.setOptions(options);
        if (rfidManager != null) {
            rfidManager.setOptions(this.options);
        }
    }
}
