/*
 * Stand-in for the card reader SDK (com.newland.*), which no registry serves: only what the app
 * calls. The reader itself is com.newland.me.ME3xReader.
 */
package com.newland.mtype.module.common.emv;

import com.newland.mtype.tlv.TLVPackage;

import java.util.concurrent.Callable;

/**
 * What the reader read from the card. The online PIN is asked of the reader when it is read.
 */
public class EmvTransInfo {
    private final byte[] track2;
    private final String cardholderName;
    private final TLVPackage externalPackage;
    private final String transactionDate;
    private final Callable<byte[]> onlinePin;

    public EmvTransInfo(byte[] track2, String cardholderName, TLVPackage externalPackage, String transactionDate,
                        Callable<byte[]> onlinePin) {
        this.track2 = track2;
        this.cardholderName = cardholderName;
        this.externalPackage = externalPackage;
        this.transactionDate = transactionDate;
        this.onlinePin = onlinePin;
    }

    public byte[] getTrack_2_eqv_data() {
        return track2;
    }

    public String getCardholderName() {
        return cardholderName;
    }

    public byte[] getOnLinePin() {
        try {
            return onlinePin.call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public TLVPackage getExternalPackage() {
        return externalPackage;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getIssuerCountryCode() {
        return "0566";
    }
}
