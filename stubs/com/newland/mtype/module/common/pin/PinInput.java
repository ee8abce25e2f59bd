/*
 * Stand-in for the card reader SDK (com.newland.*), which no registry serves: only what the app
 * calls. The reader itself is com.newland.me.ME3xReader.
 */
package com.newland.mtype.module.common.pin;

import com.newland.mtype.Module;

public interface PinInput extends Module {
    void loadMainKeyAndVerify(KekUsingType kekUsingType, int mainKeyIndex, byte[] encryptedKey, byte[] checkValue, int kekIndex);

    void loadWorkingKeyAndVerify(WorkingKeyType type, int mainKeyIndex, int workingKeyIndex, byte[] encryptedKey, byte[] checkValue);
}
