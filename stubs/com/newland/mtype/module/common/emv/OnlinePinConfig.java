/*
 * Stand-in for the card reader SDK (com.newland.*), which no registry serves: only what the app
 * calls. The reader itself is com.newland.me.ME3xReader.
 */
package com.newland.mtype.module.common.emv;

import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;

/**
 * How the reader takes an online PIN. The stand-in reader keeps the settings; the working key
 * index is the one it encrypts the PIN under.
 */
public class OnlinePinConfig {
    private WorkingKey workingKey;

    public void setWorkingKey(WorkingKey workingKey) {
        this.workingKey = workingKey;
    }

    public WorkingKey getWorkingKey() {
        return workingKey;
    }

    public void setPinManageType(PinManageType type) {
    }

    public void setPinPadding(byte[] padding) {
    }

    public void setDisplayContent(String content) {
    }

    public void setTimeout(int seconds) {
    }

    public void setInputMaxLen(int length) {
    }

    public void setEnterEnabled(boolean enabled) {
    }
}
