/*
 * Connects the barcode manager to the JavaScript side. Connecting attaches barcodeListener, which
 * sends each decoded code as an EVENT_DATA_BARCODE_SCANNED event and passes trigger presses on
 * through the EventBus. ScannerBase supplies the connected and scanning flags and the options map
 * that the hooks and the listener read. If the manager fails to load, barcodeManager stays null
 * and every hook reports failure, except doDisconnect, which still returns true.
 */
package app.scanner;

import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.reflect.TypeToken;
import com.brivavio.rfid_mcd.barcode.BrivavioBarcodeManager;
import com.brivavio.rfid_mcd.barcode.entity.BarcodeBean;
import com.brivavio.rfid_mcd.barcode.entity.BrivavioBarCodeListener;
import com.brivavio.rfid_mcd.util.GsonUtils;

import events.EventEmitter;
import util.EventBus;
import util.ReactMapFactory;
import logging.Logger;
import logging.LogManager;
import response.ResultCodes;

import java.lang.reflect.Type;
import java.util.HashMap;

public class BarcodeScanner extends CombinedScanner {

    private Logger logger = LogManager.tag("AutoidBarcodeScanner").build();

    public BarcodeScanner(ReactApplicationContext context) {
        super(context);
        try {
            // getInstance may throw, and the catch leaves the manager null instead of failing
            // construction.
            barcodeManager = BrivavioBarcodeManager.getInstance(context);
        } catch (Exception e) {
            barcodeManager = null;
        }
    }

    public BrivavioBarCodeListener barcodeListener = new BrivavioBarCodeListener() {
        @Override
        public void onScanCode(String json) {
            Type type = TypeToken.getParameterized(BarcodeBean.class).getType();
            // Gson parses the JSON string into a BarcodeBean, and only its barcode field is sent
            // to JS along with the current options.
            BarcodeBean barcodeBean = GsonUtils.getGson().fromJson(json, type);
            logger.debug("onScanCode=%s", barcodeBean);
            if (!TextUtils.isEmpty(json)) {
                WritableMap writableMap = ReactMapFactory.create();
                writableMap.putString("data", barcodeBean.barcode);
                EventEmitter.emitWithOptions(context, "EVENT_DATA_BARCODE_SCANNED", writableMap, options);
            }
            // When continuous is false, one code ends the scan. The flag is cleared so that the
            // next startScanning calls doStartScan again. The cast relies on continuous holding a
            // Boolean, which the ScannerBase defaults provide.
            if (!(Boolean) options.get("continuous")) {
                setScanning(false);
                barcodeManager.stopScan();
            }
        }

        @Override
        public void onTriggerDown() {
            // The listeners registered in the ScannerBase constructor forward these bus events to
            // JS.
            EventBus.getInstance().post("EVENT_TRIGGER_DOWN", null);
        }

        @Override
        public void onTriggerUp() {
            EventBus.getInstance().post("EVENT_TRIGGER_UP", null);
        }
    };

    @Override
    protected int doConnect() {
        logger.info("connect");
        if (barcodeManager == null) {
            return ResultCodes.FAILURE;
        }

        // The listener is attached before connect(), and doDisconnect detaches it after
        // disconnecting.
        barcodeManager.addScanListener(barcodeListener);
        barcodeManager.connect();
        return ResultCodes.SUCCESS;
    }

    @Override
    protected boolean doDisconnect() {
        logger.info("disconnect");
        if (barcodeManager != null) {
            barcodeManager.disconnect();
            barcodeManager.removeScanListener(barcodeListener);
        }
        return true;
    }

    @Override
    public boolean doStartScan() {
        logger.info("startScan");
        if (barcodeManager == null) {
            return false;
        }

        barcodeManager.startScan();
        return true;
    }

    @Override
    public boolean doStopScan() {
        logger.info("stopScan");
        if (barcodeManager == null) {
            return false;
        }

        barcodeManager.stopScan();
        return true;
    }

    @Override
    public void setOptions(HashMap options) {
        logger.info("setOptions " + options);
        // super merges into this.options, and a null argument keeps them. The manager then
        // receives the whole merged map, not only the changed keys.
        super.setOptions(options);
        if (barcodeManager != null) {
            barcodeManager.setOptions(this.options);
        }
    }
}
