/*
 * Holds what a reversal needs to know about an earlier transaction: its sequence number, its type
 * and its time as a long. TamsReversalTransactionData copies all three values when it is
 * constructed.
 */
package com.quavirex.poslib.TAMS;

import com.quavirex.poslib.TAMS.tams.Transaction;
import com.quavirex.poslib.host.Host;

public class TamsReversalProcessData {
    private int originalSequenceNumber;
    private Host.TransactionType originalTransactionType;
    private long longDateTime;

    public TamsReversalProcessData(int originalSequenceNumber, Host.TransactionType originalTransactionType, long longDateTime) {
        this.originalSequenceNumber = originalSequenceNumber;
        this.originalTransactionType = originalTransactionType;
        this.longDateTime = longDateTime;
    }

    /**
     * Turns a stored type name into Host.TransactionType with
     * Transaction.getTransactionTypeFromString, then passes it to the main constructor.
     */
    public TamsReversalProcessData(int originalSequenceNumber, String originalTransactionType, long longDateTime) {
        this(originalSequenceNumber, Transaction.getTransactionTypeFromString(originalTransactionType), longDateTime);
    }

    public int getOriginalSequenceNumber() {
        return originalSequenceNumber;
    }

    public Host.TransactionType getOriginalTransactionType() {
        return originalTransactionType;
    }

    public long getLongDateTime() {
        return longDateTime;
    }
}
