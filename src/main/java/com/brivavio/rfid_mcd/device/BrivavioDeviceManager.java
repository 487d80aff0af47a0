/*
 * Singleton that reports battery, serial number and grip state to a single DeviceStatusListener.
 * init(context) must run first, because it stores the static context that getBattery uses and
 * registers the battery and grip broadcast receivers. The inner battery receiver turns battery
 * broadcasts into BatteryInfo. refreshStatus maps grip status codes to grip battery and status
 * callbacks. Only the most recently set listener is notified, and when none is set, updates are
 * dropped.
 */
package com.brivavio.rfid_mcd.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BaseBundle;
import android.os.BatteryManager;
import android.os.Build;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.brivavio.misc.Misc;
import com.brivavio.rfid_mcd.device.entity.BatteryInfo;
import com.brivavio.rfid_mcd.device.entity.DeviceStatusListener;
import com.brivavio.rfid_mcd.device.entity.GripBatteryInfo;
import com.brivavio.rfid_mcd.device.entity.GripStatus;
import com.brivavio.rfid_mcd.util.GripStatusReceiver;
import com.brivavio.rfid_mcd.util.SystemProperties;

public class BrivavioDeviceManager {

    /**
     * Sent as the grip status on models whose name contains "UTouch".
     */
    public static final int STATUS_NONE = 0;
    private static final String TAG = "BrivavioDeviceManager";
    private static volatile BrivavioDeviceManager instance;
    /**
     * Set only by init. getBattery dereferences it, so calling getBattery before init throws a
     * NullPointerException.
     */
    private static Context mContext;
    BatteryBroadcast batteryReceiver = new BatteryBroadcast();
    //手柄状态广播
    GripStatusReceiver gripReceiver = new GripStatusReceiver();
    /**
     * Holds the last value passed to refreshStatus, or -1 before any call.
     */
    private int gripStatus = -1;
    /**
     * One listener only. Setting a new one replaces the old one.
     */
    private DeviceStatusListener deviceStatusListener;

    /*************************************************************************************
     * 方法描述： 获取SeuicDeviceManager单例
     *  
     *************************************************************************************/
    public static BrivavioDeviceManager getInstance() {
        // Double-checked locking: the second check inside the lock stops two threads from both
        // creating an instance.
        if (instance == null) {
            synchronized (BrivavioDeviceManager.class) {
                if (instance == null) {
                    instance = new BrivavioDeviceManager();
                }
            }
        }
        return instance;
    }

    /*************************************************************************************
     * 方法描述： 获取电池信息
     *  
     *************************************************************************************/
    public BatteryInfo getBattery() {
        int chargeCounter, currentAverage, currentNow, percentage, status;
        boolean charging;

        BatteryManager batteryManager = (BatteryManager) mContext.getSystemService(Context.BATTERY_SERVICE);
        chargeCounter = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
        currentAverage = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE);
        currentNow = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
        percentage = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        status = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS);
        // Charging is true only for BATTERY_STATUS_CHARGING, so a full or discharging battery
        // reports false. The capacity property becomes the percentage.
        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
            charging = true;
        } else {
            charging = false;
        }
        return new BatteryInfo(percentage, charging);
    }

    /*************************************************************************************
     * 方法描述： 获取设备SN
     *  
     *************************************************************************************/
    public String getSN() {
        String brivavioSN = "";
        // 通过misc.jar包接口获取SN
        try {
            // Whatever this returns, including an empty string, is the result. The system-property
            // fallbacks run only when this call throws: first "gsm.brivavio.deviceid", then
            // "sys.device.id", and otherwise "".
            brivavioSN = new Misc().getSN();
        } catch (Exception e) {
            e.printStackTrace();
            // 通过Android源码 SystemProperties接口获取SN
            if (TextUtils.isEmpty(brivavioSN)) {
                brivavioSN = SystemProperties.get("gsm.brivavio.deviceid", "");
                if (TextUtils.isEmpty(brivavioSN)) {
                    // 通过Android源码 SystemProperties接口获取SN
                    brivavioSN = SystemProperties.get("sys.device.id", "");
                }
            }
        }
        return brivavioSN;
    }

    /*************************************************************************************
     * 方法描述： 初始化设备状态广播
     *  
     *************************************************************************************/
    public void init(Context context) {
        mContext = context;
        //注册功耗监听的广播
        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        mContext.registerReceiver(batteryReceiver, batteryFilter);
        //手柄状态广播
        IntentFilter gripFilter = new IntentFilter();
        gripFilter.addAction("com.brivavio.gripStatusChange");
        mContext.registerReceiver(gripReceiver, gripFilter);

        //ScanKeyMode 变化广播
        IntentFilter scanKeyFilter = new IntentFilter();
        scanKeyFilter.addAction("com.brivavio.ScanKeyModeChange");
        // The same gripReceiver also listens for the ScanKeyMode change action.
        mContext.registerReceiver(gripReceiver, scanKeyFilter);
    }

    /**
     * The state is stored even with no listener set. Codes 7, 3 and 8 also send a grip battery
     * reading: 7 sends 100 with status 0, 3 sends 0 with status 3, and 8 sends 100 with status 2.
     * Any other code, such as 5, sends only a status equal to itself.
     */
    public void refreshStatus(int state) {
        this.gripStatus = state;
        if (deviceStatusListener != null) {
            if (gripStatus == 7) {
                deviceStatusListener.onGripBattery(new GripBatteryInfo(100, false));
                deviceStatusListener.onGripStatus(new GripStatus(0, ""));

            } else if (gripStatus == 3) {
                deviceStatusListener.onGripBattery(new GripBatteryInfo(0, false));
                deviceStatusListener.onGripStatus(new GripStatus(state, ""));
            } else if (gripStatus == 8) {
                deviceStatusListener.onGripBattery(new GripBatteryInfo(100, false));
                deviceStatusListener.onGripStatus(new GripStatus(2, ""));
            } else {
                deviceStatusListener.onGripStatus(new GripStatus(state, ""));
            }
        }
    }

    /*************************************************************************************
     * 方法描述： 监听电池状态
     *  
     *************************************************************************************/
    public class BatteryBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            // With no listener set, the broadcast is ignored after the tracking call.
            if (deviceStatusListener == null) {
                return;
            }
            BaseBundle bundle = intent.getExtras();
            // The level goes to BatteryInfo as a percentage of scale, e.g. level 50 of 200 gives 25.
            int level = bundle.getInt("level", 0);
            int scale = bundle.getInt("scale", 100);
            // A missing "status" extra reads as 0, which counts as not charging.
            boolean charging = bundle.getInt("status") == BatteryManager.BATTERY_STATUS_CHARGING;
            deviceStatusListener.onBattery(new BatteryInfo(level * 100 / scale, charging));
            // On these models each battery broadcast also reports a full, non-charging grip with
            // status STATUS_NONE.
            if(android.os.Build.MODEL.contains("UTouch")){
                deviceStatusListener.onGripBattery(new GripBatteryInfo(100, false));
                deviceStatusListener.onGripStatus(new GripStatus(STATUS_NONE, ""));
            }
        }
    }

    /**
     * Passing null stops all callbacks. Receivers stay registered and simply return early.
     */
    public void setDeviceStatusListener(DeviceStatusListener deviceStatusListener){
        this.deviceStatusListener = deviceStatusListener;
    }
}
