package com.quavirex.poslib.deviceinterface;

/**
 * The steps a card reader reports while it runs a transaction.
 */
public enum DeviceState {
    PROCESSING, INSERT_CARD, INFO, AWAITING_ONLINE_RESPONSE, APPROVED, DECLINED, FAILED
}
