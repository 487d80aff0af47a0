/*
 * Exposes classic Bluetooth receipt printing to React Native JavaScript, under the module name
 * "classicBluetoothPrintMod". scan registers a discovery receiver that emits "onScan" events and
 * posts a stop task for 10 s later, which emits "onStop"; stopScan ends discovery early in the
 * same way. connect records deviceType and creates either a ZpPrinter (type 0) or an MhtPrinter
 * (type 1); print and disconnect read deviceType to pick the printer, so connect must run before
 * either of them. isConnected reports GATT link state for bonded devices through the shared
 * mBluetoothGatt. Promise results are maps from ResultMaps that carry a boolean "data" entry.
 */
package com.jallelio.classicBluetoothPrint;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

import util.ResultMaps;

import mht.MhtPrinter;

import zp.ZpPrinter;

public class ClassicBluetoothPrintModule
  extends ReactContextBaseJavaModule
{
  /**
   * Read once in the constructor; it is null on hardware without Bluetooth, and every use checks
   * for that.
   */
  private final BluetoothAdapter bluetoothAdapter;
  /**
   * Single GATT handle shared by isDeviceConnected and its callback: set when connectGatt returns
   * or a link comes up, and cleared on disconnect.
   */
  private BluetoothGatt mBluetoothGatt;
  private final ReactApplicationContext mContext;
  // 0: ZP printer, 1: MHT printer
  private int deviceType;
  private Handler mHandler;
  private MhtPrinter mhtPrinter;
  private ZpPrinter zpPrinter;
  // The discovery receiver of the current scan; a new scan replaces it.
  private BroadcastReceiver mScanReceiver;
  /**
   * Posted by scan with a 10 s delay and removed by a newer scan or by stopScan, so only the
   * latest scan's timer fires. Without the scan permission it does nothing and emits no event.
   */
  private Runnable mCancelScanTask = new Runnable()
  {
    public void run()
    {
      // Below API 31 there is no runtime BLUETOOTH_SCAN permission, so the check applies only from
      // 31 on.
      if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.S) || (ContextCompat.checkSelfPermission(ClassicBluetoothPrintModule.getContext(ClassicBluetoothPrintModule.this), "android.permission.BLUETOOTH_SCAN") == PackageManager.PERMISSION_GRANTED)) {
        if (ClassicBluetoothPrintModule.getBluetoothAdapter(ClassicBluetoothPrintModule.this) != null)
        {
          boolean bool = ClassicBluetoothPrintModule.getBluetoothAdapter(ClassicBluetoothPrintModule.this).cancelDiscovery();
          WritableNativeMap localWritableMap = new WritableNativeMap();
          localWritableMap.putInt("code", 500);
          localWritableMap.putString("message", "蓝牙扫描已关闭");
          localWritableMap.putBoolean("data", bool);
          ClassicBluetoothPrintModule.dispatchEvent(ClassicBluetoothPrintModule.this, "onStop", localWritableMap);
        }
      }
    }
  };
  
  public ClassicBluetoothPrintModule(ReactApplicationContext paramReactApplicationContext)
  {
    super(paramReactApplicationContext);
    mContext = paramReactApplicationContext;
    bluetoothAdapter = ((BluetoothManager)paramReactApplicationContext.getSystemService("bluetooth")).getAdapter();
  }
  
  /**
   * These static accessors give the anonymous runnable, receiver and GATT callback an explicit
   * route to the module's private state.
   */
  static BluetoothAdapter getBluetoothAdapter(ClassicBluetoothPrintModule paramModule)
  {
    return paramModule.bluetoothAdapter;
  }
  
  static ReactApplicationContext getContext(ClassicBluetoothPrintModule paramModule)
  {
    return paramModule.mContext;
  }
  
  static void setBluetoothGatt(ClassicBluetoothPrintModule paramModule, BluetoothGatt paramBluetoothGatt)
  {
    paramModule.mBluetoothGatt = paramBluetoothGatt;
  }
  
  static void dispatchEvent(ClassicBluetoothPrintModule paramModule, String paramString, WritableMap paramWritableMap)
  {
    paramModule.sendEvent(paramString, paramWritableMap);
  }
  
  /**
   * Opens the shared GATT lazily, with autoConnect false, and then returns true only if the handle
   * exists, connect() is accepted, and the system reports this device's GATT state as connected.
   * Without BLUETOOTH_CONNECT on API 31+ it returns false before opening anything.
   */
  private boolean isDeviceConnected(BluetoothDevice paramBluetoothDevice)
  {
    if (mBluetoothGatt == null)
    {
      if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.S) || (ContextCompat.checkSelfPermission(mContext, "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED)) {
        mBluetoothGatt = paramBluetoothDevice.connectGatt(mContext, false, new BluetoothGattCallback()
        {
          public void onConnectionStateChange(BluetoothGatt paramAnonymousBluetoothGatt, int status, int newState)
          {
            // Clearing the field on disconnect
            // makes the next check open a new GATT.
            if (newState == BluetoothProfile.STATE_CONNECTED)
            {
              ClassicBluetoothPrintModule.setBluetoothGatt(ClassicBluetoothPrintModule.this, paramAnonymousBluetoothGatt);
              return;
            }
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
              // A closed GATT cannot be reused, so it is closed and the field is cleared in one
              // step.
              paramAnonymousBluetoothGatt.close();
              ClassicBluetoothPrintModule.setBluetoothGatt(ClassicBluetoothPrintModule.this, null);
            }
          }
        });
      } else {
        return false;
      }
    }
    // The callback can null the field on another thread, so the handle is read once here to keep
    // it from turning null partway through the expression.
    BluetoothGatt gatt = mBluetoothGatt;
    // connect() only starts a reconnect request; the Bluetooth manager tells whether the link is up.
    return (gatt != null) && (gatt.connect())
        && (((BluetoothManager)mContext.getSystemService("bluetooth")).getConnectionState(paramBluetoothDevice, BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED);
  }
  
  /**
   * Emits through RCTNativeAppEventEmitter; JavaScript listeners subscribe by the event name, such
   * as "onScan" or "onStop".
   */
  private void sendEvent(String paramString, WritableMap paramWritableMap)
  {
    getReactApplicationContext().getJSModule(RCTNativeAppEventEmitter.class).emit(paramString, paramWritableMap);
  }
  
  private void setDeviceType(int paramInt)
  {
    deviceType = paramInt;
  }
  
  @ReactMethod
  public void connect(String paramString, int paramInt, final Promise paramPromise)
  {
    try
    {
      BluetoothDevice localBluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(paramString);
      // The permission check runs after the address lookup, so a malformed address reaches the
      // catch below first and rejects with "-2".
      if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) && (ContextCompat.checkSelfPermission(mContext, "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED))
      {
        paramPromise.reject("-1", "没有蓝牙连接权限");
        return;
      }
      // createBond() starts pairing asynchronously, and the connect below does
      // not wait for it.
      if (localBluetoothDevice.getBondState() == BluetoothDevice.BOND_NONE) {
        localBluetoothDevice.createBond();
      }
      // Both earlier printers are disconnected whatever the new type, so switching from one type
      // to the other leaves no old link open.
      if (zpPrinter != null) {
        zpPrinter.disconnect();
      }
      if (mhtPrinter != null) {
        mhtPrinter.disconnect();
      }
      // deviceType is set before the connection result is known, so print and disconnect route to
      // the new type even if this connect fails.
      setDeviceType(paramInt);
      if (paramInt == 0)
      {
        zpPrinter = new ZpPrinter(mContext);
        // This connect is synchronous, and its boolean settles the promise directly with a resolve
        // or with "-2".
        if (zpPrinter.connect(paramString))
        {
          WritableMap localWritableMap = ResultMaps.create("");
          localWritableMap.putBoolean("data", true);
          paramPromise.resolve(localWritableMap);
          return;
        }
        paramPromise.reject("-2", "蓝牙连接失败");
        return;
      }
      else if (paramInt == 1)
      {
        // MhtPrinter reports its outcome through this handler on the calling thread's looper: CONNECTED
        // resolves, and CONNECT_FAILED and CLOSED reject. connect() returns before any of these arrive.
        mhtPrinter = new MhtPrinter(mContext, localBluetoothDevice, new Handler(Looper.myLooper())
        {
          // Every message first goes through normal dispatch and is then mapped to a promise
          // outcome; other message codes are ignored.
          public void dispatchMessage(Message paramAnonymousMessage)
          {
            super.dispatchMessage(paramAnonymousMessage);
            switch (paramAnonymousMessage.what)
            {
            default: 
              break;
            case MhtPrinter.CLOSED: 
              paramPromise.reject("-3", "蓝牙连接已关闭");
              break;
            case MhtPrinter.CONNECT_FAILED: 
              paramPromise.reject("-2", "蓝牙连接失败");
              break;
            case MhtPrinter.CONNECTED: 
            {
              WritableMap localWritableMap = ResultMaps.create("message");
              localWritableMap.putBoolean("data", true);
              paramPromise.resolve(localWritableMap);
            }
            }
          }
        });
        mhtPrinter.connect();
        return;
      }
    }
    catch (Exception localException)
    {
      // Any exception, including an invalid address from getRemoteDevice, is reported as the
      // generic connection failure "-2".
      localException.printStackTrace();
      paramPromise.reject("-2", "蓝牙连接失败");
    }
  }
  
  @ReactMethod
  public void disconnect()
  {
    // Only the printer matching the current deviceType is disconnected; any other type value does
    // nothing.
    if (deviceType != 0)
    {
      if ((deviceType == 1) && (mhtPrinter != null)) {
        mhtPrinter.disconnect();
      }
    }
    else
    {
      if (zpPrinter != null) {
        zpPrinter.disconnect();
      }
    }
  }
  
  @ReactMethod
  public void isBluetoothEnable(Promise paramPromise)
  {
    // This method always resolves; a missing adapter or Bluetooth turned off gives data false.
    boolean bool = (bluetoothAdapter != null) && (bluetoothAdapter.isEnabled());
    WritableMap localWritableMap = ResultMaps.create("系统蓝牙是否可用");
    localWritableMap.putBoolean("data", bool);
    paramPromise.resolve(localWritableMap);
  }
  
  /**
   * Runs as a blocking synchronous JavaScript call. It returns true as soon as any bonded device
   * checks as connected, and false when Bluetooth is missing, off or lacks permission, or when no
   * device matches.
   */
  @ReactMethod(isBlockingSynchronousMethod=true)
  public boolean isConnected()
  {
    if (mContext.getSystemService("bluetooth") == null) {
      return false;
    }
    if ((bluetoothAdapter != null) && (bluetoothAdapter.isEnabled()))
    {
      if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) && (ContextCompat.checkSelfPermission(mContext, "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED)) {
        return false;
      }
      // The first bonded device checked opens the shared GATT, and the devices after it are
      // checked against that same handle.
      Iterator<BluetoothDevice> localIterator = bluetoothAdapter.getBondedDevices().iterator();
      while (localIterator.hasNext())
      {
        BluetoothDevice localBluetoothDevice = localIterator.next();
        if (isDeviceConnected(localBluetoothDevice)) {
          return true;
        }
      }
      return false;
    }
    return false;
  }
  
  @Override
  public String getName()
  {
    // JavaScript reaches this module as NativeModules.classicBluetoothPrintMod.
    return "classicBluetoothPrintMod";
  }
  
  @ReactMethod
  public void print(String paramString, Promise paramPromise)
  {
    if (deviceType != 0)
    {
      if (deviceType == 1)
      {
        if (mhtPrinter != null)
        {
          // prepare() runs before every MHT write, not once per connection.
          mhtPrinter.prepare();
          try
          {
            if (mhtPrinter.write(paramString.getBytes("gbk")) == -1)
            {
              paramPromise.reject("-7", "打印失败");
              return;
            }
            WritableMap localWritableMap = ResultMaps.create("打印机正常");
            localWritableMap.putBoolean("data", true);
            paramPromise.resolve(localWritableMap);
          }
          catch (UnsupportedEncodingException localException)
          {
            localException.printStackTrace();
            paramPromise.reject("-7", "打印失败");
            return;
          }
        }
        else
        {
          paramPromise.reject("-8", "打印机未初始化，请重新连接");
        }
      }
    }
    else
    {
      if (zpPrinter != null)
      {
        try
        {
          // A failed ZP write is only logged, and flush and the status query still run and settle
          // the promise.
          zpPrinter.write(paramString.getBytes("gbk"));
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
        zpPrinter.flush();
        // Status codes map to results: -1 rejects "-4", 1 (out of paper) rejects "-5", 2 (cover
        // open) rejects "-6", and 0 resolves. For example, a status of 2 gives the rejection "-6".
        int status = zpPrinter.getStatus();
        if (status == -1) {
          paramPromise.reject("-4", "打印机获取状态异常");
        } else if (status == 1) {
          paramPromise.reject("-5", "打印机缺纸");
        } else if (status == 2) {
          paramPromise.reject("-6", "打印机开盖");
        } else if (status == 0) {
          WritableMap localWritableMap = ResultMaps.create("打印机正常");
          localWritableMap.putBoolean("data", true);
          paramPromise.resolve(localWritableMap);
        }
      }
      else
      {
        paramPromise.reject("-8", "打印机未初始化，请重新连接");
      }
    }
  }
  
  @ReactMethod
  public void scan(final Promise paramPromise)
  {
    if (mHandler == null) {
      // Handler() binds to the calling thread's looper, so the first scan must run on a thread
      // that has one.
      mHandler = new Handler();
    }
    // Removing the earlier timer keeps a previous scan's 10 s deadline from cutting this new scan
    // short.
    mHandler.removeCallbacks(mCancelScanTask);
    IntentFilter localIntentFilter = new IntentFilter("android.bluetooth.device.action.FOUND");
    // Addresses already reported in this scan; each scan starts an empty list, so known devices
    // are reported again.
    final ArrayList localArrayList = new ArrayList();
    // The old receiver is unregistered first so that two receivers never emit duplicate "onScan"
    // events.
    if (mScanReceiver != null) {
      mContext.unregisterReceiver(mScanReceiver);
    }
    mScanReceiver = new BroadcastReceiver()
    {
      public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent)
      {
        PushAutoTrackHelper.onBroadcastReceiver(this, paramAnonymousContext, paramAnonymousIntent);
        if ("android.bluetooth.device.action.FOUND".equals(paramAnonymousIntent.getAction()))
        {
          BluetoothDevice localBluetoothDevice = paramAnonymousIntent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
          // Permission is checked again on every broadcast, because it can be revoked while
          // discovery runs.
          if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) && (ContextCompat.checkSelfPermission(ClassicBluetoothPrintModule.getContext(ClassicBluetoothPrintModule.this), "android.permission.BLUETOOTH_SCAN") != PackageManager.PERMISSION_GRANTED))
          {
            paramPromise.reject("-1", "暂无蓝牙扫描权限");
            return;
          }
          if (localBluetoothDevice != null)
          {
            String name = localBluetoothDevice.getName();
            String localAddress = localBluetoothDevice.getAddress();
            // Devices without a name or address are skipped, and so are addresses already
            // reported. For example, a printer found three times produces one "onScan" event.
            if ((name != null) && (!name.isEmpty()) && (localAddress != null) && (!localAddress.isEmpty()) && (!localArrayList.contains(localAddress)))
            {
              localArrayList.add(localAddress);
              WritableNativeMap localWritableMap = new WritableNativeMap();
              localWritableMap.putString("deviceName", name);
              localWritableMap.putString("address", localAddress);
              ClassicBluetoothPrintModule.dispatchEvent(ClassicBluetoothPrintModule.this, "onScan", localWritableMap);
            }
          }
        }
      }
    };
    // Registered before the permission check; on refusal it is unregistered and the field is
    // nulled, so the next scan does not unregister it twice, which would throw
    // IllegalArgumentException.
    mContext.registerReceiver(mScanReceiver, localIntentFilter);
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) && (ContextCompat.checkSelfPermission(mContext, "android.permission.BLUETOOTH_SCAN") != PackageManager.PERMISSION_GRANTED))
    {
      mContext.unregisterReceiver(mScanReceiver);
      mScanReceiver = null;
      paramPromise.reject("-1", "暂无蓝牙扫描权限");
      return;
    }
    // No adapter (no Bluetooth hardware) fails like a refused start.
    boolean bool = (bluetoothAdapter != null) && bluetoothAdapter.startDiscovery();
    // The 10 s stop is posted even when discovery failed to start, so an "onStop" event still
    // follows if an adapter exists and the permission holds.
    mHandler.postDelayed(mCancelScanTask, 10000L);
    if (bool)
    {
      WritableMap localWritableMap = ResultMaps.create("启动蓝牙扫描成功");
      localWritableMap.putBoolean("data", true);
      paramPromise.resolve(localWritableMap);
      return;
    }
    paramPromise.reject("-1", "启动蓝牙扫描失败");
  }
  
  @ReactMethod(isBlockingSynchronousMethod=true)
  public boolean stopScan()
  {
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) && (ContextCompat.checkSelfPermission(mContext, "android.permission.BLUETOOTH_SCAN") != PackageManager.PERMISSION_GRANTED)) {
      return false;
    }
    if (bluetoothAdapter != null)
    {
      if (mHandler != null) {
        mHandler.removeCallbacks(mCancelScanTask);
      }
      boolean bool = bluetoothAdapter.cancelDiscovery();
      WritableNativeMap localWritableMap = new WritableNativeMap();
      localWritableMap.putInt("code", 500);
      localWritableMap.putString("message", "蓝牙扫描已关闭");
      localWritableMap.putBoolean("data", bool);
      sendEvent("onStop", localWritableMap);
      return bool;
    }
    return false;
  }
}
