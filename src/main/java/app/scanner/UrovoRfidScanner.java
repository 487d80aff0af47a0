/*
 * Reads RFID tags through the Urovo SDK singleton. A connect powers the module, waits 1.5 seconds
 * and connects, then sets inventory Session 1 and Q value 6 on the RfidManager. asyncConnect does
 * this on a new thread, reapplies options, marks the scanner connected and reports through
 * EVENT_CONNECTION_STATE. doConnect does the same on the calling thread and returns a result code.
 * Starting a scan registers one reused InventoryCallback, which sends each tag to JavaScript as a
 * one-item array in EVENT_DATA_SCANNED.
 */
package app.scanner;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.ubx.usdk.RFIDSDKManager;
import com.ubx.usdk.bean.RfidParameter;
import com.ubx.usdk.rfid.aidl.IRfidCallback;

import events.EventEmitter;
import util.ReactMapFactory;
import response.ResultCodes;
import logging.LogManager;
import logging.Logger;

public class UrovoRfidScanner extends BaseUrovoScanner {
    private Logger log = LogManager.tag("UrovoRFIDScanner").build();

    private RFIDSDKManager sdkManager;
    /**
     * Created once on the first scan and reused, so each later registration passes the same
     * object.
     */
    private InventoryCallback inventoryCallback;

    public UrovoRfidScanner(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    private void emitTag(TagData tag) {
        WritableArray items = Arguments.createArray();
        WritableMap params  = toWritableMap(tag);
        items.pushMap(params);

        WritableMap event = ReactMapFactory.createWritableMap();
        event.putArray("data", items);
        EventEmitter.sendEventWithOptions(context, "EVENT_DATA_SCANNED", event, options);
    }

    private void registerCallback() {
        if (rfidManager != null) {
            if (inventoryCallback == null) {
                inventoryCallback = new InventoryCallback();
            }
            rfidManager.registerCallback(inventoryCallback);
        }
    }

    @Override
    public void asyncConnect() {
        log.debug("asyncConnect");

        // Keeps the power-on wait and the SDK connect off the caller's thread. The result event is
        // sent from the new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    sdkManager = RFIDSDKManager.getInstance();
                    sdkManager.power(true);
                    Thread.sleep(1500);
                    success = sdkManager.connect();
                    if (success) {
                        // rfidManager is set only on success, so setPower and stopScan do nothing
                        // until then.
                        rfidManager = sdkManager.getRfidManager();
                        RfidParameter inventoryParameter = rfidManager.getInventoryParameter();
                        inventoryParameter.Session = 1;
                        inventoryParameter.QValue = 6;
                        rfidManager.setInventoryParameter(inventoryParameter);
                        setOptions(null);
                        setScanning(false);
                        setConnected(true);
                    }

                    WritableMap event = ReactMapFactory.createWritableMap();
                    event.putBoolean("data", success);
                    EventEmitter.sendEvent(context, "EVENT_CONNECTION_STATE", event);
                } catch (Exception e) {
                    log.error("asyncConnect fail", e);
                    WritableMap event = ReactMapFactory.createWritableMap();
                    String msg = e.getMessage();
                    event.putString("message", msg);
                    event.putBoolean("data", false);
                    EventEmitter.sendEvent(context, "EVENT_CONNECTION_STATE", event);
                }
            }
        }).start();
    }

    @Override
    protected int doConnect() {
        log.debug("connect");
        int code = ResultCodes.SUCCESS;
        sdkManager = RFIDSDKManager.getInstance();
        sdkManager.power(true);
        try {
            // An interrupted wait returns failure before any connect is tried, and this path sends
            // no event.
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            return ResultCodes.FAILURE;
        }
        boolean success = sdkManager.connect();
        if (success) {
            rfidManager = sdkManager.getRfidManager();
            RfidParameter inventoryParameter = rfidManager.getInventoryParameter();
            inventoryParameter.Session = 1;
            inventoryParameter.QValue = 6;
            rfidManager.setInventoryParameter(inventoryParameter);
        } else {
            code = ResultCodes.FAILURE;
        }
        return code;
    }

    @Override
    protected boolean doDisconnect() {
        log.debug("disconnect before");
        // sdkManager is set only by a connect attempt, so a disconnect needs one first.
        boolean result = sdkManager.disConnect();
        log.debug("disconnect " + result);
        return result;
    }

    @Override
    public boolean doStartScan() {
        log.debug("startScan");
        // registerCallback does nothing while rfidManager is null. startRead below is called on
        // rfidManager directly, so a completed connect must come first.
        registerCallback();
        int startRead = rfidManager.startRead();
        log.debug("startRead result:" + startRead);
        // Only -1 counts as failure; any other value logged above counts as started.
        return startRead != -1;
    }

    @Override
    public boolean doStopScan() {
        log.debug("stopScan");
        if (rfidManager != null) {
            int status = rfidManager.stopInventory();
            log.debug("stopInventory status:" + status);
        }

        // Returns true whatever stopInventory reports, and also when there is no manager.
        return true;
    }

    class InventoryCallback implements IRfidCallback {
        @Override
        public void onInventoryTag(String epc, String tid, String rssi) {
            TagData tagData = new TagData();
            tagData.setEpc(epc);
            tagData.setTid(tid);
            tagData.setRssi(rssi);
            emitTag(tagData);
        }

        @Override
        public void onInventoryTagEnd() {

        }
    }

}
