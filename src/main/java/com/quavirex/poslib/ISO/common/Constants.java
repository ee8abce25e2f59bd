/*
 * Turns two-character response codes into display text through a fixed table filled once in a
 * static block. It also walks field 62 entry by entry to pull out one value by its tag and length.
 */
package com.quavirex.poslib.ISO.common;

import java.util.HashMap;
import java.util.Map;

/**
 * ISO 8583 response texts, and the reading of the parameter download's field 62.
 */
public class Constants {

    /**
     * Filled only in the static block below and read only through getResponseMessageFromCode.
     */
    private static final Map<String, String> RESPONSE_MESSAGES = new HashMap<>();

    static {
        RESPONSE_MESSAGES.put("00", "Approved");
        RESPONSE_MESSAGES.put("01", "Refer to card issuer");
        RESPONSE_MESSAGES.put("03", "Invalid merchant");
        RESPONSE_MESSAGES.put("05", "Do not honour");
        RESPONSE_MESSAGES.put("06", "Error");
        RESPONSE_MESSAGES.put("12", "Invalid transaction");
        RESPONSE_MESSAGES.put("13", "Invalid amount");
        RESPONSE_MESSAGES.put("14", "Invalid card number");
        RESPONSE_MESSAGES.put("25", "Unable to locate record");
        RESPONSE_MESSAGES.put("30", "Format error");
        RESPONSE_MESSAGES.put("51", "Insufficient funds");
        RESPONSE_MESSAGES.put("54", "Expired card");
        RESPONSE_MESSAGES.put("55", "Incorrect PIN");
        RESPONSE_MESSAGES.put("57", "Transaction not permitted to cardholder");
        RESPONSE_MESSAGES.put("58", "Transaction not permitted on terminal");
        RESPONSE_MESSAGES.put("61", "Exceeds withdrawal limit");
        RESPONSE_MESSAGES.put("63", "Security violation");
        RESPONSE_MESSAGES.put("91", "Issuer or switch inoperative");
        RESPONSE_MESSAGES.put("96", "System malfunction");
    }

    /**
     * A code missing from the table still gives text, e.g. "99" returns "Unknown response 99".
     */
    public static String getResponseMessageFromCode(String responseCode) {
        String message = RESPONSE_MESSAGES.get(responseCode);
        return message != null ? message : "Unknown response " + responseCode;
    }

    /**
     * Field 62 is a run of tag(2) + length(3) + value; returns the value whose tag and length are
     * tagAndLength, e.g. "05003" for the currency code, or "" when it is not there.
     */
    public static String getDownloadParameterManagementData(String tagAndLength, String field62) {
        // Example: for "01004ABCD05003566" and "05003", the first header says length 4, so
        // position jumps to 9. There the header matches and value "566" is returned. A non-numeric
        // length throws NumberFormatException, and a value running past the end throws
        // StringIndexOutOfBoundsException.
        int position = 0;
        // Stops once fewer than five characters remain, the size of a tag-and-length header.
        while (position + 5 <= field62.length()) {
            String header = field62.substring(position, position + 5);
            int length = Integer.parseInt(header.substring(2));
            if (header.equals(tagAndLength)) {
                return field62.substring(position + 5, position + 5 + length);
            }
            position += 5 + length;
        }
        return "";
    }
}
