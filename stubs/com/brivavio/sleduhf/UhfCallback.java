// Stand-in for the BRIVAVIO sled SDK's callback (connect status, tags, scan key, barcode, BT device).
package com.brivavio.sleduhf;

import android.bluetooth.BluetoothDevice;

import java.util.List;

public interface UhfCallback {
    void onDecodeComplete(DecodeInfo decodeInfo);

    void onGetBtInfo(BluetoothDevice bluetoothDevice);

    /** 1: USB open, 0: Bluetooth connected, -1: Bluetooth lost, -3: USB closed. */
    void onGetConnectStatus(int status);

    /** 6: sled scan key down, 7: up. */
    void onGetScanKeyMode(int mode);

    void onGetTagsId(List<EPC> tags);
}
