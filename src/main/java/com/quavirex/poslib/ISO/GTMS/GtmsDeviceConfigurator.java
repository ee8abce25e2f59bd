/*
 * Reuses the inherited device configuration flow, but routes master-key decryption through
 * GtmsKeyProcessor and passes the test-platform flag through unchanged.
 */
package com.quavirex.poslib.ISO.GTMS;

import com.quavirex.poslib.ISO.POSVAS.PosvasDeviceConfigurator;

public class GtmsDeviceConfigurator extends PosvasDeviceConfigurator {
    @Override
    protected String decryptMasterKey(String encryptedMasterKey, boolean isTestPlatform) {
        return GtmsKeyProcessor.getMasterKey(encryptedMasterKey, isTestPlatform);
    }
}
