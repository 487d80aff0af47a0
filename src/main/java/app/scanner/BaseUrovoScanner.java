/*
 * Shared base for the Urovo scanners. Subclasses fill in scanManager for barcode reading and
 * rfidManager for RFID. Every construction writes the scan-key system properties and registers
 * grip callbacks on the singleton RFIDGripManager. Those callbacks forward grip state, module
 * state and battery reports to JavaScript as events. The static factories build barcode and/or
 * RFID scanners from a numeric type: type 3 builds both, type 2 builds barcode only, and any other
 * value builds RFID only. A connect that succeeds writes the key properties again.
 */
package app.scanner;

import android.device.DeviceManager;
import android.device.ScanManager;
import android.device.scanner.configuration.Triggering;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.ubx.usdk.grip.RFID53RStatusCallBack;
import com.ubx.usdk.listener.GripStateListener;
import com.ubx.usdk.rfid.RFIDGripManager;
import com.ubx.usdk.rfid.RfidManager;

import java.util.HashMap;

import events.EventEmitter;
import util.ReactMapFactory;
import response.ResultCodes;

public abstract class BaseUrovoScanner extends ScannerBase {
    protected ScanManager scanManager;
    protected RfidManager rfidManager;
    /**
     * Static, so it is shared by every instance, and it starts true before any report. The grip
     * state listener sets it true for state 0 and false for any other state.
     */
    protected static boolean moduleReady = true;

    public BaseUrovoScanner(ReactApplicationContext reactContext) {
        super(reactContext);

        // This runs for every scanner the factories build, so each one rewrites the key properties
        // and registers its own pair of grip callbacks.
        applyScanSettings(false);
        registerGripCallbacks();
    }

    /**
     * With type 3 the RFID connect runs only after the barcode connect succeeds. On success the
     * barcode-only key mapping is written again, the same mapping the constructor wrote.
     */
    public static ScanResult connectUrovoScanner(ReactApplicationContext context, int type) {
        ScanResult result = new ScanResult();
        int code = ResultCodes.FAILURE;
        if (type == 3) {
            result.rfidScanner = new UrovoRfidScanner(context);
            result.barcodeScanner = new UrovoBarcodeScanner(context);
            if (result.barcodeScanner.connect() == ResultCodes.SUCCESS) {
                if (result.rfidScanner.connect() == ResultCodes.SUCCESS) {
                    code = ResultCodes.SUCCESS;
                }
            }
        } else if (type == 2) {
            result.barcodeScanner = new UrovoBarcodeScanner(context);
            code = result.barcodeScanner.connect();
        } else {
            result.rfidScanner = new UrovoRfidScanner(context);
            code = result.rfidScanner.connect();
        }

        if (code == ResultCodes.SUCCESS) {
            result.setMessage("Urovo扫码枪连接成功");
            applyScanSettings(false);
            result.setSuccess(true);
        } else {
            result.setMessage("Urovo扫码枪连接失败");
            result.setSuccess(false);
        }
        result.setCode(code);
        return result;
    }

    /**
     * Only type 1 builds the scanner; other types return an empty ScanResult. asyncConnect reports
     * later through EVENT_CONNECTION_STATE, so no code, message or success flag is set here.
     */
    public static ScanResult createUrovoRfidModule(ReactApplicationContext context, int type) {
        ScanResult result = new ScanResult();
        if (type == 1) {
            result.rfidScanner = new UrovoRfidScanner(context);
            result.rfidScanner.asyncConnect();
            applyScanSettings(false);
        }
        return result;
    }

    /**
     * Both listeners run whenever the SDK reports, not only during a scan. Each one wraps its
     * values in a new map and sends it with this scanner's React context.
     */
    private void registerGripCallbacks() {
        RFIDGripManager.getInstance().moduleState53R(new GripStateListener() {
            @Override
            public void listener(int state) {
                // The event carries only the readiness boolean, not the raw state number.
                moduleReady = state == 0;
                WritableMap event = ReactMapFactory.createWritableMap();
                event.putBoolean("data", moduleReady);
                EventEmitter.sendEvent(context, "EVENT_GRIP_STATE", event);
            }
        });
        RFIDGripManager.getInstance().monitorRFDT50Status(context, new RFID53RStatusCallBack() {
            @Override
            public void onModuleStatus(int status) {
                WritableMap event = ReactMapFactory.createWritableMap();
                WritableMap data = Arguments.createMap();
                String description;
                int value;
                boolean success = false;
                // Maps SDK codes 0 to 3 onto the shared Scanner states; any other code gives
                // value -1 and a description holding the raw code.
                if (status == 0) {
                    value = Scanner.STATE_CONNECTED.first;
                    description = Scanner.STATE_CONNECTED.second;
                } else if (status == 1) {
                    value = Scanner.STATE_DISCONNECTED.first;
                    description = Scanner.STATE_DISCONNECTED.second;
                } else if (status == 2) {
                    value = Scanner.STATE_RECONNECTED.first;
                    description = Scanner.STATE_RECONNECTED.second;
                } else if (status == 3) {
                    value = Scanner.STATE_POWER_OFF.first;
                    description = Scanner.STATE_POWER_OFF.second;
                } else {
                    value = -1;
                    description = "不识别状态(" + status + ")";
                }

                // success compares the raw SDK status, not the mapped value, against the Scanner
                // values.
                success = status == Scanner.STATE_CONNECTED.first || status == Scanner.STATE_RECONNECTED.first;

                data.putInt("value", value);
                data.putBoolean("success", success);
                data.putString("description", description);

                event.putMap("data", data);
                EventEmitter.sendEvent(context, "EVENT_GRIP_MODULE_STATE", event);
            }

            @Override
            public void onReadBatteryInfo(int level, boolean charging) {
                WritableMap event = ReactMapFactory.createWritableMap();
                WritableMap data = Arguments.createMap();
                data.putInt("value", level);
                data.putBoolean("isChange", charging);
                event.putMap("data", data);
                EventEmitter.sendEvent(context, "EVENT_BATTERY_INFO", event);
            }
        });
    }

    /**
     * 设置RFID键与扫描键的系统属性
     *
     * @param rfidKeys 为true时扫描键设为"522-523-"，否则为"522-"
     */
    static private void applyScanSettings(boolean rfidKeys) {
        // Both branches write the same RFID key value, and only the scan key differs. The
        // constructor and both factories pass false, so the barcode-only mapping is the one
        // written.
        DeviceManager deviceManager = new DeviceManager();
        if (rfidKeys) {
            deviceManager.setSettingProperty("persist-persist.sys.rfid.key", "0-");
            deviceManager.setSettingProperty("persist-persist.sys.scan.key", "522-523-");
        } else {
            deviceManager.setSettingProperty("persist-persist.sys.rfid.key", "0-");
            deviceManager.setSettingProperty("persist-persist.sys.scan.key", "522-");
        }
    }

    @Override
    public void setOptions(HashMap newOpts) {
        super.mergeOptions(newOpts);
        // Only the barcode subclass sets scanManager, so for RFID scanners this method just merges
        // the options.
        if (scanManager != null) {
            // The merged options must hold a Boolean under continuous. true selects continuous
            // triggering and false selects pulse triggering.
            boolean continuous = (Boolean) options.get("continuous");
            scanManager.setTriggerMode(continuous ?
                    Triggering.CONTINUOUS
                    : Triggering.PULSE);
        }

    }

    @Override
    public void setPower(int power) {
        // rfidManager stays null until an RFID connect succeeds, so earlier calls do nothing.
        if (rfidManager == null) return;
        // The cast keeps only the low 8 bits: 30 stays 30, but 300 becomes 44.
        rfidManager.setOutputPower((byte) power);
    }
}
