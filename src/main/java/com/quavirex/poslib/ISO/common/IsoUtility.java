/*
 * Reads the processing code's digit pairs: characters 3–4 give the account type and characters 1–2
 * the transaction type. PAN masking goes straight to Utility.processPan.
 */
package com.quavirex.poslib.ISO.common;

import com.quavirex.poslib.commons.Utility;
import com.quavirex.poslib.host.Host;
import com.quavirex.poslib.utils.Utilities;

/**
 * Reads the processing code (field 3) and masks PANs.
 */
public class IsoUtility {

    /**
     * The account type of a processing code such as "001000" (savings).
     */
    public static String getAccountTypeString(String processingCode) {
        // Example: "001000" gives substring "10", parsed as 10 before conversion. A code shorter
        // than four characters throws StringIndexOutOfBoundsException, and non-digits throw
        // NumberFormatException.
        return Utilities.parseIntAccountTypeToString(Integer.parseInt(processingCode.substring(2, 4)));
    }

    public static String processPan(String pan) {
        return Utility.processPan(pan);
    }

    public static Host.TransactionType getTransactionType(String processingCode) {
        // Example: "310000" starts with "31", so BALANCE_INQUIRY. Any unlisted prefix gives NONE,
        // and a code shorter than two characters throws.
        switch (processingCode.substring(0, 2)) {
            case "00":
                return Host.TransactionType.PURCHASE;
            case "01":
                return Host.TransactionType.PURCHASE_WITH_CASH_ADVANCE;
            case "09":
                return Host.TransactionType.PURCHASE_WITH_CASH_BACK;
            case "20":
                return Host.TransactionType.REFUND;
            case "31":
                return Host.TransactionType.BALANCE_INQUIRY;
            default:
                return Host.TransactionType.NONE;
        }
    }
}
