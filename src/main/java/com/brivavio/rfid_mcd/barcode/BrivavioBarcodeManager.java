/*
 * Keeps one shared barcode scanner for the app and passes its decodes and trigger-key presses to
 * registered listeners. The constructor queues a setup task with ThreadUtil.runOnSingleThread.
 * That task sends a terminate broadcast, installs the decode callback, loads the beep preference,
 * registers for trigger keys and opens the scanner, and the result of the open ends up in
 * initState. Decodes reach listeners as JSON, but only while connect() has set the connected flag.
 * startScan needs both a successful open and connect(), while stopScan needs only the open.
 * releaseScanner closes the scanner and clears the singleton, so the next getInstance builds a new
 * manager.
 */
package com.brivavio.rfid_mcd.barcode;

import android.content.Context;
import android.content.Intent;

import com.brivavio.rfid_mcd.barcode.entity.BarcodeBean;
import com.brivavio.rfid_mcd.barcode.entity.BrivavioBarCodeListener;
import com.brivavio.rfid_mcd.util.GsonUtils;
import com.brivavio.rfid_mcd.util.SPUtils;
import com.brivavio.rfid_mcd.util.SoundUtils;
import com.brivavio.rfid_mcd.util.ThreadUtil;
import com.brivavio.scankey.IKeyEventCallback;
import com.brivavio.scankey.ScanKeyService;
import com.brivavio.scanner.Scanner;
import com.brivavio.scanner.ScannerFactory;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

public class BrivavioBarcodeManager {

    private static final String TAG = "BrivavioBarcodeManager";

    /**
     * Starts false and stays false until a stored "IsBeep" preference or a "beep" option changes
     * it.
     */
    private boolean isBeep = false;
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built manager.
     * releaseScanner sets it back to null.
     */
    private static volatile BrivavioBarcodeManager instance;
    /**
     * Static and set from the context of the first getInstance caller. Contexts passed later are
     * ignored while an instance exists.
     */
    private static Context mContext;
    /**
     * Set only by connect and disconnect, not by opening the scanner. It gates decode delivery and
     * startScan.
     */
    private AtomicBoolean connected = new AtomicBoolean(false);
    private Scanner mScanner;

    /**
     * Becomes true only when the setup task's open succeeds, and stays false until that task
     * finishes. Calls to startScan or stopScan before then do nothing.
     */
    private AtomicBoolean initState = new AtomicBoolean(false);
    //按下扫描键的时间戳
    public long onKeyDownTimestamp = 0L;

    /**
     * Each dispatch copies this Vector first, so a listener that adds or removes listeners inside
     * a callback does not shift the loop's indices.
     */
    private Vector<BrivavioBarCodeListener> listeners = new Vector<>();

    /**
     * Registered with ScanKeyService during setup and unregistered in releaseScanner.
     */
    private IKeyEventCallback listener = new IKeyEventCallback.Stub() {

        //监听扫描按键状态
        @Override
        public void onKeyDown(int keyCode) {
            // The time is stored before listeners run, so a listener reading onKeyDownTimestamp
            // sees this press.
            onKeyDownTimestamp = System.currentTimeMillis();
            Vector<BrivavioBarCodeListener> tmp = new Vector<>(listeners);

            for (int i = 0; i < tmp.size(); i++) {
                BrivavioBarCodeListener scb = tmp.get(i);
                scb.onTriggerDown();
            }
        }

        @Override
        public void onKeyUp(int keyCode) {
            Vector<BrivavioBarCodeListener> tmp = new Vector<>(listeners);

            for (int i = 0; i < tmp.size(); i++) {
                BrivavioBarCodeListener scb = tmp.get(i);
                scb.onTriggerUp();
            }
        }
    };

    private AtomicBoolean isNoStopModeWorking = new AtomicBoolean(false);

    private BrivavioBarcodeManager(Context context) {
        this.mContext = context;
        mScanner = getScanner(context);
        ThreadUtil.runOnSingleThread(() -> {
            // Runs on the worker thread, so the 200 ms pause in stopScanService does not block the
            // caller of getInstance.
            stopScanService(context);
            mScanner.setDecodeInfoCallBack(decodeInfo -> {
                    if (!connected.get()){      //未连接 不监听
                        return;
                    }
                    // Listener work moves to a sub thread, so the scanner callback returns without
                    // waiting for listener code.
                    ThreadUtil.runOnSubThread(() -> {
                        BarcodeBean barcodeBean = new BarcodeBean();
                        barcodeBean.barcode = decodeInfo.barcode;

                        Vector<BrivavioBarCodeListener> tmp = new Vector<>(listeners);
                        // Serialized once and the same string goes to every listener.
                        String result = GsonUtils.toJson(barcodeBean);
                        // With beep on the sound plays once per decode. With no listeners there
                        // is no sound.
                        if (!tmp.isEmpty()) {
                            playSound();
                        }
                        for (int i = 0; i < tmp.size(); i++) {
                            BrivavioBarCodeListener scb = tmp.get(i);
                            scb.onScanCode(result);
                        }
                    });
                }
            );
            //获取Beep配置信息
            if (SPUtils.getInstance(context).contains("IsBeep")) {
                // The default of true is never used, because the key is known to exist here. When
                // the key is missing, isBeep stays false, so a fresh install does not beep until
                // setOptions stores "beep".
                isBeep = SPUtils.getInstance(context).getBoolean("IsBeep", true);
            }

            //监听扫描触发键事件
            ScanKeyService.getInstance().registerCallback(listener, "248,249,250");

            boolean state = mScanner.open();
            // The fixed parameters and the stored pick-list value are applied only after a
            // successful open. A failed open skips them and leaves initState false.
            if (state) {
                mScanner.setParams(311, 8);
                mScanner.setParams(412, 320);

                //更新点扫模式
                if (SPUtils.getInstance(context).contains("PickListMode")) {
                    boolean ispickList = SPUtils.getInstance(context).getBoolean("PickListMode", false);
                    // Uses the same true-to-1, false-to-0 mapping that enablePickListMode uses
                    // when it stores this key.
                    int num = ispickList ? 1 : 0;
                    mScanner.setParams(14, num);
                }
            }
            // Set last, so startScan and stopScan reach the scanner only after the callback, key
            // registration and parameters are in place.
            initState.set(state);
        });
    }

    /*************************************************************************************
     * 方法描述： 获取SeuicBarcodeManager单例
     *  
     *************************************************************************************/
    public static BrivavioBarcodeManager getInstance(Context context) {
        // The outer check skips the lock once an instance exists. The inner check stops two racing
        // threads from both building one.
        if (instance == null) {
            synchronized (BrivavioBarcodeManager.class) {
                if (instance == null) {
                    instance = new BrivavioBarcodeManager(context);
                    // Uses the static context that the constructor has just assigned.
                    SoundUtils.getInstance(mContext);
                }
            }
        }
        return instance;
    }

    /*************************************************************************************
     * 方法描述： 通过隐藏API 获取Scanner
     *  
     *************************************************************************************/
    private Scanner getScanner(Context mContext) {
        // Calls the non-public static ScannerFactory.getScannerNoStopService(Context) through
        // reflection. Any reflection failure is printed and null is returned.
        try {
            Class scannerFactoryClass = ScannerFactory.class;
            Method method = scannerFactoryClass.getDeclaredMethod("getScannerNoStopService", Context.class);
            method.setAccessible(true);
            Scanner scanner = (Scanner) method.invoke(null, mContext);
            return scanner;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /*************************************************************************************
     * 方法描述： 查询扫描器连接状态 未连接：1 </br> 已连接：0
     *  
     *************************************************************************************/
    public int onConnectState() {
        // Reports only the flag set by connect/disconnect, so it can return 0 even if the scanner
        // failed to open.
        if (!connected.get()) {
            return 1;
        } else {
            return 0;
        }
    }

    /*************************************************************************************
     * 方法描述： 刷新触发状态 int state 触发状态型 0：onTriggerDown </br> 1：onTriggerUp
     *  
     *************************************************************************************/
    public void refreshTrigger(int state) {
        // Lets a caller replay trigger events without a key press. Any state other than 0 or 1
        // notifies no one.
        Vector<BrivavioBarCodeListener> tmp = new Vector<>(listeners);
        if (state == 0) {
            for (int i = 0; i < tmp.size(); i++) {
                BrivavioBarCodeListener scb = tmp.get(i);
                scb.onTriggerDown();
            }
        } else if (state == 1) {
            for (int i = 0; i < tmp.size(); i++) {
                BrivavioBarCodeListener scb = tmp.get(i);
                scb.onTriggerUp();
            }
        }
    }

    /**
     * Duplicates are allowed, so a listener added twice receives each event twice.
     */
    public Boolean addScanListener(BrivavioBarCodeListener barCodeListener) {
        return listeners.add(barCodeListener);
    }

    /**
     * Removes only the first occurrence and returns false if the listener is absent.
     */
    public Boolean removeScanListener(BrivavioBarCodeListener barCodeListener) {
        return listeners.remove(barCodeListener);
    }

    public Boolean clearScanListener() {
        listeners.removeAllElements();
        return true;
    }

    private void playSound() {
        if (isBeep) {
            SoundUtils.getInstance(mContext).playInt(SoundUtils.SCAN);
        }
    }

    /**
     * Clamps x into 0..1279, so 1500 becomes 1279 and -5 becomes 0.
     */
    private int processCoordinateX(int x) {
        if (x > 1279) {
            return 1279;
        }
        if (x < 0) {
            return 0;
        }
        return x;
    }

    /**
     * Clamps y into 0..719, so 800 becomes 719 and -3 becomes 0.
     */
    private int processCoordinateY(int y) {
        if (y > 719) {
            return 719;
        }
        if (y < 0) {
            return 0;
        }
        return y;
    }

    /**
     * Only the "beep" key has an effect. Its value is read through toString, so both Boolean.TRUE
     * and "true" enable beeping, and it is stored so the next setup restores it. A null value
     * returns at once, and keys not yet visited are not applied.
     */
    public void setOptions(HashMap<String, Object> options) {
        Set<String> keySet = options.keySet();
        for (String key : keySet) {
            Object o = options.get(key);
            if (o == null) {
                return;
            } else {
                if (key.equals("beep")) {
                    isBeep = Boolean.parseBoolean(o.toString());
                    SPUtils.getInstance(mContext).put("IsBeep", isBeep);
                }
            }
        }
    }

    public void startScan() {
        // If either flag is false the request is dropped without notice. Exceptions inside the
        // task are swallowed.
        if (initState.get() && connected.get()) {
            ThreadUtil.runOnSingleThread(() -> {
                try {
                    if (isNoStopModeWorking.get()) {
                        mScanner.startVideo(0);
                    }
                    mScanner.startScan();
                } catch (Exception e) {

                }
            });
        }
    }

    public void stopScan() {
        // Needs only initState, so scanning can still be stopped after disconnect().
        if (initState.get()) {
            ThreadUtil.runOnSingleThread(() -> {
                try {

                    mScanner.stopScan();
                    mScanner.stopVideo();
                } catch (Exception e) {

                }
            });
        }
    }

    /**
     * Sends the terminate broadcast and then waits 200 ms before the setup task goes on to open
     * the scanner.
     */
    private void stopScanService(Context mContext) {
        //发送广播
        mContext.sendBroadcast(new Intent("com.android.scanner.TERMINATE"));
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same terminate broadcast without waiting, then enables delivery. It always returns
     * true.
     */
    public boolean connect() {

        //发送广播
        mContext.sendBroadcast(new Intent("com.android.scanner.TERMINATE"));
        connected.set(true);
        return true;
    }

    /**
     * Only clears the flag. The scanner stays open, and later decodes are dropped in the callback.
     */
    public boolean disconnect() {
        connected.set(false);
        return true;
    }

    /**
     * Applies to the scanner at once with no initState check, then persists the value for the next
     * setup. ispickList must be non-null, because it is unboxed before anything is written.
     */
    public void enablePickListMode(Boolean ispickList) {
        // 更新点扫模式
        int num = ispickList ? 1 : 0;
        mScanner.setParams(14, num);
        SPUtils.getInstance(mContext).put("PickListMode", ispickList.booleanValue());
    }

    /*************************************************************************************
     * 方法描述：释放扫描模块
     *
     *************************************************************************************/
    public void releaseScanner() {
        // Disconnects first, so decodes that arrive while closing are dropped. instance is cleared
        // only if close does not throw, so after a failed close getInstance returns the old
        // manager.
        ThreadUtil.runOnSingleThread(() -> {
            disconnect();
            ScanKeyService.getInstance().unregisterCallback(listener);
            try {
                mScanner.close();
                instance = null;
            } catch (Exception e) {
            }

        });
    }

}
