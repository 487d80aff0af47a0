/*
 * Drives a barcode scanner entirely through broadcast intents. connect registers one receiver for
 * scan results and trigger key down and up actions, then marks it registered; startScan and
 * stopScan broadcast trigger and stop actions and refuse to run until that flag is set. Decoded
 * strings and trigger events arrive in the receiver and go to whichever callbacks are set at that
 * moment, so setting a callback again replaces the earlier one. setOptions sends a separate config
 * broadcast for the beep sound.
 */
package com.elmeno.mdlcustom;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.HashMap;

public class MdlBarcodeImpl implements IMdlBarcode {
    private static final String TAG = "MdlBarcodeImpl";

    private Context mContext;
    private setScanCodeCallback scanCodeCallback;
    private setTriggerDownCallback triggerDownCallback;
    private setTriggerUpCallback triggerUpCallback;
    private setConnectCallback connectCallback;
    /**
     * Set by connect and cleared by disconnect; startScan and stopScan check it so no scan
     * broadcast goes out before the receiver is listening for results.
     */
    private boolean mIsRegisterReceiver = false;

    public MdlBarcodeImpl(Context context) {
        this.mContext = context;
    }

    private static final String START_SCAN_ACTION   = "elmeno.action.SCANNER_TRIG";
    private static final String START_STOP_ACTION   = "elmeno.action.STOP_SCAN";
    private static final String RECE_DATA_ACTION    = "elmeno.action.SCANNER_RESULT";

    public static final String  SCAN_CUSTOM_UP      = "ACTION_SCAN_UP";
    public static final String  SCAN_CUSTOM_DOWN    = "ACTION_SCAN_DOWN";
    public static final String SCAN_CONFIG = "ACTION_BAR_SCANCFG";
    public static final String SCAN_SOUND = "EXTRA_SCAN_NOTY_SND";

    @Override
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    public boolean connect() {
        // Without a Context there is nothing to register on, so no state callback fires and false
        // is returned.
        if (mContext == null) return false;
        IntentFilter filter = new IntentFilter();
        filter.addAction(RECE_DATA_ACTION); //elmeno.action.SCANNER_RESULT
        filter.addAction(SCAN_CUSTOM_UP); //ACTION_SCAN_UP
        filter.addAction(SCAN_CUSTOM_DOWN); //ACTION_SCAN_DOWN
        mContext.registerReceiver(mResultReceiver, filter);
        try {
            // State 0 reports connected; the callback runs before the flag is set, so an exception
            // thrown by the callback lands in the catch, reports 1 and leaves the flag false.
            if (connectCallback != null) connectCallback.onConnectState(0);
            mIsRegisterReceiver = true;
            return true;
        } catch (Exception e) {
            if (connectCallback != null) connectCallback.onConnectState(1);
            return false;
        }
    }

    @Override
    public boolean disconnect() {
        try {
            if (mContext != null) {
                mContext.unregisterReceiver(mResultReceiver);
            }
            // Each path reports state 1, including when unregisterReceiver throws and false is
            // returned.
            if (connectCallback != null) connectCallback.onConnectState(1);
            mIsRegisterReceiver = false;
            return true;
        } catch (Exception e) {
            if (connectCallback != null) connectCallback.onConnectState(1);
            return false;
        }
    }

    @Override
    public void onConnectState(setConnectCallback callback) {
        this.connectCallback = callback;
    }

    @Override
    public void onScanCode(setScanCodeCallback callback) {
        this.scanCodeCallback = callback;
    }

    @Override
    public void onTriggerDown(setTriggerDownCallback callback) {
        this.triggerDownCallback = callback;
    }

    @Override
    public void onTriggerUp(setTriggerUpCallback callback) {
        this.triggerUpCallback = callback;
    }

    private BroadcastReceiver mResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();

            if (RECE_DATA_ACTION.equals(action)) {
                // The decoded text comes in the SCAN_BARCODE1 extra; null or empty values are
                // dropped, so the callback only sees a non-empty code.
                String data = intent.getStringExtra("SCAN_BARCODE1");
                if ((!TextUtils.isEmpty(data)) && (scanCodeCallback != null)) {
                    scanCodeCallback.onScanCode(data);
                }
            }

            // An action matches at most one of these checks, so each broadcast fires at most one
            // callback.
            if (SCAN_CUSTOM_DOWN.equals(action)) {
                if (triggerDownCallback != null) triggerDownCallback.onTriggerDown();
            }

            if (SCAN_CUSTOM_UP.equals(action)) {
                if (triggerUpCallback != null) triggerUpCallback.onTriggerUp();
            }
        }
    };

    @Override
    public int setOptions(HashMap<String, Object> options) {
        // Null options is the only failure; any other map, even an empty one, ends in a broadcast
        // and 0.
        if (null == options)  return 1;
        // Sound defaults to off: a missing beep key or a non-Boolean value sends 0, and only
        // Boolean true sends 1.
        int soundState = 0;
        if (options.containsKey("beep")) {
            if (options.get("beep") instanceof Boolean && ((boolean) options.get("beep"))) {
                soundState = 1;
            }
        }

        Intent soundIntent = new Intent(SCAN_CONFIG);
        soundIntent.putExtra(SCAN_SOUND, soundState);
        mContext.sendBroadcast(soundIntent);
        return 0;
    }

    @Override
    public boolean startScan() {
        // True only means the trigger broadcast was sent; the decoded result comes later through
        // the scan code callback.
        if ((mContext == null) || (!mIsRegisterReceiver)) return false;
        try {
            Intent intent = new Intent(START_SCAN_ACTION);
            mContext.sendBroadcast(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean stopScan() {
        // Same guard as startScan; true means the stop broadcast was sent.
        if ((mContext == null) || (!mIsRegisterReceiver)) return false;
        try {
            Intent intent = new Intent(START_STOP_ACTION);
            mContext.sendBroadcast(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
