/*
 * Adapts a UHF RFID module and the device's own battery to IMdl. init registers a receiver for the
 * sticky battery broadcast, which forwards a new BatteryInfo only when the level or charging state
 * changes, along with a fixed grip battery and grip status. connect registers a receiver for
 * inventory result broadcasts, loads and powers on the module through the UHFManager singleton and
 * keeps it in mUHFMgr; startScan, stopScan and setOptions need that field and fail without it.
 * Tags read during an inventory arrive as broadcasts and reach the scan callback one TagScan at a
 * time, and disconnect powers the module off, unregisters and clears the field.
 */
package com.elmeno.mdlcustom;

import com.brivavio.rfid_mcd.device.entity.GripStatus;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Parcelable;

import com.elmeno.android.uhf.TagInfo;
import com.elmeno.android.uhf.UHFManager;
import com.elmeno.android.uhf.UHFReader;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MdlImpl implements IMdl {
    /**
     * Action of the broadcasts that carry inventory results; connect listens for it and
     * uhfReceiver matches on it.
     */
    private static final String UHF_ACTION_RESULT = "elmeno.intent.action.uhf.ACTION_RESULT";
    private Context mContext;
    /**
     * Set by connect even when power-on fails; cleared only after a successful power-off in
     * disconnect.
     */
    private UHFManager mUHFMgr = null;
    /**
     * Last battery reading forwarded by batteryReceiver, used to skip broadcasts that change
     * neither level nor charging state.
     */
    private BatteryInfo mBatteryInfo = null;
    private setBatteryCallback onBatteryListener;
    private setGripBatteryCallback onGripBatteryListener;
    private setGripStatusCallback onGripStatusListener;
    private setConnectCallback connectCallback;
    private setScanTagCallback scanTagCallback;
    private Intent batteryStatus;

    private TagScan tagScan;

    public MdlImpl(Context context) {
        this.mContext = context;
    }

    /**
     * Returns the first line of the file, or null if it cannot be opened or read, so callers treat
     * a read failure like a missing value.
     */
    private static String readSysFile(String path) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(path));
            String line = reader.readLine();
            reader.close();
            return line;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sends an action broadcast with one optional int extra; a null key sends the action alone and
     * a null Context sends nothing.
     */
    private void sendBroadcastInt(String action, String key, int value) {
        if (mContext == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction(action);

        if (key != null) {
            intent.putExtra(key, value);
        }
        mContext.sendBroadcast(intent);
    }

    @Override
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    public void init(Context mContext) {
        this.mContext = mContext;
        // Battery changes are sticky broadcasts, so the receiver gets the current state soon after
        // registering, and that first reading passes the change check because mBatteryInfo starts
        // null.
        mContext.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // Float division keeps the fraction before scaling: level 3 on scale 4 gives 0.75,
                // then 75; the cast truncates, so 199 on 200 gives 99.
                int batteryPct = (int) (((float) level / scale) * 100);
                int chargeStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                boolean isCharging = (chargeStatus == BatteryManager.BATTERY_STATUS_CHARGING ||
                        chargeStatus == BatteryManager.BATTERY_STATUS_FULL);
                // Broadcasts that repeat the cached level and charging flag, such as a
                // temperature-only update, fire no callbacks.
                if (mBatteryInfo == null ||
                        mBatteryInfo.getValue() != batteryPct ||
                        mBatteryInfo.isCharge() != isCharging) {
                    BatteryInfo batteryInfo = new BatteryInfo(batteryPct, isCharging);
                    if (onBatteryListener != null) {
                        onBatteryListener.onBattery(batteryInfo);
                    }
                    // The grip values are fixed, 100 percent not charging and status 0 with an
                    // empty string, and are resent on each battery change.
                    GripBatteryInfo gripBatteryInfo = new GripBatteryInfo(100, false);
                    if (onGripBatteryListener != null) {
                        onGripBatteryListener.onGripBattery(gripBatteryInfo);
                    }
                    GripStatus gripStatus = new GripStatus(0, "");
                    if (onGripStatusListener != null) {
                        onGripStatusListener.onGripStatus(gripStatus);
                    }
                    // The cache is updated even when no listener is set; a listener added later
                    // through onBattery gets its first reading from getBattery instead.
                    mBatteryInfo = batteryInfo;
                }
            }
        }
    };

    @Override
    public void onBattery(setBatteryCallback callback) {
        this.onBatteryListener = callback;
        // The callback is invoked once right away with a fresh reading; getBattery returns null
        // when no battery broadcast is available, and the callback is then handed null.
        BatteryInfo current = getBattery();
        callback.onBattery(current);
    }

    @Override
    public void onGripBattery(setGripBatteryCallback callback) {
        this.onGripBatteryListener = callback;
        // Same immediate delivery as onBattery, using the fixed grip values batteryReceiver also
        // sends.
        callback.onGripBattery(new GripBatteryInfo(100, false));
    }

    @Override
    public void onGripStatus(setGripStatusCallback callback) {
        this.onGripStatusListener = callback;
        callback.onGripStatus(new GripStatus(0, ""));
    }

    @Override
    public void onConnectState(setConnectCallback callback) {
        this.connectCallback = callback;
    }

    @Override
    public void onScanTag(setScanTagCallback callback) {
        this.scanTagCallback = callback;
    }

    BroadcastReceiver uhfReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if (UHF_ACTION_RESULT.equals(action)) {
                try {
                    // One broadcast can carry several tags; a missing array makes the loop throw,
                    // and the catch below drops the whole broadcast without notice.
                    Parcelable[] tags = intent.getParcelableArrayExtra("tag_info");
                    for (Parcelable tag : tags) {
                        // Null entries and entries without an EPC are skipped; the rest are
                        // converted and delivered one by one.
                        if (tag == null) continue;
                        TagInfo uhfTagInfo = (TagInfo) tag;
                        if (uhfTagInfo.EpcId == null)
                            continue;
                        if (scanTagCallback != null) {
                            // EPC and embedded data become hex strings through the reader's helper
                            // and RSSI its decimal text; the embedded data fills the tid field.
                            tagScan = new TagScan(
                                    UHFReader.bytes_Hexstr(uhfTagInfo.EpcId),
                                    UHFReader.bytes_Hexstr(uhfTagInfo.EmbededData),
                                    String.valueOf(uhfTagInfo.RSSI)
                            );
                            scanTagCallback.onScanTag(tagScan);
                        } else {
                            System.out.println("scanTagCallback is null");
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
    };

    @Override
    public void connect() {
        if (null == mContext) return;
        IntentFilter filter = new IntentFilter();
        filter.addAction(UHF_ACTION_RESULT);
        // The receiver is registered before the module is touched and stays registered when
        // power-on fails; only a successful disconnect unregisters it.
        mContext.registerReceiver(uhfReceiver, filter);
        try {
            mUHFMgr = UHFManager.getInstance();
            if (mUHFMgr != null && mUHFMgr.loadUHFModule() != null) {
                // OK_ERR is the success state here; it maps to connection state 0 and anything
                // else to 1.
                if (mUHFMgr.powerOn() == UHFReader.READER_STATE.OK_ERR) {
                    connectCallback.onConnectState(0);
                } else {
                    connectCallback.onConnectState(1);
                }
            } else {
                connectCallback.onConnectState(1);
            }
        } catch (Exception e) {
            // Any exception from loading or powering the module is reported as state 1 when a
            // callback is set, then printed.
            if (connectCallback != null) {
                connectCallback.onConnectState(1);
            }
            e.printStackTrace();
        }
    }

    @Override
    public boolean disconnect() {
        try {
            // Looks up the singleton and loads the module again rather than reading mUHFMgr.
            mUHFMgr = UHFManager.getInstance();
            if (mUHFMgr != null && mUHFMgr.loadUHFModule() != null) {
                // 对读写器下电
                if (mUHFMgr.powerOff() == UHFReader.READER_STATE.OK_ERR) {
                    // Only after a successful power-off are the manager reference and the receiver
                    // released; on failure both stay in place and false is returned.
                    mUHFMgr = null;
                    mContext.unregisterReceiver(uhfReceiver);
                    if (connectCallback != null) connectCallback.onConnectState(1);
                    return true;
                } else {
                    if (connectCallback != null) connectCallback.onConnectState(1);
                    return false;
                }
            }
        } catch (Exception e) {
            if (connectCallback != null) connectCallback.onConnectState(1);
            return false;
        }
        // Reached when the manager or module is unavailable; state 1 is reported, so every path
        // out of disconnect reports 1.
        if (connectCallback != null) connectCallback.onConnectState(1);
        return false;
    }

    @Override
    public BatteryInfo getBattery() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Passing a null receiver only fetches the current sticky battery intent without
        // registering anything.
        batteryStatus = mContext.registerReceiver(null, ifilter);
        if (batteryStatus == null) return null;
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Same arithmetic as batteryReceiver, so both sources agree; level 45 on scale 100 gives
        // 45.
        int batteryPct = (int) (level / (float) scale * 100);
        int chargeStatus = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = (chargeStatus == BatteryManager.BATTERY_STATUS_CHARGING ||
                chargeStatus == BatteryManager.BATTERY_STATUS_FULL);
        return new BatteryInfo(batteryPct, isCharging);
    }

    @SuppressLint("HardwareIds")
    @Override
    public String getSN() {
        try {
            // Sources are tried in order, each only while the value is still null, empty or
            // "unknown": Build.SERIAL, a sysfs file, Build.getSerial on API 26 and later, then
            // three system properties.
            String serial = Build.SERIAL;

            if (serial == null || serial.equals("") || serial.equalsIgnoreCase("unknown")) {
                serial = readSysFile("/sys/bus/platform/devices/newland-misc/SN");
            }

            if (serial == null || serial.equals("") || serial.equalsIgnoreCase("unknown")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        // Build.getSerial needs a permission; without it the SecurityException is
                        // swallowed and the next source is tried.
                        serial = Build.getSerial();
                    } catch (SecurityException ignored) {
                    }
                }
            }

            // SystemProperties is a hidden platform class reached by reflection; its get is
            // static, so the object passed to invoke is ignored.
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);

            if (serial == null || serial.isEmpty() || serial.equalsIgnoreCase("unknown")) {
                serial = (String) get.invoke(systemProperties, "ro.serialno");
            }

            if (serial == null || serial.isEmpty() || serial.equalsIgnoreCase("unknown")) {
                serial = (String) get.invoke(systemProperties, "ro.boot.serialno");
            }

            if (serial == null || serial.isEmpty() || serial.equalsIgnoreCase("unknown")) {
                serial = (String) get.invoke(systemProperties, "vendor.gsm.serial");
                if (serial != null) {
                    // Long vendor.gsm.serial values are cut: one of 60 or more characters keeps
                    // its first 30, trimmed, and shorter values pass unchanged.
                    if (60 <= serial.length()) {
                        serial = serial.substring(0, 30).trim();
                    }
                }
            }
            return serial;
        } catch (Exception e) {
            // Any other exception, such as a failed reflective call, yields an empty string rather
            // than null.
            return "";
        }
    }

    @Override
    public int setOptions(HashMap<String, Object> options) {
        // Options need a manager, so calling before connect returns 1.
        if ((null == options) || (mUHFMgr == null)) return 1;
        // Exactly one of four cases runs: beep only, power only, neither key, or both.
        if (!options.containsKey("power") && options.containsKey("beep")) {
            boolean beep = options.get("beep") instanceof Boolean && (Boolean) options.get("beep");
            mUHFMgr.setPromptSoundEnable(beep);
            // Success is read back from the module: 0 only when the prompt sound reports enabled
            // afterwards.
            if (!mUHFMgr.isPromptSoundEnable()) {
                return 1;
            }
            return 0;
        } else if (options.containsKey("power") && !options.containsKey("beep")) {
            int power = 0;
            if (options.get("power") != null) {
                // A missing or null power becomes 0, which the range check rejects.
                power = ((Number) options.get("power")).intValue();
            }
            // Accepted power is 5 through 33 inclusive; 4 or 34 returns 1 without touching the
            // module.
            if (power < 5 || power > 33) {
                return 1;
            }
            try {
                // The setting is a one-element JSON array for antenna 1, for example power 30
                // gives [{"antid":1,"readPower":30}].
                JSONArray array = new JSONArray();
                JSONObject object = new JSONObject();
                object.put("antid", 1);
                object.put("readPower", power);
                array.put(object);

                String data = array.toString();
                UHFReader.READER_STATE state =  mUHFMgr.setParam("RF_ANTPOWER", "PARAM_RF_ANTPOWER", data);
                if (state == UHFReader.READER_STATE.OK_ERR) {
                    return 0;
                }
            } catch (Exception ignored) {
            }
            return 1;
        } else if (!options.containsKey("power") || !options.containsKey("beep")) {
            // Reached only when neither key is present, since the one-key cases were handled
            // above.
            return 1;
        } else {
            boolean beep = options.containsKey("beep") && options.get("beep") instanceof Boolean && (Boolean) options.get("beep");
            int power = 0;
            if (options.containsKey("power") && options.get("power") != null) {
                power = ((Number) options.get("power")).intValue();
            }
            if (power < 5 || power > 33) {
                return 1;
            }
            try {
                JSONArray array = new JSONArray();
                JSONObject object = new JSONObject();
                object.put("antid", 1);
                object.put("readPower", power);
                array.put(object);

                String data = array.toString();
                UHFReader.READER_STATE state = mUHFMgr.setParam("RF_ANTPOWER", "PARAM_RF_ANTPOWER", data);

                // Power is written before the sound flag, and the sound flag is written even when
                // setting power failed; either failure, or a thrown exception, returns 1.
                mUHFMgr.setPromptSoundEnable(beep);
                if (state != UHFReader.READER_STATE.OK_ERR) {
                    return 1;
                }
                if (!mUHFMgr.isPromptSoundEnable()) {
                    return 1;
                }
            } catch (Exception e) {
                return 1;
            }
            return 0;
        }
    }

    @Override
    public boolean startScan() {
        if (mUHFMgr != null) {
            // True only means the manager exists; tags arrive later through uhfReceiver as result
            // broadcasts.
            mUHFMgr.startTagInventory();
            return true;
        }
        return false;
    }

    @Override
    public boolean stopScan() {
        if (mUHFMgr != null) {
            // Same guard as startScan; the inventory call's outcome is not checked.
            mUHFMgr.stopTagInventory();
            return true;
        }
        return false;
    }
}
