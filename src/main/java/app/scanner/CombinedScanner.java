/*
 * Holds both device-manager fields and the factories that build and connect scanners by type,
 * returning the outcome in a ScanResult. Each subclass fills only its own manager field and leaves
 * the other null, so setPower does nothing on a BarcodeScanner.
 */
package app.scanner;

import com.facebook.react.bridge.ReactApplicationContext;
import com.brivavio.rfid_mcd.barcode.BrivavioBarcodeManager;
import com.brivavio.rfid_mcd.rfid.BrivavioRfidManager;

import response.ResultCodes;

import java.util.HashMap;

public abstract class CombinedScanner extends ScannerBase {
    protected BrivavioRfidManager rfidManager;
    protected BrivavioBarcodeManager barcodeManager;

    public CombinedScanner(ReactApplicationContext context) {
        super(context);
    }

    public static ScanResult createSingleScanner(ReactApplicationContext reactContext, int scanType) {
        // Only scanType 1 builds a scanner, and it starts an asynchronous connect that bypasses
        // connect(). The connect callback sets the connected flag later. Any other type returns an
        // empty result.
        ScanResult result = new ScanResult();
        if (scanType == 1) {
            result.rfidScanner = new RfidScanner(reactContext);
            result.rfidScanner.asyncConnect();
        }

        return result;
    }

    public static ScanResult createScanner(ReactApplicationContext reactContext, int scanType) {
        int connectCode = ResultCodes.FAILURE;
        ScanResult returnObject = new ScanResult();
        // Type 3 connects the RFID scanner only after the barcode scanner succeeds, and the code
        // is SUCCESS only if both succeed. Type 2 is barcode only, and any other value, 1
        // included, builds an RFID scanner.
        if (scanType == 3) {
            returnObject.rfidScanner = new RfidScanner(reactContext);
            returnObject.barcodeScanner = new BarcodeScanner(reactContext);
            if (returnObject.barcodeScanner.connect() == ResultCodes.SUCCESS) {
                if (returnObject.rfidScanner.connect() == ResultCodes.SUCCESS) {
                    connectCode = ResultCodes.SUCCESS;
                }
            }
        } else {
            if (scanType == 2) {
                returnObject.barcodeScanner = new BarcodeScanner(reactContext);
                connectCode = returnObject.barcodeScanner.connect();
            } else {
                returnObject.rfidScanner = new RfidScanner(reactContext);
                connectCode = returnObject.rfidScanner.connect();
            }
        }
        if (connectCode == ResultCodes.SUCCESS) {
            returnObject.setMessage("扫码枪连接成功");
            returnObject.setSuccess(true);
        } else {
            returnObject.setMessage("扫码枪连接失败");
            returnObject.setSuccess(false);
        }
        returnObject.setCode(connectCode);
        return returnObject;
    }

    @Override
    public void setOptions(HashMap options) {
        // This only merges. The subclasses call it and then push the merged map to their manager.
        super.mergeOptions(options);
    }

    @Override
    public void setPower(int power) {
        if (rfidManager == null) {
            return;
        }

        // Power is sent to the manager in a map of its own and is not stored in options.
        HashMap<String, Object> options = new HashMap<String, Object>();
        options.put("power", power);
        rfidManager.setOptions(options);
    }
}
