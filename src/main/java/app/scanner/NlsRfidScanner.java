/*
 * Drives the Nls RFID module through the IMdl handle that the base class creates. The constructor
 * initialises the module and registers three callbacks for device battery, grip battery and grip
 * status, each of which forwards to JavaScript as an event. Connecting is asynchronous: the
 * module's state callback reports through EVENT_CONNECTION_STATE. On state 0 it first reapplies
 * the options, clears scanning and marks the scanner connected. Starting a scan installs a tag
 * callback that sends each tag as a one-item array in EVENT_DATA_SCANNED. If init throws,
 * mdlDevice is null and every operation fails or does nothing.
 */
package app.scanner;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.elmeno.mdlcustom.BatteryInfo;
import com.elmeno.mdlcustom.GripBatteryInfo;
import com.brivavio.rfid_mcd.device.entity.GripStatus;
import com.elmeno.mdlcustom.IMdl;
import com.elmeno.mdlcustom.TagScan;

import java.util.HashMap;

import events.EventEmitter;
import util.ReactMapFactory;
import response.ResultCodes;
import logging.LogManager;
import logging.Logger;

public class NlsRfidScanner extends BaseNlsScanner {
    private Logger log = LogManager.tag("NlsRFIDScanner").build();

    public NlsRfidScanner(ReactApplicationContext reactContext) {
        super(reactContext);
        // On failure the handle is dropped, and registerListeners then returns at once, so no
        // callbacks are attached.
        try {
            mdlDevice.init(reactContext);
        } catch (Exception e) {
            mdlDevice = null;
        }
        registerListeners();
    }

    private void registerListeners() {
        if (mdlDevice == null) return;
        mdlDevice.onBattery(new IMdl.setBatteryCallback() {
            @Override
            public void onBattery(BatteryInfo info) {
                log.debug("BatteryInfo=" + info);
                WritableMap event = ReactMapFactory.createWritableMap();
                WritableMap data = Arguments.createMap();
                data.putInt("value", info.getValue());
                data.putBoolean("isCharge", info.isCharge());

                event.putMap("data", data);
                // Device battery goes out as EVENT_ANDROID_BATTERY_INFO, kept apart from the grip
                // battery's EVENT_BATTERY_INFO.
                EventEmitter.sendEvent(context, "EVENT_ANDROID_BATTERY_INFO", event);

            }
        });

        mdlDevice.onGripBattery(new IMdl.setGripBatteryCallback() {
            @Override
            public void onGripBattery(GripBatteryInfo info) {
                log.debug("onGripBattery=" + info);
                WritableMap event = ReactMapFactory.createWritableMap();
                WritableMap data = Arguments.createMap();
                data.putInt("value", info.getValue());
                // The same charge flag is written under both isChange and isCharge.
                data.putBoolean("isChange", info.isCharge());
                data.putBoolean("isCharge", info.isCharge());

                event.putMap("data", data);
                EventEmitter.sendEvent(context, "EVENT_BATTERY_INFO", event);
            }
        });

        mdlDevice.onGripStatus(new IMdl.setGripStatusCallback() {
            @Override
            public void onGripStatus(GripStatus status) {
                log.debug("onGripStatus=" + status);
                WritableMap event = ReactMapFactory.createWritableMap();
                WritableMap data = Arguments.createMap();

                // success compares the module's own status value against the shared Scanner
                // values.
                boolean success = (status.getValue() == Scanner.STATE_CONNECTED.first ||
                        status.getValue() == Scanner.STATE_RECONNECTED.first);

                data.putInt("value", status.getValue());
                data.putBoolean("success", success);
                String msg = status.getMessage();
                // When the module gives no message, the description comes from handleStatusMessage
                // for the status value.
                if (TextUtils.isEmpty(msg)) {
                    msg = handleStatusMessage(status.getValue());
                }
                data.putString("description", msg);
                event.putMap("data", data);
                EventEmitter.sendEvent(context, "EVENT_GRIP_MODULE_STATE", event);
            }
        });
    }

    @Override
    public void asyncConnect() {
        log.debug("asyncConnect");
        // Without an initialised module the attempt fails at once.
        if (mdlDevice == null) {
            WritableMap event = ReactMapFactory.createWritableMap();
            event.putBoolean("data", false);
            EventEmitter.sendEvent(context, "EVENT_CONNECTION_STATE", event);
            return;
        }
        mdlDevice.onConnectState(new IMdl.setConnectCallback() {
            @Override
            public void onConnectState(int state) {
                log.debug("onConnectState=" + state);
                // State 0 is the only success. Any other state sends data false and leaves the
                // connected flag as it was.
                boolean success = state == 0;
                if (success) {
                    // Passing null adds no new entries, and the current merged options are then
                    // sent to the module again.
                    setOptions(null);
                    setScanning(false);
                    setConnected(true);
                }
                WritableMap event = ReactMapFactory.createWritableMap();
                event.putBoolean("data", success);
                EventEmitter.sendEvent(context, "EVENT_CONNECTION_STATE", event);
            }
        });
        mdlDevice.connect();
    }

    @Override
    protected int doConnect() {
        log.debug("connect");
        if (mdlDevice == null) return ResultCodes.FAILURE;
        // Returns success once the attempt starts; the real outcome arrives through
        // EVENT_CONNECTION_STATE.
        asyncConnect();
        return ResultCodes.SUCCESS;
    }

    @Override
    protected boolean doDisconnect() {
        log.debug("disconnect before");
        boolean result = false;
        if (mdlDevice != null) {
            // Returns the module's own disconnect result, or false when there is no module.
            result = mdlDevice.disconnect();
            log.debug("disconnect " + result);
        }
        return result;
    }

    @Override
    public boolean doStartScan() {
        log.debug("startScan");
        if (mdlDevice == null) return false;

        // Each tag read becomes its own event, holding a one-item array that tagToMap builds from
        // EPC, TID and RSSI.
        mdlDevice.onScanTag(new IMdl.setScanTagCallback() {
            @Override
            public void onScanTag(TagScan tagScan) {
                log.debug("onScanTag=" + tagScan);
                WritableArray items = Arguments.createArray();
                items.pushMap(tagToMap(tagScan.getEpc(), tagScan.getTid(), tagScan.getRssi()));
                WritableMap event = ReactMapFactory.createWritableMap();
                event.putArray("data", items);
                EventEmitter.sendEventWithOptions(context, "EVENT_DATA_SCANNED", event, options);
            }
        });

        return mdlDevice.startScan();
    }

    @Override
    public boolean doStopScan() {
        log.debug("stopScan");
        if (mdlDevice == null) return false;

        return mdlDevice.stopScan();
    }

    @Override
    public void setOptions(HashMap newOpts) {
        super.setOptions(newOpts);
        log.debug("setOptions " + newOpts);
        if (mdlDevice != null) {
            // setPower sends a map with only a power entry through this same module call; this
            // call sends the whole merged map.
            mdlDevice.setOptions(this.options);
        }
    }
}
