/*
 * Extends the common transaction data with the original transaction's sequence number, type and
 * time. These values are copied once from a TamsReversalProcessData at construction and are only
 * read afterwards.
 */
package com.quavirex.poslib.TAMS;

import com.quavirex.poslib.commons.emv.EmvCard;
import com.quavirex.poslib.host.Host;
import com.quavirex.poslib.host.entities.ConfigData;
import com.quavirex.poslib.host.entities.KeyHolder;
import com.quavirex.poslib.utils.InputData;
import com.quavirex.poslib.utils.TransactionData;

public class TamsReversalTransactionData extends TransactionData {
    private String originalSequenceNumber = "";
    private Host.TransactionType reversalTransactionType;
    private long reversalTransactionTime;


    public TamsReversalTransactionData(InputData inputData, EmvCard dataAccessObject, ConfigData configData, KeyHolder keyHolder, TamsReversalProcessData reversalProcessData) {
        super(inputData, dataAccessObject, configData, keyHolder);
        // The sequence number is kept as a decimal string, so 42 becomes "42". A null
        // reversalProcessData throws a NullPointerException here, after the super constructor has
        // run.
        originalSequenceNumber = "" + reversalProcessData.getOriginalSequenceNumber();
        // Holds the type of the original transaction, not REVERSAL.
        reversalTransactionType = reversalProcessData.getOriginalTransactionType();
        reversalTransactionTime = reversalProcessData.getLongDateTime();
    }

    public String getOriginalSequenceNumber() {
        return originalSequenceNumber;
    }

    public Host.TransactionType getReversalTransactionType() {
        return reversalTransactionType;
    }

    public long getReversalTransactionTime() {
        return reversalTransactionTime;
    }
}
