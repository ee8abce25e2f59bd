/*
 * Stand-in for the card reader SDK (com.newland.*), which no registry serves: only what the app
 * calls. The reader itself is com.newland.me.ME3xReader.
 */
package com.newland.me;

import com.newland.mtype.Device;

public interface DeviceManager {
    void connect() throws Exception;

    Device getDevice();

    void disconnect();

    void destroy();

    DeviceConnState getDeviceConnState();

    int getDriverMajorVersion();

    int getDriverMinorVersion();

    enum DeviceConnState {
        NOT_INIT, CONNECTED, DISCONNCECTED
    }
}
