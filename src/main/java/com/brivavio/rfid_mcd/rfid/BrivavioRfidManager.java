/*
 * Wraps two UHF RFID back ends behind one singleton: a UhfService when the device model matches
 * the constructor's check, and a USB sled driven through UhfDevice otherwise. connect, startScan,
 * stopScan, disconnect and setOptions each branch on isSplitting and forward to whichever back end
 * was created. Tag reads arrive through mIReadTagsListener or mUhfCallback and are turned into
 * TagScan objects for the one BrivavioRfidListener. Connection changes go to the ConnectCallback
 * and are also sent as gripStatusChange broadcasts. The USB receiver exists only between a
 * split-mode connect and the matching disconnect.
 */
package com.brivavio.rfid_mcd.rfid;

import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.brivavio.rfid_mcd.rfid.entity.ConnectCallback;
import com.brivavio.rfid_mcd.rfid.entity.BrivavioRfidListener;
import com.brivavio.rfid_mcd.rfid.entity.TagScan;
import com.brivavio.rfid_mcd.util.SPUtils;
import com.brivavio.rfid_mcd.util.SoundUtils;
import com.brivavio.rfid_mcd.util.ThreadUtil;
import com.brivavio.sleduhf.DecodeInfo;
import com.brivavio.sleduhf.EPC;
import com.brivavio.sleduhf.UhfCallback;
import com.brivavio.sleduhf.UhfDevice;
import com.brivavio.uhf.IReadTagsListener;
import com.brivavio.uhf.UHFService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class BrivavioRfidManager {

    private static final String TAG = BrivavioRfidManager.class.getSimpleName();
    private static final String ACTION_USB_PERMISSION = "com.brivavio.connnect.USB_PERMISSION";
    /**
     * Static and reassigned by the constructor; getInstance only constructs once, so later
     * callers' contexts are ignored.
     */
    private static Context mContext;
    private List<com.brivavio.uhf.EPC> mEPCList;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile BrivavioRfidManager instance;
    private AtomicBoolean mark = new AtomicBoolean(false);
    private AtomicBoolean initState = new AtomicBoolean(false);
    private boolean isBeep = false;
    /**
     * True selects the UhfDevice sled path, false the UhfService path; it stays false, with both
     * back ends null, until the constructor's background task has run.
     */
    private boolean isSplitting = false;
    private int firstStatus = 0;
    private String pendingMessage = "";

    /**
     * Event sink for the sled path; registered in connect and removed in disconnect, so it only
     * fires between them.
     */
    UhfCallback mUhfCallback = new UhfCallback() {
        @Override
        public void onDecodeComplete(DecodeInfo decodeInfo) {
            Log.w("devtrace", "----onDecodeComplete = " + decodeInfo);
        }

        @Override
        public void onGetBtInfo(BluetoothDevice bluetoothDevice) {
            Log.w("devtrace", "----onGetBtInfo");
        }

        @Override
        public void onGetConnectStatus(int status) {
            Log.w("devtrace", "----onGetConnectStatus = " + status);
            // With no ConnectCallback set, status changes are dropped entirely, broadcasts
            // included.
            if (mConnectCallback != null) {
                // Status -3 is reported as 3 both to the broadcast and the callback, the same code
                // the USB detach path uses.
                if (status == -3) {
                    sendMyBroadcast("com.brivavio.gripStatusChange", 3);
                    mConnectCallback.onConnectState(3);
                    reset();
                } else {
                    switch (status) {

                        case 0:
                            sendMyBroadcast("com.brivavio.gripStatusChange", 0);
                            mConnectCallback.onConnectState(0);
                            break;
                        case 1:
                            // Status 1 is broadcast as 7 but reported to the callback as 0, the
                            // same callback state as status 0.
                            sendMyBroadcast("com.brivavio.gripStatusChange", 7);
                            mConnectCallback.onConnectState(0);
                            break;
                        default:
                            sendMyBroadcast("com.brivavio.gripStatusChange", status);
                            mConnectCallback.onConnectState(status);
                            break;
                    }
                }
            }
        }

        @Override
        public void onGetScanKeyMode(int mode) {
            Log.w("devlog", "mode = " + mode);
            // Only modes 6 and 7 are forwarded, as 0 and 1; every other mode is only logged.
            if (mode == 6) {
                sendMyBroadcast("com.brivavio.ScanKeyModeChange", 0);
            } else if (mode == 7) {
                sendMyBroadcast("com.brivavio.ScanKeyModeChange", 1);
            }
        }

        @Override
        public void onGetTagsId(List<EPC> list) {
            if (mBrivavioRfidListener != null) {
                // Count and RSSI are passed as strings; unlike tagsRead, this path neither plays a
                // sound nor keeps a list.
                for (EPC value : list) {
                    Log.w("devlog", "epc = " + value.rssi);
                    mBrivavioRfidListener.onScanTag(new TagScan(value.getId(), "" + value.count, "" + value.rssi));
                }
            }
        }
    };

    private ConnectCallback mConnectCallback;


    /**
     * Sends an implicit broadcast with the code under the extra "gripStatus", whatever the action,
     * so scan key mode receivers read that same key.
     */
    private void sendMyBroadcast(String action, int status) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("gripStatus", status);
        mContext.sendBroadcast(intent);
    }

    private UHFService uhfService;
    private UhfDevice uhfDevice;

    private BrivavioRfidManager(Context context) {
        mContext = context;
        // Setup runs on a separate thread, so a connect or startScan issued before it finishes
        // sees null back ends and returns false.
        ThreadUtil.runOnSingleThread(() -> {
            if (Build.MODEL.contains("UTouch")) {
                isSplitting = false;
                uhfService = UHFService.getInstance(mContext);
                mEPCList = new ArrayList<>();
            } else {
                isSplitting = true;
                uhfDevice = UhfDevice.getInstance(mContext);
            }
            // The saved "IsBeep" flag, written by setOptions, only overrides the default false
            // when the key exists.
            if (SPUtils.getInstance(mContext).contains("IsBeep")) {
                isBeep = SPUtils.getInstance(mContext).getBoolean("IsBeep", true);
            }
        });
    }

    private void clearList() {
        if (mEPCList != null) {
            mEPCList.clear();
        }
    }

    public static BrivavioRfidManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BrivavioRfidManager.class) {
                if (instance == null) {
                    instance = new BrivavioRfidManager(context);
                    // Creates the sound helper up front so the first playSound does not pay for
                    // it.
                    SoundUtils.getInstance(mContext);
                }
            }
        }
        return instance;
    }

    private void playSound() {
        if (isBeep) {
            SoundUtils.getInstance(mContext).playInt(SoundUtils.SCAN);
        }
    }

    private BroadcastReceiver usbReceiver;

    /**
     * Listens for USB attach, detach and permission broadcasts while the sled is connected.
     */
    private void registerUsb() {
        // A receiver from an earlier connect is replaced, not left registered.
        if (usbReceiver != null) {
            mContext.unregisterReceiver(usbReceiver);
        }
        usbReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
                String action = intent.getAction();
                Log.w("devtrace", "----action = " + action);
                if (ACTION_USB_PERMISSION.equals(action)) {
                    synchronized (this) {
                        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                    }
                } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                    // currentAction suppresses repeats: two detach broadcasts in a row yield one
                    // report, while detach, attach, detach yields three.
                    if (mConnectCallback != null && !Objects.equals(currentAction, action)) {
                        // Attach is only broadcast as 8; the callback is not told, since the
                        // device still has to be opened.
                        sendMyBroadcast("com.brivavio.gripStatusChange", 8);
                    }
                } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    if (mConnectCallback != null && !Objects.equals(currentAction, action)) {
                        sendMyBroadcast("com.brivavio.gripStatusChange", 3);
                        mConnectCallback.onConnectState(3);
                    }
                }
                // Updated for every action, even when no callback is set, so the repeat check
                // compares against the last broadcast seen.
                currentAction = action;
            }
        };


        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        mContext.registerReceiver(usbReceiver, filter);
    }

    public boolean connect() {
        if (isSplitting) {
            if (uhfDevice == null)
                return false;
            // The callback is registered before openUsb so connection status reported during
            // opening is not missed.
            uhfDevice.registerUhfCallback(mUhfCallback);
            uhfDevice.openUsb();
            uhfDevice.setSledParam(4, 0);
            uhfDevice.setSledParam(12, 2);
            registerUsb();
            // Returns true whether or not the sled actually opened; the real state arrives later
            // through onGetConnectStatus.
            return true;
        } else {
            if (uhfService == null)
                return false;
            // The tag listener is registered before opening so reads start flowing into tagsRead
            // as soon as the service is open.
            uhfService.registerReadTags(mIReadTagsListener);
            if (mConnectCallback == null) {
                return uhfService.open();
            } else if (uhfService.open()) {
                // Callback state 0 means opened and 1 means failed, matching the 1 that disconnect
                // reports.
                mConnectCallback.onConnectState(0);
                return true;
            } else {
                mConnectCallback.onConnectState(1);
                return false;
            }
        }
    }

    public boolean disconnect() {
        if (isSplitting) {
            if (uhfDevice == null)
                return false;
            uhfDevice.closeUsb();
            uhfDevice.unregisterUhfCallback(mUhfCallback);
            // Nulling the field stops a later registerUsb from unregistering a receiver that is
            // already gone.
            if (usbReceiver != null) {
                mContext.unregisterReceiver(usbReceiver);
                usbReceiver = null;
            }
            return true;
        } else {
            if (uhfService == null)
                return false;
            uhfService.unregisterReadTags(mIReadTagsListener);
            if (mConnectCallback != null) {
                // The closed state is reported before close is called, whatever close then does.
                mConnectCallback.onConnectState(1);
            }
            uhfService.close();
            return true;
        }
    }

    private void reset() {
        firstStatus = 0;
    }

    /**
     * The user's answer arrives as an ACTION_USB_PERMISSION broadcast, which usbReceiver only
     * hears after a split-mode connect has registered it.
     */
    private void requestPermissionForDevice(UsbDevice usbDevice) {
        Context context = mContext;
        Intent intent = new Intent(ACTION_USB_PERMISSION);
        PushAutoTrackHelper.hookIntentGetBroadcast(context, 0, intent, 0);
        PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(permissionIntent, context, 0, intent, 0);
        UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        usbManager.requestPermission(usbDevice, permissionIntent);
    }

    public void onDeviceConnected(UsbDevice usbDevice) {
        requestPermissionForDevice(usbDevice);
    }

    public void setConnectCallback(ConnectCallback connectCallback) {
        mConnectCallback = connectCallback;
    }

    public void setOptions(HashMap<String, Object> options) {

        for (String key : options.keySet()) {

            Object value = options.get(key);
            // A null value stops the whole loop, so keys after it in iteration order are not
            // applied.
            if (value == null)
                return;

            if (key.equals("beep")) {
                // parseBoolean gives true only for "true" in any case; any other text, such as
                // "1", turns the beep off.
                isBeep = Boolean.parseBoolean(value.toString());
                // Persisted so the next construction of the manager restores the same setting.
                SPUtils.getInstance(mContext).put("IsBeep", isBeep);
                // On the sled the beep is delegated to the hardware through param 3; in service
                // mode it gates playSound in tagsRead instead.
                if (isSplitting) {
                    if (isBeep) {
                        uhfDevice.setSledParam(3, 1);
                    } else {
                        uhfDevice.setSledParam(3, 0);
                    }
                }
            } else if (key.equals("power")) {
                // A JS number arrives as a Double ("30.0"), so the text is read as a number and cut
                // to an int. Text that is no number throws, which also abandons the remaining keys.
                Integer power = (int) Double.parseDouble(value.toString());
                if (isSplitting) {
                    if (uhfDevice != null) {
                        uhfDevice.setPower(power);
                    }
                } else {
                    if (uhfService != null) {
                        uhfService.setPower(power);
                    }
                }
            }
        }
    }

    private String currentAction = "";

    private boolean isScan = false;

    /**
     * Service-path reader: each batch replaces mEPCList, which is only created in service mode,
     * where this listener is registered.
     */
    private IReadTagsListener mIReadTagsListener = new IReadTagsListener() {
        @Override
        public void tagsRead(List<com.brivavio.uhf.EPC> list) {
            mEPCList.clear();
            mEPCList.addAll(list);
            // Sounds once per batch, not once per tag, and also for an empty batch.
            playSound();
            if (mBrivavioRfidListener != null) {
                for (com.brivavio.uhf.EPC value : mEPCList) {
                    // Tags are reported only after the list copy is made, so the listener sees
                    // exactly the latest batch.
                    mBrivavioRfidListener.onScanTag(new TagScan(value.getId(), "" + value.count, "" + value.rssi));
                }
            }
        }
    };

    /**
     * Returns the back end's own start result, or false when the back end has not been created
     * yet.
     */
    public boolean startScan() {
        if (isSplitting) {
            if (uhfDevice == null)
                return false;
            isScan = true;
            return uhfDevice.inventoryStart();
        } else {
            if (uhfService == null)
                return false;
            // Only the service path keeps a tag list, so only it is emptied before a new
            // inventory.
            if (mEPCList != null) {
                mEPCList.clear();
            }
            clearList();
            isScan = true;
            return uhfService.inventoryStart();
        }
    }

    public boolean stopScan() {
        // Cleared before the back end checks, so it reads false even when stopScan returns false.
        isScan = false;
        if (isSplitting) {
            if (uhfDevice == null)
                return false;
            return uhfDevice.inventoryStop();
        } else {
            if (uhfService == null)
                return false;
            return uhfService.inventoryStop();
        }
    }


    private BrivavioRfidListener mBrivavioRfidListener;

    /**
     * May be null; both read paths check it on each batch, and tags arriving while it is null are
     * dropped.
     */
    public void setBrivavioRfidListener(BrivavioRfidListener listener) {
        mBrivavioRfidListener = listener;
    }
}
