/*
 * Extends the reversal data with the original transaction amount. The original sequence number,
 * transmission date-time, reference number and forwarding institution code are passed to the
 * parent constructor.
 */
package com.quavirex.poslib.ISO.common;

public class IsoRefundProcessData extends IsoReversalProcessData{
    private long originalAmount;

    public IsoRefundProcessData(String originalSequenceNumber, String originalIsoTransmissionDateTime, String originalReferenceNumber, long originalAmount, String originalForwardingInstitutionCode) {
        super(originalSequenceNumber, originalIsoTransmissionDateTime, originalReferenceNumber, originalForwardingInstitutionCode);
        this.originalAmount = originalAmount;
    }


    public long getOriginalAmount() {
        return originalAmount;
    }
}
