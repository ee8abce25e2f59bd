/*
 * Serves as the common base for GTMS request types. It inherits the POSVAS transaction machinery
 * and changes only how the master key is decrypted, using GtmsKeyProcessor with the test-platform
 * flag.
 */
package com.quavirex.poslib.ISO.GTMS.requests;

import android.content.Context;

import com.quavirex.poslib.ISO.GTMS.GtmsKeyProcessor;
import com.quavirex.poslib.ISO.POSVAS.requests.PosvasDefaultTransaction;
import com.quavirex.poslib.host.entities.ConnectionData;
import com.quavirex.poslib.utils.TransactionData;

public abstract class GtmsDefaultTransaction extends PosvasDefaultTransaction {

    public GtmsDefaultTransaction(Context context,
                                  ConnectionData connectionData,
                                  TransactionData transactionData) {
        super(context, connectionData, transactionData);
    }

    /**
     * This override makes inherited code that calls decryptMasterKey receive the key produced by
     * GtmsKeyProcessor.
     */
    @Override
    protected String decryptMasterKey(String encryptedMasterKey, boolean isTestPlatform) {
        return GtmsKeyProcessor.getMasterKey(encryptedMasterKey, isTestPlatform);
    }
}
