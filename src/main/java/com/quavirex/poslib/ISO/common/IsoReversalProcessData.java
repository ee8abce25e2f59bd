/*
 * Holds, unchanged after construction, the four references a reversal or refund must quote from
 * the original transaction. IsoReversalTransactionData reads them through the getters, and its
 * reason code comes from the nested enum.
 */
package com.quavirex.poslib.ISO.common;

/**
 * What a reversal or refund needs of the original transaction.
 */
public class IsoReversalProcessData {

    /**
     * All four fields are final and set only by the constructor, which accepts nulls without
     * checking.
     */
    private final String originalSequenceNumber;
    private final String originalIsoTransmissionDateTime;
    private final String originalReferenceNumber;
    private final String originalForwardingInstitutionCode;

    public IsoReversalProcessData(String originalSequenceNumber, String originalIsoTransmissionDateTime,
                                  String originalReferenceNumber, String originalForwardingInstitutionCode) {
        this.originalSequenceNumber = originalSequenceNumber;
        this.originalIsoTransmissionDateTime = originalIsoTransmissionDateTime;
        this.originalReferenceNumber = originalReferenceNumber;
        this.originalForwardingInstitutionCode = originalForwardingInstitutionCode;
    }

    public String getOriginalSequenceNumber() {
        return originalSequenceNumber;
    }

    public String getOriginalIsoTransmissionDateTime() {
        return originalIsoTransmissionDateTime;
    }

    public String getOriginalReferenceNumber() {
        return originalReferenceNumber;
    }

    public String getOriginalForwardingInstitutionCode() {
        return originalForwardingInstitutionCode;
    }

    /**
     * Message reason codes (field 56); toString gives the code.
     */
    public enum ReversalReasonCode {
        /**
         * The only reason code, so every reversal built from this class reports "4021".
         */
        TIMEOUT_AWAITING_RESPONSE("4021");

        private final String code;

        ReversalReasonCode(String code) {
            this.code = code;
        }

        /**
         * toString is overridden so callers can put the enum straight into the message as its
         * code.
         */
        @Override
        public String toString() {
            return code;
        }
    }
}
