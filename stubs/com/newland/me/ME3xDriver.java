/*
 * Stand-in for the card reader SDK (com.newland.*), which no registry serves: only what the app
 * calls. The reader itself is com.newland.me.ME3xReader.
 */
package com.newland.me;

import android.content.Context;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;

/**
 * The driver the app loads by name: connects to the stand-in reader.
 */
public class ME3xDriver implements DeviceDriver {
    @Override
    public Device connect(Context context, DeviceConnParams params, DeviceEventListener<ConnectionCloseEvent> listener) {
        return new ME3xReader(((BlueToothV100ConnParams) params).getAddress());
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }
}
