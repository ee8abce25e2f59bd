/*
 * Balance inquiry that reuses the GTMS request unchanged except for master key unwrapping, which
 * goes through PosvasKeyProcessor instead of the GTMS processor.
 */
package com.quavirex.poslib.ISO.POSVAS.requests;

import android.content.Context;

import com.quavirex.poslib.ISO.GTMS.requests.GtmsBalanceInquiryTransaction;
import com.quavirex.poslib.ISO.POSVAS.PosvasKeyProcessor;
import com.quavirex.poslib.host.entities.ConnectionData;
import com.quavirex.poslib.utils.TransactionData;

/**
 * The same request as its GTMS twin, signed with keys unwrapped the POSVAS way.
 */
public class PosvasBalanceInquiryTransaction extends GtmsBalanceInquiryTransaction {

    public PosvasBalanceInquiryTransaction(Context context, ConnectionData connectionData, TransactionData transactionData) {
        super(context, connectionData, transactionData);
    }

    /**
     * Passes both arguments straight to PosvasKeyProcessor and returns its result, so the
     * inherited flow gets a key unwrapped the POSVAS way.
     */
    @Override
    protected String decryptMasterKey(String encryptedMasterKey, boolean isTestPlatform) {
        return PosvasKeyProcessor.getMasterKey(encryptedMasterKey, isTestPlatform);
    }
}
