/*
 * Pairs the card data handled by TransactionData with the original transaction's references. Every
 * getter reads processData, and the original amount is present only when processData is a refund.
 */
package com.quavirex.poslib.ISO.common;

import com.quavirex.poslib.commons.emv.EmvCard;
import com.quavirex.poslib.host.entities.ConfigData;
import com.quavirex.poslib.host.entities.KeyHolder;
import com.quavirex.poslib.utils.InputData;
import com.quavirex.poslib.utils.TransactionData;

/**
 * Transaction data of a refund or reversal: the new card read plus the original transaction.
 */
public class IsoReversalTransactionData extends TransactionData {

    /**
     * A null processData makes each getter but getOriginalAmount throw NullPointerException;
     * getOriginalAmount then returns null.
     */
    private final IsoReversalProcessData processData;

    public IsoReversalTransactionData(InputData inputData, EmvCard emvCard, ConfigData configData, KeyHolder keyHolder,
                                      IsoReversalProcessData processData) {
        super(inputData, emvCard, configData, keyHolder);
        this.processData = processData;
    }

    /**
     * The original amount of a refund; null for a reversal, which has none.
     */
    public String getOriginalAmount() {
        // String.valueOf turns the refund's amount into text for the message; any other
        // processData, including null, gives null.
        return processData instanceof IsoRefundProcessData
                ? String.valueOf(((IsoRefundProcessData) processData).getOriginalAmount()) : null;
    }

    public String getOriginalSequenceNumber() {
        return processData.getOriginalSequenceNumber();
    }

    public String getIsoTransmissionDateTime() {
        return processData.getOriginalIsoTransmissionDateTime();
    }

    public String getOriginalForwardingInstitutionCode() {
        return processData.getOriginalForwardingInstitutionCode();
    }

    /**
     * The reversal quotes the original reference number, not a new one.
     */
    public String getReversalReferenceNumber() {
        return processData.getOriginalReferenceNumber();
    }

    /**
     * The same "4021" is returned whatever processData holds.
     */
    public String getReversalReasonCode() {
        return IsoReversalProcessData.ReversalReasonCode.TIMEOUT_AWAITING_RESPONSE.toString();
    }
}
