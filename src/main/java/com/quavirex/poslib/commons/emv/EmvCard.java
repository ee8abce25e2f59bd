package com.quavirex.poslib.commons.emv;

/**
 * What the card reader hands over for an online request: the cardholder name, track 2 as hex
 * ('D' separator), the ICC data as hex TLV, and the PIN when one was entered online (else null).
 */
public class EmvCard {

    private final String cardHolderName;
    private final String track2Data;
    private final String iccData;
    private final PinInfo pinInfo;

    public EmvCard(String cardHolderName, String track2Data, String iccData, PinInfo pinInfo) {
        this.cardHolderName = cardHolderName;
        this.track2Data = track2Data;
        this.iccData = iccData;
        this.pinInfo = pinInfo;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public String getTrack2Data() {
        return track2Data;
    }

    public String getIccData() {
        return iccData;
    }

    public PinInfo getPinInfo() {
        return pinInfo;
    }

    /**
     * The encrypted PIN block, the KSN when the reader uses DUKPT (else null), and the key the
     * block is encrypted under.
     */
    public static class PinInfo {
        private final byte[] pinBlock;
        private final byte[] pinBlockKSN;
        private final byte[] key;
        private final boolean dukpt;

        public PinInfo(byte[] pinBlock, byte[] pinBlockKSN, byte[] key, boolean dukpt) {
            this.pinBlock = pinBlock;
            this.pinBlockKSN = pinBlockKSN;
            this.key = key;
            this.dukpt = dukpt;
        }

        public byte[] getPinBlock() {
            return pinBlock;
        }

        public byte[] getPinBlockKSN() {
            return pinBlockKSN;
        }

        public byte[] getKey() {
            return key;
        }
    }
}
