/*
 * Picks a vendor scanner from Build.BRAND (Urovo, BRIVAVIO or Newland) and keeps it behind the
 * Scanner interface, so the bridge modules can connect, configure, start and stop it. scannerType
 * decides which scanner from the returned ScanResult becomes device: type 1 takes rfidScanner, and
 * any other type takes barcodeScanner. device is null until a connect succeeds, and every method
 * that uses it checks for null first. Each method that takes a Promise resolves it instead of
 * rejecting it, with a map built by ReactMapFactory from a ResultCodes. All but disconnect add a
 * boolean "data" field.
 */
package cn.ralnotra.boss.scan.modules;

import android.os.Build;

import app.scanner.BaseNlsScanner;
import app.scanner.BaseUrovoScanner;
import app.scanner.CombinedScanner;
import app.scanner.Scanner;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.brivavio.rfid_mcd.barcode.BrivavioBarcodeManager;
import com.brivavio.rfid_mcd.rfid.BrivavioRfidManager;

import app.scanner.ScanResult;
import util.ReactMapFactory;
import response.ResultCodes;

import java.util.HashMap;

public class ScannerController {
    /**
     * Assigned only by selectDevice or connectRfid after a SUCCESS result. A failed attempt leaves
     * the earlier value in place.
     */
    protected Scanner device;

    protected ReactApplicationContext reactContext;
    /**
     * Passed to every vendor factory, and also chooses between the RFID and barcode scanner in the
     * result.
     */
    protected int scannerType;

    public ScannerController(ReactApplicationContext reactContext, int type) {
        this.reactContext = reactContext; //上下文
        this.scannerType = type; // 类型（1：RFID，2：条码）
        // Runs in the constructor, so on BRIVAVIO devices both managers exist before any connect
        // call.
        initManagers();
    }

    /**
     * 选择使用设备
     * @return 连接结果
     */
    private ResultCodes selectDevice() {

        // Used as is only by the unknown-brand branch. Every other branch replaces it with the
        // vendor's result.
        ScanResult result = new ScanResult();

        // The brand is compared ignoring case, so "urovo" and "UROVO" both take the Urovo path.
        String name = Build.BRAND;

        if (name.equalsIgnoreCase("Urovo")) {
            result = BaseUrovoScanner.connectUrovoScanner(reactContext, this.scannerType);
        } else if (name.equalsIgnoreCase("BRIVAVIO")) {
            result = CombinedScanner.createScanner(reactContext, this.scannerType);
        } else if (name.equalsIgnoreCase("Newland")) {
            result = BaseNlsScanner.connectScanner(reactContext, this.scannerType);
        } else {
            result.setCode(ResultCodes.FAILURE);
            result.setData(Boolean.FALSE);
            result.setMessage("无可用扫码枪");
        }

        // On failure device is not touched, so a scanner from an earlier successful connect stays
        // in use.
        if (result.getCode() == ResultCodes.SUCCESS) {
            if (this.scannerType == 1) {
                this.device = result.rfidScanner;
            } else {
                this.device = result.barcodeScanner;
            }
        }

        return result;
    }

    /**
     * 断开设备连接
     * @return 断开成功
     */
    private boolean disconnectDevice() {
        // Scanning is stopped first, and that result is ignored. With no device both steps are
        // skipped and false is returned.
        this.stopDeviceScan();

        boolean flag = false;
        
        if (this.device != null) {
            flag = this.device.disconnect();
        }
        return flag;
    }

    /**
     * 停止扫描
     * @return 停止成功
     */
    private boolean stopDeviceScan() {

        boolean flag = false;
        
        if (this.device != null) {
            flag = this.device.stopScan();
        }
        return flag;
    }

    /**
     * 获取 Rfid 管理类
     */
    public void connectRfid() {
        // Unlike selectDevice, this method has no fallback branch. For an unmatched brand the
        // fresh ScanResult is checked as it is.
        ScanResult result = new ScanResult();

        String name = Build.BRAND;

        if (name.equalsIgnoreCase("Urovo")) {
            result = BaseUrovoScanner.createUrovoRfidModule(this.reactContext, this.scannerType);
            
        } else if (name.equalsIgnoreCase("BRIVAVIO")) {
            result = CombinedScanner.createSingleScanner(reactContext, this.scannerType);
            
        } else if (name.equalsIgnoreCase("Newland")) {
            result = BaseNlsScanner.createRfidModule(this.reactContext, this.scannerType);
        }

        if (result.getCode() == ResultCodes.SUCCESS) {
            // Only type 1 keeps the scanner. For any other type a successful result is discarded.
            if (this.scannerType == 1) {
                this.device = result.rfidScanner;
            }
        }
    }

    /**
     * BRIVAVIO 设备需先初始化 rfid 和 barcode 的管理器
     */
    public void initManagers() {

        // Other brands need no manager setup, so nothing happens for them.
        if (Build.BRAND.equalsIgnoreCase("BRIVAVIO")) {
            try {
                // 初始化管理器
                BrivavioRfidManager.getInstance(this.reactContext);
                BrivavioBarcodeManager.getInstance(this.reactContext);
            } catch (Exception e) {
                // A failure is only printed. Construction finishes and later connects still go
                // ahead.
                e.printStackTrace();
            }
        }
    }

    // 连接设备
    public void connect(Promise promise) {
        // 用于返回
        ResultCodes result = selectDevice();
        // getData must hold a Boolean, such as FALSE on the unknown-brand path, because the cast
        // and unboxing below depend on it.
        WritableMap value = ReactMapFactory.toWritableMap(result);
        // map.data = false|true
        value.putBoolean("data", (Boolean) result.getData());
        // 同步返回
        promise.resolve(value);
    }

    // 断开连接
    public void disconnect(Promise promise) {
        // 断开连接 同步返回
        boolean result = disconnectDevice();
        
        // 用于返回
        ResultCodes reply = new ResultCodes();
        // true maps to SUCCESS with no message. false, including the case with no device, maps to
        // FAILURE.
        reply.setCode(result ? ResultCodes.SUCCESS : ResultCodes.FAILURE);

        if (!result) {
            // 断开失败
            reply.setMessage("断开连接失败");
        }

        // 同步返回
        promise.resolve(ReactMapFactory.toWritableMap(reply));
    }

    // 配置扫描参数
    public void setOptions(ReadableMap config) {
        // The whole map is handed to the device. With no device the options are not stored, so
        // options set before connect are lost.
        HashMap<String, Object> map = config.toHashMap();
        if (this.device != null) {
            this.device.setOptions(map);
        }
    }

    // 设置读取功率
    public void setPower(int power) {
        if (this.device != null) {
            // 设置 RFID 读取功率
            this.device.setPower(power);
        }
    }

    // 开始扫描
    public void startScan(ReadableMap param, Promise promise) {
        // The preset message covers the null-device case, where the code is whatever a new
        // ResultCodes holds and data is false.
        ResultCodes reply = new ResultCodes();

        // 用于返回
        reply.setMessage("扫码句柄为空");

        HashMap<String, Object> map = param.toHashMap();

        boolean result = false;
        if (this.device != null) {
            result = this.device.startScanning(map);

            // 扫码结果
            reply.setCode(result ? ResultCodes.SUCCESS : ResultCodes.FAILURE);
            if (result) {
                reply.setMessage("开启扫码成功");
            } else {
                reply.setMessage("开启扫码失败.");
            }
        }

        WritableMap response = ReactMapFactory.toWritableMap(reply);
        // data is true only when the device reported that scanning started.
        response.putBoolean("data", result);

        // 同步返回
        promise.resolve(response);
    }

    // 停止扫描
    public void stopScan(Promise promise) {
        // With no device this returns false, so the reply is FAILURE with the close-failure
        // message.
        boolean result = this.stopDeviceScan();
        
        // 用于返回
        ResultCodes reply = new ResultCodes();
        reply.setCode(result ? ResultCodes.SUCCESS : ResultCodes.FAILURE);
        if (!result) {
            reply.setMessage("关闭扫码失败");
        }

        WritableMap response = ReactMapFactory.toWritableMap(reply);
        response.putBoolean("data", result);

        // 同步返回
        promise.resolve(response);
    }
}
