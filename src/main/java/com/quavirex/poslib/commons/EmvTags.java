/*
 * Defines EMV tag numbers as int constants and builds the tag list sent as ICC data. getIccTags
 * picks twenty of these constants in a fixed order, and getNibssTags turns that same list into
 * uppercase hex strings in the same order. The class holds no state, so the two methods can be
 * called in any order.
 */
package com.quavirex.poslib.commons;

/**
 * Holds the EMV tags used in NIBSS transactions.
 */

public class EmvTags {
    /**
     * Each value is the tag's bytes read as one big-endian number, so 0x9F26 is the two bytes 9F
     * 26, and a one-byte tag such as 0x95 is the single byte 95.
     */
    public static final int APPLICATION_CRYPTOGRAM_9F26 = 0x9F26;
    public static final int CRYPTOGRAM_INFO_DATA_9F27 = 0x9F27;
    public static final int ISSUER_APPLICATION_DATA_9F10 = 0x9F10;
    public static final int UNPREDICTABLE_NUMBER_9F37 = 0x9F37;
    public static final int APPLICATION_TRANSACTION_COUNTER_9F36 = 0x9F36;
    public static final int TERMINAL_VERIFICATION_RESULT_95 = 0x95;
    public static final int TRANSACTION_DATE_9A = 0x9A;
    public static final int TRANSACTION_TYPE_9C = 0x9C;
    public static final int AMOUNT_AUTHORIZED_9F02 = 0x9F02;
    public static final int TRANSACTION_CURRENCY_CODE_5F2A = 0x5F2A;

    public static final int APPLICATION_INTERCHANGE_PROFILE_82 = 0x82;
    public static final int DEDICATED_FILE_NAME_84 = 0x84;
    public static final int CARDHOLDER_VERIFICATION_ACTION_9F34 = 0x9F34;

    public static final int TERMINAL_TYPE_9F35 = 0x9F35;
    public static final int TERMINAL_CAPABILITIES_9F33 = 0x9F33;

    public static final int CONSECUTIVE_TRANSACTION_COUNTER_9F53 = 0x9F53;
    public static final int TRANSACTION_SEQUENCE_COUNTER_9F41 = 0x9F41;

    public static final int PAN_SEQUENCE_NUMBER_5F34 = 0x5F34;
    public static final int TERMINAL_COUNTRY_CODE_9F1A = 0x9F1A;
    public static final int AMOUNT_OTHER_9F03 = 0x9F03;

    public static final int INTERFACE_DEVICE_SERIAL_NUMBER_9F1E = 0x9F1E;

    public static final int APPLICATION_VERSION_NUMBER_CARD_9F08 = 0x9F08;
    public static final int APPLICATION_VERSION_NUMBER_TERMINAL_9F09 = 0x9F09;
    public static final int TRACK_2_EQUIVALENT_DATA = 0x57;

    public static final int CARDHOLDER_NAME_5F20 = 0x5F20;

    public static final int ENCRYPTED_PIN_BLOCK_9F62 = 0x9F62;

    public static final int ENCRYPTED_PIN_BLOCK_DF01 = 0xDF01;



    /**
     * Returns a new array on each call, so a caller can change it without affecting later calls.
     * The constants 9F1E, 9F08, 9F09, 57, 5F20, 9F62 and DF01 are not in it.
     */
    public static int[] getIccTags() {
        return new int[]{
                EmvTags.APPLICATION_CRYPTOGRAM_9F26,
                EmvTags.CRYPTOGRAM_INFO_DATA_9F27,
                EmvTags.ISSUER_APPLICATION_DATA_9F10,
                EmvTags.UNPREDICTABLE_NUMBER_9F37,
                EmvTags.APPLICATION_TRANSACTION_COUNTER_9F36,
                EmvTags.TERMINAL_VERIFICATION_RESULT_95,
                EmvTags.TRANSACTION_DATE_9A,
                EmvTags.TRANSACTION_TYPE_9C,
                EmvTags.AMOUNT_AUTHORIZED_9F02,
                EmvTags.TRANSACTION_CURRENCY_CODE_5F2A,
                EmvTags.PAN_SEQUENCE_NUMBER_5F34,
                EmvTags.APPLICATION_INTERCHANGE_PROFILE_82,
                EmvTags.TERMINAL_COUNTRY_CODE_9F1A,
                EmvTags.AMOUNT_OTHER_9F03,
                EmvTags.TERMINAL_CAPABILITIES_9F33,
                EmvTags.DEDICATED_FILE_NAME_84,
                EmvTags.CARDHOLDER_VERIFICATION_ACTION_9F34,
                EmvTags.TERMINAL_TYPE_9F35,
                EmvTags.CONSECUTIVE_TRANSACTION_COUNTER_9F53,
                EmvTags.TRANSACTION_SEQUENCE_COUNTER_9F41
        };
    }

    /**
     * The strings come in the same order as getIccTags, so index i in both arrays refers to the
     * same tag.
     */
    public static String[] getNibssTags() {
        int[] intTags = getIccTags();
        String[] tags = new String[intTags.length];
        for(int i = 0; i <intTags.length; i++){
            // toHexString writes no leading zeros, so 0x9F26 becomes "9f26" and then "9F26". A tag
            // whose first hex digit was 0 would come out shorter than its encoded bytes.
            tags[i] = Integer.toHexString(intTags[i]).toUpperCase();
        }
        return tags;
    }
}
