/*
 * Stand-in for the card reader SDK (com.newland.*), which no registry serves: only what the app
 * calls. The reader itself is com.newland.me.ME3xReader.
 */
package com.newland.mtype;

public class DeviceRTException extends RuntimeException {
    public final int code;

    public DeviceRTException(int code, String message) {
        super(message);
        this.code = code;
    }

    public DeviceRTException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
