/*
 * Drives the Nls barcode module. The constructor creates the module and hooks its trigger presses,
 * which are reposted on the app EventBus. Connect registers a state callback and starts the
 * module. Starting a scan installs the decode callback, which sends each non-empty read to
 * JavaScript as EVENT_DATA_BARCODE_SCANNED and, outside continuous mode, stops scanning after one
 * read. If construction fails, barcodeDevice is null: connect then fails and the scan calls return
 * false.
 */
package app.scanner;

import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.elmeno.mdlcustom.IMdlBarcode;
import com.elmeno.mdlcustom.MdlBarcodeImpl;

import java.util.HashMap;

import events.EventEmitter;
import util.EventBus;
import util.ReactMapFactory;
import response.ResultCodes;
import logging.LogManager;
import logging.Logger;

public class NlsBarcodeScanner extends BaseNlsScanner implements IMdlBarcode.setTriggerUpCallback, IMdlBarcode.setTriggerDownCallback {
    private Logger log = LogManager.tag("NlsBarcodeScanner").build();

    public NlsBarcodeScanner(ReactApplicationContext reactContext) {
        super(reactContext);
        // Any failure while creating the module or hooking the triggers leaves barcodeDevice null,
        // and the connect, scan and option methods check for that.
        try {
            barcodeDevice = new MdlBarcodeImpl(reactContext);
            barcodeDevice.onTriggerDown(this);
            barcodeDevice.onTriggerUp(this);
        } catch (Exception e) {
            barcodeDevice = null;
        }
    }

    @Override
    protected int doConnect() {
        log.debug("connect");
        if (barcodeDevice == null) return ResultCodes.FAILURE;

        barcodeDevice.onConnectState(new IMdlBarcode.setConnectCallback() {
            @Override
            public void onConnectState(int state) {
                log.debug("onConnectState=" + state);
                // State 0 clears the scanning flag and sends the barcode event with an empty
                // string, the same event a read uses. Other states are only logged.
                if (state == 0) {
                    setScanning(false);
                    WritableMap event = ReactMapFactory.createWritableMap();
                    event.putString("data", "");
                    EventEmitter.sendEventWithOptions(context, "EVENT_DATA_BARCODE_SCANNED", event, options);
                }
            }
        });
        barcodeDevice.connect();

        // Success means the module was asked to connect, not that the connection is up.
        return ResultCodes.SUCCESS;
    }

    @Override
    protected boolean doDisconnect() {
        log.debug("disconnect");

        if (barcodeDevice != null) {
            barcodeDevice.disconnect();
            barcodeDevice.onConnectState(null);
        }
        return true;
    }

    @Override
    public boolean doStartScan() {
        log.debug("startScan");
        if (barcodeDevice == null) return false;

        // The decode callback is installed again on each start, before reading begins.
        barcodeDevice.onScanCode(scanCodeCallback);
        barcodeDevice.startScan();
        return true;
    }

    @Override
    public boolean doStopScan() {
        log.debug("stopScan");
        if (barcodeDevice == null) return false;

        barcodeDevice.stopScan();
        return true;
    }

    public IMdlBarcode.setScanCodeCallback scanCodeCallback = new IMdlBarcode.setScanCodeCallback() {
        @Override
        public void onScanCode(String barcodeData) {
            log.debug("onScanCode=" + barcodeData);
            // An empty read sends nothing, but it still counts toward the stop check below.
            if (!TextUtils.isEmpty(barcodeData)) {
                WritableMap event = ReactMapFactory.createWritableMap();
                event.putString("data", barcodeData);
                EventEmitter.sendEventWithOptions(context, "EVENT_DATA_BARCODE_SCANNED", event, options);
            }
            // The options must hold a Boolean under continuous. When it is false, any read, even
            // an empty one, clears the scanning flag and stops the module.
            if (!(Boolean) options.get("continuous")) {
                setScanning(false);
                barcodeDevice.stopScan();
            }
        }
    };


    @Override
    public void onTriggerDown() {
        // Trigger presses go only to the EventBus, with a null payload, and are not sent to
        // JavaScript here.
        EventBus.getInstance().post("EVENT_TRIGGER_DOWN", null);
    }

    @Override
    public void onTriggerUp() {
        EventBus.getInstance().post("EVENT_TRIGGER_UP", null);
    }

    @Override
    public void setOptions(HashMap newOpts) {
        log.debug("setOptions");
        // Merges first, then pushes the whole merged map, not just newOpts, to the module.
        super.setOptions(newOpts);
        if (barcodeDevice != null) {
            barcodeDevice.setOptions(options);
        }
    }
}
