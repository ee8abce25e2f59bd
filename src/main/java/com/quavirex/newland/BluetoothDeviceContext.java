/*
 * Holds one Bluetooth device's display name and address as public fields set by the constructor,
 * plus an address lookup over its own device list.
 */
package com.quavirex.newland;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceContext {
    public String name = "";
    public String address = "";

    /**
     * Both fields are stored as given, so a null name or address passes through unchanged.
     */
    public BluetoothDeviceContext(String name,String address){
        this.name = name;
        this.address = address;
    }

    private List<BluetoothDeviceContext> discoveredDevices = new ArrayList<>();
    public boolean ifAddressExist(String addr){
        for(BluetoothDeviceContext device: discoveredDevices){
            if (addr.equals(device.address)){
                return true;
            }
        }
        return false;
    }
}
