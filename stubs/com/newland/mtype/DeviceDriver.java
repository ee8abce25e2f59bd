/*
 * Stand-in for the card reader SDK (com.newland.*), which no registry serves: only what the app
 * calls. The reader itself is com.newland.me.ME3xReader.
 */
package com.newland.mtype;

import android.content.Context;

import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;

public interface DeviceDriver {
    Device connect(Context context, DeviceConnParams params, DeviceEventListener<ConnectionCloseEvent> listener);

    int getMajorVersion();

    int getMinorVersion();
}
