/*
 * Stand-in for the card reader SDK (com.newland.*), which no registry serves: only what the app
 * calls. The reader itself is com.newland.me.ME3xReader.
 */
package com.newland.mtype;

import com.newland.mtype.event.AbstractProcessDeviceEvent;

public class ConnectionCloseEvent extends AbstractProcessDeviceEvent {
    public ConnectionCloseEvent(boolean success) {
        super(success, false, null);
    }
}
