/*
 * Scans for nearby Bluetooth devices and collects each one once, keyed by address, into a list
 * that callers read through getDiscoveredDevices. A single shared instance is created on first
 * request, and its constructor registers a broadcast receiver for device-found events with the
 * supplied activity. startDiscovery empties the list, starts an adapter scan, and hands
 * OperationTask a task that cancels the scan about five seconds later. The receiver fills the list
 * while the scan runs, using ifAddressExist to skip addresses already recorded.
 */
package com.quavirex.newland;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

public class BluetoothImpl extends AbstractControllerWrapper {
    private static final String ME3X_DRIVER_NAME = "com.newland.me.ME3xDriver";
    int REQUEST_ENABLE = 0;
    private DeviceController controller = null;
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Shared between the broadcast receiver, which appends to it, and startDiscovery, which clears
     * it, so it holds at most one entry per address for the current scan.
     */
    private List<BluetoothDeviceContext> discoveredDevices = new ArrayList<>();
    private String deviceToConnect;
    public static BluetoothImpl mBluetoothImpl = null;

    /**
     * Synchronized lazy singleton: only the activity from the first call is used to register the
     * receiver, and later calls ignore their argument.
     */
    public static synchronized BluetoothImpl getInstance(Activity mainActivity) {
        if (mBluetoothImpl == null) {
            mBluetoothImpl = new BluetoothImpl(mainActivity);
        }
        return mBluetoothImpl;
    }

    private BluetoothImpl(Activity mainActivity){
        // Register the discovery receiver
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        mainActivity.registerReceiver(discoveryReceiver, filter);
    }

    /**
     * Linear scan with exact, case-sensitive string comparison, so addresses differing only in
     * letter case count as distinct.
     */
    public boolean ifAddressExist(String addr){
        for(BluetoothDeviceContext device: discoveredDevices){
            if (addr.equals(device.address)){
                return true;
            }
        }
        return false;
    }

    /**
     * Receives bluetooth discovery results and adds each newly found device
     * to the list of discovered devices.
     */
    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A device can be reported more than once during one scan, so this check keeps a
                // single entry per address.
                if(!ifAddressExist(device.getAddress())){
                    // When the device reports no name, the address is used as the name too, so the
                    // entry's name and address hold the same string.
                    BluetoothDeviceContext tempDevice = new BluetoothDeviceContext(device.getName()==null?device.getAddress():device.getName(),device.getAddress());
                    getDiscoveredDevices().add(tempDevice);
                }
            }
        }
    };

    /**
     * Returns the live list rather than a copy, so callers see entries as they arrive and any
     * change they make affects later duplicate checks.
     */
    public List<BluetoothDeviceContext> getDiscoveredDevices(){
        return discoveredDevices;
    }

    public void startDiscovery(){
        if (bluetoothAdapter.isEnabled()) {
            if(discoveredDevices != null){
                // Clearing before the scan starts means the list reflects only devices found by
                // this scan.
                discoveredDevices.clear();
            }
            bluetoothAdapter.startDiscovery();
            // Stop discovery after five seconds
            OperationTask.getInstance().start(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The 5000 ms sleep bounds each scan to roughly five seconds after it was
                        // started.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                    }finally {
                        // In a finally block, so the scan is cancelled even if the sleep is
                        // interrupted.
                        bluetoothAdapter.cancelDiscovery();
                    }
                }
            });
        } else {
            // The enable request is created but not launched
            Intent enableBt = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        }
    }

    /**
     * Get the DeviceController instance for the current implementation
     * @return A DeviceController implementation
     */
    public DeviceController getController(){
        return controller;
    }

    @Override
    public void connectDevice() {

    }

    @Override
    public void initController() {

    }

    @Override
    public boolean isControllerAlive() {
        return controller != null;
    }

    @Override
    public void disconnect() {

    }

    /**
     * Exposes the registered receiver so a caller can unregister it from the activity.
     */
    public BroadcastReceiver getDiscoveryReceiver() {
        return discoveryReceiver;
    }
}
