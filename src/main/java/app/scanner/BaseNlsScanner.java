/*
 * Shared base for the Nls scanners. Each instance creates an MdlImpl module handle in mdlDevice.
 * The static factories build barcode and/or RFID scanners from a numeric type and return them in a
 * ScanResult with a code, a success flag and a message. Type 3 builds both scanners, type 2 builds
 * only the barcode scanner, and any other value builds only the RFID scanner. setPower and
 * setOptions send their values to the shared module handle.
 */
package app.scanner;

import com.facebook.react.bridge.ReactApplicationContext;
import com.elmeno.mdlcustom.IMdl;
import com.elmeno.mdlcustom.IMdlBarcode;
import com.elmeno.mdlcustom.MdlImpl;

import java.util.HashMap;

import response.ResultCodes;

public abstract class BaseNlsScanner extends ScannerBase {

    protected IMdl mdlDevice;
    protected IMdlBarcode barcodeDevice;

    public BaseNlsScanner(ReactApplicationContext reactContext) {
        super(reactContext);
        mdlDevice = new MdlImpl(reactContext);
    }

    /**
     * With type 3 the RFID connect is tried only after the barcode connect succeeds. If the
     * barcode connect fails, the RFID scanner is still built but never connected, and the code
     * stays FAILURE.
     */
    public static ScanResult connectScanner(ReactApplicationContext context, int type) {
        ScanResult result = new ScanResult();
        int code = ResultCodes.FAILURE;
        if (type == 3) {
            result.rfidScanner = new NlsRfidScanner(context);
            result.barcodeScanner = new NlsBarcodeScanner(context);
            if (result.barcodeScanner.connect() == ResultCodes.SUCCESS) {
                if (result.rfidScanner.connect() == ResultCodes.SUCCESS) {
                    code = ResultCodes.SUCCESS;
                }
            }
        } else if (type == 2) {
            result.barcodeScanner = new NlsBarcodeScanner(context);
            code = result.barcodeScanner.connect();
        } else {
            result.rfidScanner = new NlsRfidScanner(context);
            code = result.rfidScanner.connect();
        }

        if (code == ResultCodes.SUCCESS) {
            result.setMessage("扫码枪连接成功");
            result.setSuccess(true);
        } else {
            result.setMessage("扫码枪连接失败");
            result.setSuccess(false);
        }
        result.setCode(code);
        return result;
    }

    /**
     * Only type 1 builds a scanner; any other type returns an empty ScanResult. Nothing sets a
     * code or message here, since the connect outcome arrives later as EVENT_CONNECTION_STATE.
     */
    public static ScanResult createRfidModule(ReactApplicationContext context, int type) {
        ScanResult result = new ScanResult();
        if (type == 1) {
            result.rfidScanner = new NlsRfidScanner(context);
            result.rfidScanner.asyncConnect();
        }
        return result;
    }

    @Override
    public void setOptions(HashMap newOpts) {
        super.mergeOptions(newOpts);
    }

    @Override
    public void setPower(int power) {
        // mdlDevice is null when the RFID subclass's init throws, and power changes are then
        // ignored.
        if (mdlDevice == null) return;
        HashMap<String, Object> map = new HashMap<>();
        map.put("power", power);
        mdlDevice.setOptions(map);
    }
}
