package com.quavirex.poslib.commons.emv;

/**
 * What the card reader is asked to run.
 */
public enum EmvTransactionType {
    EMV_PURCHASE, EMV_CASHBACK
}
