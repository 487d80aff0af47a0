/*
 * Drives a sled reader as a process-wide singleton over either a USB bulk interface or a Bluetooth
 * RFCOMM socket, exchanging frames that start with 0x55, then carry a two-byte little-endian
 * command, a byte that replies use as status, a four-byte little-endian payload length, the
 * payload, a four-byte payload checksum and a closing 0xAA. Request methods such as
 * startInventory, stopInventory and setSledValue hold lock, send a frame through sendPacket and
 * wait on lock until the read thread's distributePacket copies a reply into statusBuffer, sets
 * responseReady and notifies. decodePacket then checks that reply and exposes its status byte. The
 * same read thread turns unsolicited frames such as tags, stop events, button presses and barcodes
 * into calls on the registered UhfCallback list. Connection state lives in volatile flags shared
 * by callers, the broadcast receiver and the read, heartbeat and Bluetooth accept threads, and
 * listeners learn of changes through onGetConnectStatus codes.
 */
package com.brivavio.sleduhf;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds one link at a time: usbConnected and btConnected select the transport in sendPacket and in
 * the read thread, and USB is checked first in both.
 */
public class UhfReader {
    /**
     * Service UUID passed to createRfcommSocketToServiceRecord when the accept thread opens the
     * Bluetooth socket.
     */
    private static final UUID SPP_UUID = UUID.fromString("");
    /**
     * Stored by getInstance; it must be set before the constructor runs because the
     * bluetoothManager field initializer reads it.
     */
    private static Context appContext;
    private static UhfReader instance;
    public UsbManager usbManager;
    private OutputStream btOutputStream;
    private InputStream btInputStream;
    private BluetoothSocket btSocket;
    private PendingIntent permissionIntent;

    public BluetoothServerSocket serverSocket= null;
    UsbEndpoint outEndpoint;
    UsbEndpoint inEndpoint;
    private static String btAddress;
    /**
     * Loop condition of the read thread; disconnect and closeUsb clear it to end the loop, and it
     * is set again before a new read thread starts.
     */
    private boolean running = true;
    /**
     * Receive accumulator: each read appends after the unparsed tail that distributePacket left at
     * the front, so a frame split across two reads is completed by the second.
     */
    byte[] readBuffer = new byte[2048];
    /**
     * Latest reply frame for a waiting request; 270 bytes fits the largest frame copied here, a
     * 256-byte payload plus 13 framing bytes.
     */
    byte[] statusBuffer = new byte[270];
    /**
     * Receives 0x8187 frames, whose payload may be up to 1800 bytes, so at most 1813 bytes are
     * written.
     */
    byte[] scanBuffer = new byte[2048];
    /**
     * Bytes of the current distributePacket input not yet consumed by whole frames; its final
     * value is the size of the tail to keep.
     */
    private int bufferLength = 0;
    public volatile boolean btConnected = false;
    public volatile boolean usbConnected = false;
    public volatile boolean closed = false;
    /**
     * Set and cleared by the read thread when start and stop frames arrive, not by startInventory
     * or stopInventory; startInventory, setSledValue and setPower refuse to run while it is true.
     */
    public volatile boolean inventoring = false;
    /**
     * When true, tag report frames (0x8204) also complete a pending request by filling
     * statusBuffer.
     */
    public volatile boolean reportEnabled = false;
    public volatile boolean paused = false;
    UsbReadThread usbReadThread = null;
    BluetoothAcceptThread btAcceptThread = null;
    HeartbeatThread heartbeatThread = null;
    Thread workerThread = null;
    private UsbDevice usbDevice = null;
    private UsbDeviceConnection usbConnection = null;
    private int timeout = 10*1000;
    /**
     * Set by the receiver when an ACL connection arrives while connectRequested is true; the
     * accept thread polls it to know it can open the socket.
     */
    private volatile boolean aclConnected = false;
    /**
     * Marks that a reconnect is awaited; disconnect sets it before starting the accept thread, and
     * the accept thread clears it once the socket is connected.
     */
    private volatile boolean connectRequested = false;
    /**
     * Handshake flag: a request clears it before sending and tests it after lock.wait returns,
     * which tells a stored reply apart from a timeout.
     */
    private volatile boolean responseReady = false;
    /**
     * Lets addCallback register connectionReceiver once and removeCallback unregister it once.
     */
    private volatile boolean receiverRegistered = false;
    /**
     * Copy-on-write so the read thread and the receiver can iterate while other threads add or
     * remove listeners without a ConcurrentModificationException.
     */
    private List<UhfCallback> callbacks = new CopyOnWriteArrayList<UhfCallback>();
    /**
     * Tags from 0x8241 frames keyed by getId(); insertion order is kept, so reports list tags in
     * first-seen order.
     */
    private Map<String, EPC> epcMap = new LinkedHashMap<>();
    /**
     * Monitor for the request/reply handshake: request methods wait on it while holding it, and
     * the read thread notifies under it after filling a reply buffer.
     */
    private Object lock = new Object();

    /**
     * Evaluated during construction, which is why getInstance assigns appContext first.
     */
    private BluetoothManager bluetoothManager = (BluetoothManager)appContext.getSystemService(Context.BLUETOOTH_SERVICE);
    private BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
    private ConnectionReceiver connectionReceiver = new ConnectionReceiver();
    IntentFilter intentFilter = new IntentFilter();


    /**
     * Builds the intent filter only; the receiver is registered later by addCallback. The filter
     * covers Bluetooth discovery, ACL, bond and adapter events, USB attach and detach, and the
     * custom permission action that connectUsb's PendingIntent broadcasts.
     */
    private UhfReader() {
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);

        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        intentFilter.addAction("com.brivavio.connnect.USB_PERMISSION");
    }

    /**
     * Sends the start command and waits up to 1200 ms for the reply routed to statusBuffer,
     * returning true when that reply passes decodePacket. The inventoring flag and
     * onGetScanKeyMode(1) come from the read thread when the 0x8206 frame arrives.
     */
    public boolean startInventory() {
        if(!btConnected && !usbConnected) {
            return false;
        }

        if (inventoring) {
            return false;
        }

        try {
            synchronized (lock) {
                // Seven bytes is a header with no payload: command low byte, command high byte, a
                // zero byte and a zero four-byte length, which sendPacket turns into a 13-byte
                // frame; 0x06 and 0x82 form command 0x8206.
                byte[] sendBuf = new byte[7];
                byte[] decodeBuf = new byte[270];

                //Send inventory start
                sendBuf[0] = 0x06;
                sendBuf[1] = (byte) 0x82;
                sendBuf[2] = 0x00;
                sendBuf[3] = 0x00;
                sendBuf[4] = 0x00;
                sendBuf[5] = 0x00;
                sendBuf[6] = 0x00;
                // Cleared before sending so a reply stored for an earlier request is not taken as
                // this one's.
                responseReady = false;
                sendPacket(sendBuf, sendBuf.length);
                // wait releases lock, which lets the read thread enter its synchronized block to
                // store the reply and notify; it returns on notify or after 1200 ms.
                lock.wait(1200);

                if(!responseReady)
                {
                    Log.e( "UHFService", "*****inventoryStart timeout ");
                    return false;
                }
                responseReady = false;
                // Payload length from frame offsets 4 to 7, little-endian; adding 13 gives the
                // whole frame length, so a 1-byte payload means a 14-byte frame.
                int lenIn = (statusBuffer[4] & 0xFF |
                        (statusBuffer[5] & 0xFF) << 8 |
                        (statusBuffer[6] & 0xFF) << 16 |
                        (statusBuffer[7] & 0xFF ) << 24);
                lenIn += 13;
                if (!decodePacket(statusBuffer, lenIn, decodeBuf, decodeBuf.length)) {
                    Log.e( "UHFService", "*****inventoryStart fail ");
                    return false;
                }

                return true;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Same handshake as startInventory with a 4000 ms wait, and it also requires the reply's
     * status byte to be zero. It is not gated on inventoring, so it can be sent whenever a link is
     * up.
     */
    public boolean stopInventory() {
        if(!btConnected && !usbConnected) {
            return false;
        }

        try {
            synchronized (lock) {
                byte[] sendBuf = new byte[7];
                byte[] decodeBuf = new byte[270];

                //Send inventory stop
                sendBuf[0] = 0x08;
                sendBuf[1] = (byte) 0x82;
                sendBuf[2] = 0x00;
                sendBuf[3] = 0x00;
                sendBuf[4] = 0x00;
                sendBuf[5] = 0x00;
                sendBuf[6] = 0x00;
                responseReady = false;
                sendPacket(sendBuf, sendBuf.length);
                lock.wait(4000);

                if(!responseReady)
                {
                    Log.e( "UHFService", "*****inventoryStop timeout ");
                    return false;
                }
                responseReady = false;
                int lenIn = (statusBuffer[4] & 0xFF |
                        (statusBuffer[5] & 0xFF) << 8 |
                        (statusBuffer[6] & 0xFF) << 16 |
                        (statusBuffer[7] & 0xFF ) << 24);
                lenIn += 13;
                if (!decodePacket(statusBuffer, lenIn, decodeBuf, decodeBuf.length)) {
                    Log.e( "UHFService", "*****inventoryStop fail ");
                    return false;
                }

                // decodeBuf[0] is frame offset 3, the status byte of the reply.
                if (decodeBuf[0] != (byte) 0) {
                    //The message failed
                    return false;
                }

                return true;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Sleeps on the calling thread; an interruption is printed and ends the sleep early, and
     * Thread.sleep has already cleared the interrupt status.
     */
    private void sleepMs(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tears down the Bluetooth link and, unless closed is set, arms a reconnect: listeners get -1,
     * the accept thread is cancelled, the socket is closed, and a new accept thread waits for the
     * next ACL connection.
     */
    public void disconnect() {
        btConnected = false;
        // Clearing running ends the read loop; closing the socket below also aborts a stream read
        // blocked on it.
        running = false;
        inventoring = false;
        for (UhfCallback tmpCallback : callbacks) {
            tmpCallback.onGetConnectStatus(-1);
        }
        // cancelAccept interrupts the old thread so its polling sleep returns and it exits before
        // a replacement starts.
        if(btAcceptThread != null) {
            btAcceptThread.cancelAccept();
            btAcceptThread = null;
        }
        try {
        	if(btSocket != null) {
	            btSocket.close();
	            btSocket = null;
        	}
        } catch (IOException e) {
        	e.printStackTrace();
        }
        // connectRequested is set before the thread starts so an ACL_CONNECTED broadcast arriving
        // at once already records the address.
        if(!closed) {
            connectRequested = true;
            btAcceptThread = new BluetoothAcceptThread();
            btAcceptThread.start();
        }
    }

	/**
	 * Removes under lock to pair with addCallback's check-then-add; once no listeners remain the
	 * receiver is unregistered, so Bluetooth, USB detach and permission broadcasts go unhandled
	 * until addCallback runs again.
	 */
	public void removeCallback(UhfCallback uhfCallback) {
		synchronized (lock) {
            callbacks.remove(uhfCallback);
        }
		
		if(receiverRegistered && callbacks.size() == 0) {
			appContext.unregisterReceiver(connectionReceiver);
			receiverRegistered = false;
		}
	}

    /**
     * No-op unless usbConnected. Both worker threads are joined before the device connection is
     * closed, so neither uses it afterwards, and then listeners get -3.
     */
    public void closeUsb() {
        if(!usbConnected) {
            return;
        }

		byte[] sendBuf = {};
		sendPacket(sendBuf, 7);
		sleepMs(500);
    	// running ends the read loop and usbConnected ends the heartbeat loop; the joins below
    	// wait for both threads to finish.
    	running = false;
        usbConnected = false;
        try {
			if(heartbeatThread != null) {
				heartbeatThread.join();
			}
    	} catch (InterruptedException e) {
    		e.printStackTrace();
    	}
        heartbeatThread = null;
        try {
			if(usbReadThread != null) {
				usbReadThread.join();
			}
    	} catch (InterruptedException e) {
    		e.printStackTrace();
    	}
        usbReadThread = null;
        usbConnection.close();
		for (UhfCallback tmpCallback : callbacks) {
			tmpCallback.onGetConnectStatus(-3);
		}
    }

    /**
     * Registered without a handler, so it runs on the main thread and updates the shared flags and
     * listeners from Bluetooth and USB system events and the USB permission reply.
     */
    private class ConnectionReceiver extends BroadcastReceiver {
    	@Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // The first eight characters of a colon-separated address cover its first three
                // bytes; the device goes to onGetBtInfo only when they equal one of two fixed
                // strings.
                String add = device.getAddress().substring(0, 8);
                if(add.equals("") || add.equals("")) {
                    for (UhfCallback tmpCallback : callbacks) {
                        tmpCallback.onGetBtInfo(device);
                    }
                }
            } else if(BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
                // An ACL connection is recorded only while a reconnect is armed; its address
                // becomes the target the accept thread connects to.
                if(UhfReader.this.connectRequested) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    btAddress = device.getAddress();
                    UhfReader.this.aclConnected = true;
                }
            } else if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {

			} else if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bonded reports 0 after a 200 ms pause on this thread, a dropped bond reports -1,
                // and bonding in progress is ignored.
                switch (device.getBondState()) {
        		case BluetoothDevice.BOND_BONDING:
        			break;
        		case BluetoothDevice.BOND_BONDED:
                    UhfReader.this.sleepMs(200);
        			for (UhfCallback tmpCallback : callbacks) {
        				tmpCallback.onGetConnectStatus(0);
        			}
        			break;
        		case BluetoothDevice.BOND_NONE:
        			for (UhfCallback tmpCallback : callbacks) {
        				tmpCallback.onGetConnectStatus(-1);
        			}
        			break;

        		default:
        			break;
        		}
            } else if (intent.getAction().equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {

            } else if(UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {

            } else if(UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
                // A detach is acted on only while USB is connected, tearing down through closeUsb.
                if(UhfReader.this.usbConnected) {
                    closeUsb();
                }
            }
            else if("com.brivavio.connnect.USB_PERMISSION".equals(intent.getAction())) {
                // Answer to the request made in connectUsb: when granted, the device from the
                // intent is stored and connectUsb runs again, now taking the permitted branch; a
                // denial does nothing.
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    UhfReader.this.usbDevice =  intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    connectUsb();
                }
            }
        }
    }

    /**
     * Lazily creates the singleton, storing the application context before construction because
     * field initializers read appContext; later calls ignore their context argument.
     */
    public static UhfReader getInstance(Context context) {
        if(instance == null) {
        	appContext = context.getApplicationContext();
        	instance = new UhfReader();

        }
        return instance;
    }

    /**
     * Returns true at once if already connected. With permission it opens the device, claims an
     * interface, picks endpoints, starts the read and heartbeat threads and reports 1; without
     * permission it asks for it and returns false, and the receiver's permission branch calls back
     * in later.
     */
    public boolean connectUsb() {
        if(usbConnected) {
            return true;
        }

        usbManager =  (UsbManager) appContext.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceMap = usbManager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceMap.values().iterator();
        while (deviceIterator.hasNext()) {
            UsbDevice _device = deviceIterator.next();
            if (_device.getVendorId() == 6353 && _device.getProductId() == 53250) {
                usbDevice = _device;
                break;
            }
        }

        // usbDevice is a field, so when no listed device matches, a device kept from an earlier
        // call or from the permission broadcast is still used; false comes only when none was ever
        // stored.
        if(usbDevice == null) {
            return false;
        }

        if(usbManager.hasPermission(usbDevice)) {
            usbConnection = usbManager.openDevice(usbDevice);
            if(usbConnection == null) {
                return false;
            }
            UsbInterface iface = null;
            int count = usbDevice.getInterfaceCount();

            // Interface 1 is used only when the device has more than one; with a single interface
            // iface stays null, no threads start and false is returned.
            if(count > 1) {
                iface = usbDevice.getInterface(1);
            }
            if(iface != null) {
                // force set to true detaches any kernel driver bound to the interface so the bulk
                // transfers can use it.
                usbConnection.claimInterface(iface, true);
                for (int index = 0; index < iface.getEndpointCount(); index ++) {
                    UsbEndpoint ep = iface.getEndpoint(index);
                    // Endpoints are split by direction; if several share a direction, the last one
                    // examined is kept.
                    if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                        outEndpoint = ep;
                    }
                    else {
                        inEndpoint = ep;
                    }
                }

                // Flags are set before the threads start because the read loop checks running and
                // usbConnected, and the heartbeat loops while usbConnected holds.
                usbConnected = true;
                running = true;
                usbReadThread = new UsbReadThread();
                usbReadThread.start();
                heartbeatThread = new HeartbeatThread();
                heartbeatThread.start();
                for (UhfCallback tmpCallback : callbacks) {
                    tmpCallback.onGetConnectStatus(1);
                }

                return true;
            }
        }
        else {
            // The action string must equal the one in intentFilter and in the receiver's last
            // branch, or the permission reply never reaches connectUsb again.
            Intent intent = new Intent("com.brivavio.connnect.USB_PERMISSION");
            PushAutoTrackHelper.hookIntentGetBroadcast(appContext, 0, intent, 0);
            PendingIntent broadcast = PendingIntent.getBroadcast(appContext, 0, intent, 0);
            PushAutoTrackHelper.hookPendingIntentGetBroadcast(broadcast, appContext, 0, intent, 0);
            permissionIntent = broadcast;
            if (usbDevice != null) {
                usbManager.requestPermission(usbDevice, permissionIntent);
            }
        }
        return false;
    }

    /**
     * Adds a listener once, ignoring duplicates, and registers the receiver on the first
     * registration so connection and USB permission events are handled once a listener exists.
     */
    public void addCallback(UhfCallback uhfCallback) {
        synchronized (lock) {
            if(!callbacks.contains(uhfCallback)) {
                callbacks.add(uhfCallback);
            }
        }
        
        if(!receiverRegistered) {
	        appContext.registerReceiver(connectionReceiver, intentFilter);
	        receiverRegistered = true;
        }
    }

    /**
     * Reads from USB when usbConnected, otherwise from the Bluetooth stream, into readBuffer after
     * any kept tail, and hands the bytes to distributePacket until running is cleared.
     */
    private class UsbReadThread extends Thread {
        public void run() {
            int index = 0;
            int count = 0;
            int last_readed = 0;
            while(running) {
                try {
                    if(usbConnected) {
                        // The offset makes bulkTransfer write after the kept tail; a negative
                        // result on error or timeout is clamped to 0, so the 500 ms timeout yields
                        // an empty read.
                        last_readed = Math.max(0, usbConnection.bulkTransfer(inEndpoint, readBuffer, index, readBuffer.length - index, 500));
                    }
                    else {
                        try {
                            // Blocks until data arrives; -1 means the remote end closed and is
                            // handled like an IO error.
                            last_readed = btInputStream.read(readBuffer, index, readBuffer.length - index);
                            if(last_readed < 0) {
                                throw new IOException("end of stream");
                            }
                        } catch (IOException e) {
                            Log.e("UHFService", "IO disconnected", e);
                            if(!closed) {
                                // Unless closed is set, disconnect reports -1 and arms a
                                // reconnect; this thread ends, and the accept thread starts a new
                                // one after reconnecting.
                                disconnect();
                            }
                            return;
                        }
                    }

                    // Bytes now held: the previous tail plus this read, e.g. a 5-byte tail and a
                    // 20-byte read give 25.
                    count = index + last_readed;
                    if(count > 0) {
                        // The returned count is the trailing partial frame, moved to the front so
                        // the next read appends after it. Example: 25 bytes holding a 13-byte
                        // frame and 12 more return 12, copying bytes 13 to 24 to 0 to 11.
                        index = distributePacket(readBuffer, count);
                        if(index > 0) {
                            System.arraycopy(readBuffer, count - index, readBuffer, 0, index);
                        }
                    }
                    else {
                        // Nothing buffered: a short pause avoids spinning when reads return no
                        // data.
                        Thread.sleep(30);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Parses whole frames from buffer[0..lenIn) in order and dispatches each by command, returning
     * how many trailing bytes do not yet form a whole frame. A bad start byte, or a length that
     * would overflow a target buffer, returns 0, so the caller keeps nothing.
     */
    private int distributePacket(byte[] buffer, int lenIn) {

    	List<EPC> infos = new ArrayList<>();
        // Emptied on every call, so 0x8241 merging and the tag lists built from this map cover
        // only frames parsed in this call.
        epcMap.clear();
        bufferLength = lenIn;

        for(int i = 0; i < lenIn; ) {

            //Check frame header
            if((buffer[i] & 0xFF) != 0x55) {
                Log.e( "UHFService", "DistributePacket i=" + i + ", buf[i]=" + (buffer[i] & 0xFF));
                // Returning 0 tells the read thread to keep no tail, dropping the rest of the
                // buffer instead of searching for the next 0x55.
                return 0;
            }

            //Check data length
            if(bufferLength < 13) {
                // Fewer than 13 bytes cannot hold even an empty frame, so they stay as the tail
                // for the next read.
                break;
            }

            //Check the length of the message
            int datalenth = ((buffer[i+4] & 0xFF) |
                    ((buffer[i+5] & 0xFF) << 8) |
                    ((buffer[i+6] & 0xFF) << 16) |
                    ((buffer[i+7] & 0xFF ) << 24));
            // Example: a payload length of 4 makes a 17-byte frame; if only 15 bytes remain the
            // loop stops and those 15 are kept.
            int frameLenth = datalenth + 13;
            if(bufferLength < frameLenth) {
            	Log.e("UHFService", "DistributePacket datalenth=" + datalenth);
                break;
            }

            // Command from offsets 1 and 2, little-endian, matching sendPacket where a request's
            // first data byte is the low byte; 0x06, 0x82 read back as 0x8206.
            short cmd = (short) ((buffer[i+1] & 0xFF) |
            		(buffer[i+2] & 0xFF) << 8);
            
            //There is a message to process
            EPC epc;
            switch (cmd) {
                case (short)0x80D0:
                case (short)0x2604:
                    //Only the 13-byte frame is consumed
                    datalenth = 0;
                    break;

                // Copies the frame into scanBuffer and signals a waiting request; a payload over
                // 1800 bytes or a negative length ends parsing with 0 because the frame would not
                // fit.
                case (short)0x8187:
                    synchronized (lock) {
                        Arrays.fill(scanBuffer, (byte)0);
                    	if(datalenth > 1800 || datalenth < 0) {
	                		return 0;
	                	}
	                    System.arraycopy(buffer, i, scanBuffer, 0, frameLenth);
	                    responseReady = true;
	                    lock.notify();
                    }
                    break;

                case (short)0x8206:
                    //The return value of the inventory start
                    synchronized (lock) {
                        // Prefilled so bytes past the copied frame do not keep an older reply; a
                        // payload over 256 bytes would overflow the 270-byte buffer, so parsing
                        // ends with 0.
                        Arrays.fill(statusBuffer, (byte)0x0E);
                        if(datalenth > 256 || datalenth < 0) {
                            return 0;
                        }
                        System.arraycopy(buffer, i, statusBuffer, 0, frameLenth);
                        responseReady = true;
                        lock.notify();
                    }
                    for (UhfCallback tmpCallback : callbacks) {
                        tmpCallback.onGetScanKeyMode(1);
                    }
                    // From here inventory counts as running, which makes startInventory refuse a
                    // second call and lets the report after the loop send merged tags.
                    inventoring = true;
                    break;

                case (short)0x8204:
                    //Report RFID tags
                    synchronized (lock) {
                        if(datalenth > 256 || datalenth < 0) {
                            return 0;
                        }
                        if(reportEnabled) {
                            Arrays.fill(statusBuffer, (byte)0x0E);
                            System.arraycopy(buffer, i, statusBuffer, 0, frameLenth);
                            responseReady = true;
                            lock.notify();
                        }

                        epc = new EPC();
                        // Offset 8 is the ID length, read as a signed byte so values above 127
                        // turn negative and fail the check below; 9 is RSSI, 10 and 11 a
                        // little-endian count, 12 goes to isPC, and the ID starts at 13.
                        epc.len = (buffer[i+8]);
                        epc.rssi = buffer[i+9];
                        epc.count = ((buffer[i+10] & 0xFF)|
                                ((buffer[i+11] & 0xFF) << 8));
                        epc.isPC = buffer[i+12];

                        if(epc.len > 62 || epc.len < 0 || datalenth > 256 || datalenth < 0) {
                            return 0;
                        }
                        // When the payload is longer than the ID plus its 5 header bytes, the byte
                        // after the ID gives the size of an extra field copied along with the ID
                        // and that size byte. Example: length 12 and size byte 4 copy 12 + 4 + 1 =
                        // 17 bytes.
                        if(datalenth > epc.len + 5) {
                            System.arraycopy(buffer, i+13, epc.id, 0, epc.len + buffer[i+13+epc.len] + 1);
                        }
                        else {
                            System.arraycopy(buffer, i+13, epc.id, 0, epc.len);
                        }
                        infos.add(epc);
                    }
                    // Each tag frame is reported at once with mode 4, followed by infos, which
                    // grows with every tag frame in this call.
                    for (UhfCallback tmpCallback : callbacks) {
                        tmpCallback.onGetScanKeyMode(4);
                    }
                    for (UhfCallback tmpCallback : callbacks) {
                        tmpCallback.onGetTagsId(infos);
                    }
                    break;

                case (short)0x8208:
                    //The return value of the inventory stop
                    synchronized (lock) {
                        Arrays.fill(statusBuffer, (byte)0x0E);
                        if(datalenth > 256 || datalenth < 0) {
                            Log.e( "UHFService", "*****package too larger len = " + datalenth);
                            return 0;
                        }
                        System.arraycopy(buffer, i, statusBuffer, 0, frameLenth);

                        // The tags merged in epcMap this call are reported first, but only if
                        // inventory was still marked running; then mode 0 goes out and inventoring
                        // is cleared before the waiting stopInventory is woken.
                        infos.clear();
                        for (Map.Entry<String, EPC> entry : epcMap.entrySet()) {
                            infos.add(entry.getValue());
                        }

                        if(infos.size() > 0 && inventoring) {
                            for (UhfCallback tmpCallback : callbacks) {
                                tmpCallback.onGetTagsId(infos);
                            }
                        }

                        for (UhfCallback tmpCallback : callbacks) {
                            tmpCallback.onGetScanKeyMode(0);
                        }
                        inventoring = false;
                        responseReady = true;
                        lock.notify();

                        //Parse error code in stop event
                        int errorCode;
                        // A 4-byte payload carries an error code in payload bytes 2 and 3 (frame
                        // offsets 10 and 11), little-endian, passed on through onGetScanKeyMode.
                        if(datalenth == 0x04) {
                            errorCode = (statusBuffer[10] & 0xFF) | ((statusBuffer[11] & 0xFF) << 8);
                            Log.e( "UHFService", "*****stop err = " + errorCode);
                            for (UhfCallback tmpCallback : callbacks) {
                                errorCode = (statusBuffer[10] & 0xFF) | ((statusBuffer[11] & 0xFF) << 8);
                                tmpCallback.onGetScanKeyMode(errorCode);
                            }
                        }
                    }
                    break;

                // Handled like the 0x8206 start reply but reports mode 5.
                case (short)0x820A:
                    synchronized (lock) {
                        Arrays.fill(statusBuffer, (byte)0x0E);
                        if(datalenth > 256 || datalenth < 0) {
                            Log.e( "UHFService", "*****package too larger len = " + datalenth);
                            return 0;
                        }
                        System.arraycopy(buffer, i, statusBuffer, 0, frameLenth);
                        responseReady = true;
                        lock.notify();
                    }

                    for (UhfCallback tmpCallback : callbacks) {
                        tmpCallback.onGetScanKeyMode(5);
                    }
                    inventoring = true;
                    break;

                case (short)0x8241:
                    synchronized (lock) {
                        // Tags here are not reported at once; they are merged into epcMap by ID
                        // and reported by a stop frame or after the loop while inventoring. The ID
                        // layout is the same as in the 0x8204 case.
                        EPC info = new EPC();
                        info.len = buffer[i+8];
                        info.rssi = buffer[i+9];
                        info.count = ((buffer[i+10] & 0xFF)|
                                ((buffer[i+11] & 0xFF) << 8));
                        info.isPC = buffer[i+12];
                        if(info.len > 62 || info.len < 0 || datalenth > 256 || datalenth < 0) {
                        	return 0;
                        }
                        if(datalenth > info.len + 5) {
                            System.arraycopy(buffer, i+13, info.id, 0, info.len + buffer[i+13+info.len] + 1);
                        }
                        else {
                        	System.arraycopy(buffer, i+13, info.id, 0, info.len);
                        }
                        // Example: two frames for one ID with counts 3 and 2 leave one entry with
                        // count 5 and the second frame's RSSI.
                        if(epcMap.get(info.getId()) != null) {
                            epcMap.get(info.getId()).count += info.count;
                            epcMap.get(info.getId()).rssi = info.rssi;
                        } else {
                            epcMap.put(info.getId(), info);
                        }
                    }
                    break;

                // Another start-type reply: stored for the waiter, mode 2 reported, inventory
                // marked running.
                case (short)0x8262:
                case (short)0x8724:
                    synchronized (lock) {
                        Arrays.fill(statusBuffer, (byte)0x0E);
                        if(datalenth > 256 || datalenth < 0) {
                            return 0;
                        }
                        System.arraycopy(buffer, i, statusBuffer, 0, frameLenth);
                        responseReady = true;
                        lock.notify();
                    }

                    for (UhfCallback tmpCallback : callbacks) {
                        tmpCallback.onGetScanKeyMode(2);
                    }
                    inventoring = true;
                    break;

                // Stop event for these codes: like 0x8208 it flushes merged tags while
                // inventoring, then reports mode 3 and clears inventoring, but parses no error
                // code.
                case (short)0x8264:
                case (short)0x8726:
                    //Inventory stop event
                    synchronized (lock) {
                        Arrays.fill(statusBuffer, (byte)0x0E);
                        if(datalenth > 256 || datalenth < 0) {
                            return 0;
                        }
                        System.arraycopy(buffer, i, statusBuffer, 0, frameLenth);

                        infos.clear();
                        for (Map.Entry<String, EPC> entry : epcMap.entrySet()) {
                            infos.add(entry.getValue());
                        }

                        if(infos.size() > 0 && inventoring) {
                            for (UhfCallback tmpCallback : callbacks) {
                                tmpCallback.onGetTagsId(infos);
                            }
                        }

                        for (UhfCallback tmpCallback : callbacks) {
                            tmpCallback.onGetScanKeyMode(3);
                        }
                        inventoring = false;
                        responseReady = true;
                        lock.notify();
                    }
                    break;

                case (short)0x8501:
                    break;

                case (short)0x8801:
                    //Scan gun button event
                    for (UhfCallback tmpCallback : callbacks) {
                    	// Payload byte 0 (frame offset 8) equal to zero reports mode 6; any other
                    	// value reports 7.
                    	if(buffer[i+8] == 0x00)
                    		tmpCallback.onGetScanKeyMode(6);
                    	else
                    		tmpCallback.onGetScanKeyMode(7);
                    }
                    break;

                case (short)0x2603: {
                    //Barcode decode result
                    if(datalenth < 0 || datalenth > bufferLength - 13) {
                        return 0;
                    }
                    // The payload starts at frame offset 8 and is decoded with the platform
                    // default charset; length holds its size in bytes.
                    DecodeInfo decodeInfo = new DecodeInfo();
                    decodeInfo.length = datalenth;
                    byte[] barcodeBytes = new byte[datalenth];
                    System.arraycopy(buffer, i+8, barcodeBytes, 0, datalenth);
                    decodeInfo.barcode = new String(barcodeBytes);
                    for (UhfCallback tmpCallback : callbacks) {
                        tmpCallback.onDecodeComplete(decodeInfo);
                    }
                    break;
                }

                default:
                    // Any other command is treated as the reply to the pending request;
                    // setSledValue and setPower replies reach statusBuffer this way unless their
                    // code has a case above.
                    synchronized (lock) {
                        Arrays.fill(statusBuffer, (byte)0x0E);
                        if(datalenth > 256 || datalenth < 0) {
                            return 0;
                        }
                        System.arraycopy(buffer, i, statusBuffer, 0, frameLenth);
                        responseReady = true;
                        lock.notify();
                    }
                    break;

            }
            // Recomputed from datalenth so the cases that set it to 0 advance by 13 bytes only; i
            // moves to the next frame and bufferLength shrinks by the same amount.
            frameLenth = datalenth + 13;
            i += frameLenth;
            bufferLength -= frameLenth;
        }

        infos.clear();
        // While inventoring, the tags merged this call are reported once more after parsing; a
        // stop frame earlier in the call has already cleared inventoring, so they are not sent
        // twice.
        if(inventoring) {
            for (Map.Entry<String, EPC> entry : epcMap.entrySet()) {
                infos.add(entry.getValue());
            }

            if (infos.size() > 0) {
                for (UhfCallback tmpCallback : callbacks) {
                    tmpCallback.onGetTagsId(infos);
                }
            }
        }

        // Zero when every byte formed whole frames; otherwise the size of the trailing partial
        // frame, which sits at the end of buffer.
        return bufferLength;
    }

    /**
     * Hex-encodes bytes[offset..len), treating len as an end index rather than a count; {0x55,
     * 0xAA} with 0 and 2 gives 55AA.
     */
    private String bytesToHex(byte[] bytes, int offset, int len) {
        StringBuilder sb = new StringBuilder((len - offset)*2);
        for (int i = offset; i < len; i++) {
            sb.append(Character.forDigit((bytes[i] & 0xF0) >> 4, 16));
            sb.append(Character.forDigit((bytes[i] & 0x0F), 16));
        }
        return sb.toString().toUpperCase();
    }

    /**
     * Waits for the receiver to record an ACL connection while a reconnect is armed, then opens an
     * RFCOMM socket to that address and starts a read thread on it.
     */
    private class BluetoothAcceptThread extends Thread {
        /**
         * Interrupting ends the polling sleep or the 500 ms pause, and serverSocket is closed when
         * set.
         */
        public void cancelAccept() {
            interrupt();
            try {
        		if(serverSocket != null)
        			serverSocket.close();
            } catch (IOException e) {
                Log.e("UHFService", "Accept cancel err");
            }
        }

        public void run() {
            // Polls every 200 ms; an interrupt from cancelAccept ends the thread without
            // connecting.
            while(true) {
                if(aclConnected) {
                    break;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                }
            }

            // A cleared request means the reconnect was called off meanwhile, so no socket is
            // opened.
            if(!connectRequested) {
                return;
            }
            // Short delay after the ACL event before opening the socket; an interrupt here also
            // abandons the attempt.
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return;
            }
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(btAddress);
            try {
        		// Failure to create the socket reports -1 and ends the thread without arming
        		// another attempt.
        		btSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            } catch (IOException e) {
            	e.printStackTrace();
        		for (UhfCallback callback : callbacks) {
        			callback.onGetConnectStatus(-1);
        		}
        		return;
            }

        	// If a link is already marked connected, the new socket is left unconnected and no
        	// read thread starts.
        	if(!btConnected) {
	            try {
	                btSocket.connect();
	            } catch (IOException e) {
	                Log.e( "UHFService", "ConnectThread err");
	                e.printStackTrace();
	                btSocket = null;
	        		for (UhfCallback callback : callbacks) {
	        			callback.onGetConnectStatus(-1);
	        		}
	                return;
	            }
	            if(btSocket == null) {
	            	return;
	            }
	            // Both flags are cleared so later ACL events are ignored until disconnect arms a
	            // new attempt.
	            aclConnected = false;
	            connectRequested = false;
	            try {
	                btOutputStream = btSocket.getOutputStream();
	                btInputStream = btSocket.getInputStream();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	            // Set before the read thread starts: with usbConnected false it takes the stream
	            // branch, and running keeps its loop going.
	            running = true;
	            btConnected = true;
	            usbReadThread = new UsbReadThread();
	            usbReadThread.start();
	    		for (UhfCallback callback : callbacks) {
	    			callback.onGetConnectStatus(0);
	    		}
        	}
        }
    }

    /**
     * Calls sendPacket with length 7 on every fifth one-second tick while usbConnected holds, the
     * first about five seconds after start; clearing usbConnected ends it within about a second.
     */
    private class HeartbeatThread extends Thread
    {
		public void run()
    	{
    		byte[] sendBuf = {};
        	int count = 0;
    		while(usbConnected) {
            	if(count == 5) {
            		count = 0;
            		sendPacket(sendBuf, 7);
            	}
        		try {
        			Thread.sleep(1000);
        			count++;
        		} catch (InterruptedException e) {
        			e.printStackTrace();
        		}
    		}
    	}
    }

    /**
     * Frames data[0..len) as 0x55, the data, a four-byte checksum and 0xAA, len + 6 bytes in all,
     * and writes it to USB or to the Bluetooth stream. The first seven data bytes are the header;
     * the result is true whatever happens, with a Bluetooth IOException only printed and the USB
     * transfer result ignored.
     */
    private boolean sendPacket(byte[] data, int len) {
        byte[] sendBuf = new byte[270];
        sendBuf[0] = (byte) 0x55;

        System.arraycopy(data, 0, sendBuf, 1, len);

        int check = 0;
        // With no payload the checksum bytes are zero, which is also what decodePacket demands of
        // 13-byte frames.
        if(len == 7) {
            sendBuf[len + 1] = (byte) 0x00;
            sendBuf[len + 2] = (byte) 0x00;
            sendBuf[len + 3] = (byte) 0x00;
            sendBuf[len + 4] = (byte) 0x00;
        }

        else {
            // Sums payload bytes data[7..len), which land at frame offsets 8 to len, the same
            // range decodePacket sums, and stores the sum little-endian; payload E8 03 00 00 gives
            // EB 00 00 00.
            for (int i = 7; i < len; i++) {
                check += (data[i] & 0xFF);
            }
            sendBuf[len + 1] = (byte) (check & 0xFF);
            sendBuf[len + 2] = (byte) ((check >> 8) & 0xFF);
            sendBuf[len + 3] = (byte) ((check >> 16) & 0xFF);
            sendBuf[len + 4] = (byte) ((check >> 24) & 0xFF);
        }

        // The closing byte sits at len + 5, so a 7-byte header makes a 13-byte frame.
        sendBuf[len + 5] = (byte) 0xAA;
        String str = bytesToHex(sendBuf, 0, len+6);
        try {
            // USB wins when both flags are set; with neither USB nor an open Bluetooth stream
            // nothing is written.
            if(usbConnected) {
        		usbConnection.bulkTransfer(outEndpoint, sendBuf, len+6, 1000);
        	}
        	else {
        		if (btOutputStream != null) {
        			btOutputStream.write(sendBuf, 0, len + 6);
        		}
        	}
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Checks a whole reply of len_in bytes and copies offset 3, the status byte, through the end
     * of the payload into buf_out, so buf_out[0] is the status and buf_out[1..4] the length.
     * Example: a 17-byte frame copies 9 bytes, offsets 3 to 11.
     */
    private boolean decodePacket(byte[] buf_in, int len_in, byte[] buf_out, int len_out) {
        if(buf_in[0] != (byte) 0x55 ||
                buf_in[len_in - 1] != (byte) 0xAA) {
            return false;
        }

        // A 13-byte frame has no payload, so its checksum bytes must all be zero.
        if(len_in == 13) {
            if(buf_in[len_in - 2] != 0 ||
                    buf_in[len_in - 3] != 0 ||
                    buf_in[len_in - 4] != 0 ||
                    buf_in[len_in - 5] != 0) {
                return false;
            }
        } else {
            int check = 0;
            // Sums the payload at offsets 8 to len_in - 6, that is len_in - 13 bytes, and compares
            // it with the little-endian checksum at len_in - 5 to len_in - 2.
            for(int i = 0; i < len_in - 8 - 5; i++) {
                check += (buf_in[i+8] & 0xFF);
            }
            int temp = ((buf_in[len_in - 5] & 0xFF)|
                    ((buf_in[len_in - 4] & 0xFF) << 8) |
                    ((buf_in[len_in - 3] & 0xFF) << 16) |
                    ((buf_in[len_in - 2] & 0xFF ) << 24));
            if(check != temp) {
                return false;
            }
        }

        System.arraycopy(buf_in, 3, buf_out, 0, len_in - 8);

        return true;
    }

    /**
     * Writes one device setting chosen by param and reports whether the reply's status byte is
     * zero. Params 0 to 15 and 20 to 23 are known; any other returns false without sending.
     * Refused while disconnected or inventoring.
     */
    public boolean setSledValue(int param, int value) {
        if(!btConnected && !usbConnected) {
            return false;
        }

        if(inventoring) {
            return false;
        }
        // Range checks apply only to param 10 (0 to 15) and params 0, 1 and 9 (0 to 9999); other
        // values are sent as given.
        if(param == 10 && (value < 0 || value > 15)) {
            return false;
        }

        if(param == 0 || param == 1 || param == 9) {
            if(value < 0 || value > 9999) {
                return false;
            }
        }

        try {
            synchronized (lock) {
                byte[] sendBuf;
                byte[] decodeBuf = new byte[270];

                // Param 20 takes no value and sends a bare header.
                if(param == 20) {
                    sendBuf = new byte[7];
                    sendBuf[2] = 0;
                    sendBuf[3] = 0;
                    sendBuf[4] = 0;
                    sendBuf[5] = 0;
                    sendBuf[6] = 0;
                }
                else if(param == 0 ||  param == 1 || param == 9 || param == 22) {
                    // Params 0, 1, 9 and 22 carry a 4-byte little-endian value with length 4.
                    // Example: param 0 with 1000 sends 44 80 00 04 00 00 00 E8 03 00 00, framed as
                    // 17 bytes with checksum EB 00 00 00.
                    sendBuf = new byte[11];
                    sendBuf[2] = 0;
                    sendBuf[3] = 4;
                    sendBuf[4] = 0;
                    sendBuf[5] = 0;
                    sendBuf[6] = 0;
                    sendBuf[7] = (byte) (value & 0xFF);
                    sendBuf[8] = (byte) ((value >> 8) & 0xFF);
                    sendBuf[9] = (byte) ((value >> 16) & 0xFF);
                    sendBuf[10] = (byte) ((value >> 24) & 0xFF);
                } else {
                    // Every other param sends one value byte with length 1, keeping only the low 8
                    // bits, so 300 goes out as 0x2C.
                    sendBuf = new byte[8];
                    sendBuf[2] = 0;
                    sendBuf[3] = 1;
                    sendBuf[4] = 0;
                    sendBuf[5] = 0;
                    sendBuf[6] = 0;
                    sendBuf[7] = (byte) value;
                }

                // Command bytes go low byte first, so case 0 gives command 0x8044; replies whose
                // code has no case of its own in distributePacket reach statusBuffer through its
                // default case.
                switch (param) {
                    case 0:
                        sendBuf[0] = 0x44;
                        sendBuf[1] = (byte) 0x80;
                        break;
                    case 1:
                        sendBuf[0] = 0x46;
                        sendBuf[1] = (byte) 0x80;
                        break;
                    case 2:
                        sendBuf[0] = (byte) 0x92;
                        sendBuf[1] = (byte) 0x80;
                        break;
                    case 3:
                        sendBuf[0] = (byte) 0xA4;
                        sendBuf[1] = (byte) 0x81;
                        break;
                    case 4:
                        sendBuf[0] = (byte) 0xA6;
                        sendBuf[1] = (byte) 0x81;
                        break;
                    case 5:
                        sendBuf[0] = (byte) 0xA8;
                        sendBuf[1] = (byte) 0x81;
                        break;
                    case 6:
                        sendBuf[0] = (byte) 0xAA;
                        sendBuf[1] = (byte) 0x81;
                        break;
                    case 7:
                        sendBuf[0] = (byte) 0x26;
                        sendBuf[1] = (byte) 0x81;
                        break;
                    case 8:
                        sendBuf[0] = (byte) 0xA2;
                        sendBuf[1] = (byte) 0x81;
                        break;
                    case 9:
                        sendBuf[0] = (byte) 0x48;
                        sendBuf[1] = (byte) 0x80;
                        break;
                    case 10:
                        sendBuf[0] = (byte) 0x4A;
                        sendBuf[1] = (byte) 0x80;
                        break;
                    case 11:
                        sendBuf[0] = (byte) 0xB2;
                        sendBuf[1] = (byte) 0x81;
                        break;
                    case 12:
                        sendBuf[0] = (byte) 0xAE;
                        sendBuf[1] = (byte) 0x81;
                        break;
                    case 13:
                        sendBuf[0] = (byte) 0x32;
                        sendBuf[1] = (byte) 0x87;
                        break;
                    case 14:
                        sendBuf[0] = (byte) 0x52;
                        sendBuf[1] = (byte) 0x80;
                        break;
                    case 15:
                        sendBuf[0] = (byte) 0x34;
                        sendBuf[1] = (byte) 0x87;
                        break;

                    case 20:
                        sendBuf[0] = (byte) 0x4E;
                        sendBuf[1] = (byte) 0x80;
                        break;

                    case 21:
                        sendBuf[0] = (byte) 0x4C;
                        sendBuf[1] = (byte) 0x80;
                        break;

                    case 22:
                        sendBuf[0] = (byte) 0x84;
                        sendBuf[1] = (byte) 0x81;
                        break;
                    case 23:
                        sendBuf[0] = (byte) 0x86;
                        sendBuf[1] = (byte) 0x81;
                        break;

                    default:
                        return false;
                }

                // Same handshake as startInventory: cleared, sent, then up to 1200 ms for the read
                // thread to notify.
                responseReady = false;
                sendPacket(sendBuf, sendBuf.length);
                lock.wait(1200);
                if(!responseReady) {
                    return false;
                }
                responseReady = false;
                int lenIn = ((statusBuffer[4] & 0xFF)|
                        ((statusBuffer[5] & 0xFF) << 8) |
                        ((statusBuffer[6] & 0xFF) << 16) |
                        ((statusBuffer[7] & 0xFF ) << 24));
                lenIn += 13;
                if (!decodePacket(statusBuffer, lenIn, decodeBuf, decodeBuf.length)) {
                    return false;
                }

                if (decodeBuf[0] != (byte) 0) {
                    //The message failed
                    return false;
                }
                else {
                	return true;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Follows the setSledValue handshake, returning true only when a reply arrives within 1200 ms,
     * passes decodePacket and carries status 0; refused while disconnected or inventoring.
     */
    public boolean setPower(float power) {
        if(!btConnected && !usbConnected) {
            return false;
        }

        if(inventoring) {
            return false;
        }

        try {
            synchronized (lock) {
                byte[] decodeBuf = new byte[270];

                byte[] sendBuf = new byte[]{};
                responseReady = false;
                sendPacket(sendBuf, 9);
                lock.wait(1200);

                if(!responseReady)
                    return false;

                responseReady = false;
                int lenIn = ((statusBuffer[4] & 0xFF)|
                        ((statusBuffer[5] & 0xFF) << 8) |
                        ((statusBuffer[6] & 0xFF) << 16) |
                        ((statusBuffer[7] & 0xFF ) << 24));
                lenIn += 13;
                if (!decodePacket(statusBuffer, lenIn, decodeBuf, decodeBuf.length)) {
                    return false;
                }

                if (decodeBuf[0] != (byte) 0) {
                    //The message failed
                    return false;
                }
                else {
                    //Successful sending
                	return true;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return false;
    }
}
