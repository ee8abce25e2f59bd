/*
 * Turns a pipe-separated list of EMV values into one hex tag-length-value string, and reads fields
 * out of track 2 data at fixed offsets from the D separator.
 */
package com.quavirex.poslib.TAMS.tams;

import com.quavirex.poslib.commons.TerminalParameter;
import com.quavirex.poslib.commons.Utility;

public class TlvParser {
    private TlvParser() {

    }

    /**
     * A field's position in the split list picks its tag, and the field is emitted as tag, then
     * byte length in hex passed through padLeft to width 2, then the value. For example, 1A2B3C4D
     * at position 0 becomes 9F26, 04, 1A2B3C4D. Positions 15, 16 and 19 onward are skipped.
     */
    public static String parse(String iccData) {
        TerminalParameter tp = new TerminalParameter();
        String tag = "";
        // Trailing empty fields are dropped by split and emit nothing, while empty fields in the
        // middle still emit their tag with length 0. An empty input splits into one empty element,
        // which is emitted under 9F26.
        String[] iccarray = iccData.trim().split("\\|");

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < iccarray.length; i++) {
            switch (i) {
                case 0:
                    tag = "9F26";
                    break;

                case 1:
                    tag = "9F27";
                    break;

                case 2:
                    tag = "9F10";
                    break;

                case 3:
                    tag = "9F37";
                    break;

                case 4:
                    tag = "9F36";
                    break;

                case 5:
                    tag = "95";
                    break;

                case 6:
                    tag = "9A";
                    break;

                case 7:
                    tag = "9C";
                    break;

                case 8:
                    tag = "9F02";
                    break;

                case 9:
                    tag = "5F2A";
                    break;

                case 10:
                    tag = "5F34";
                    break;

                case 11:
                    tag = "82";
                    break;

                case 12:
                    tag = "9F1A";
                    break;

                case 13:
                    tag = "9F03";
                    break;

                case 14:
                    tag = "9F33";
                    break;

                case 17:
                    tag = "9F34";
                    break;

                case 18:
                    tag = "9F35";
                    break;

                default:
                    continue;

            }

            // Byte count is half the hex characters with integer division, so 7 characters give 3.
            String len = Integer.toHexString(iccarray[i].length() / 2);
            sb.append(tag).append(Utility.padLeft(len, 2, '0')).append(iccarray[i]);
            tp.addParameter(tag + len, iccarray[i]);
        }
        return sb.toString();
    }

    /**
     * Returns everything before the first D: for 1234567890123456D25121010000 that is
     * 1234567890123456. Without a D the index is -1, and substring throws
     * StringIndexOutOfBoundsException.
     */
    public static String getPan(String track2Data) {
        String delimiter = "D";//Delimiter between pan and expiry date
        int indexOfToken = track2Data.indexOf(delimiter);

        return track2Data.substring(0, indexOfToken);
    }

    /**
     * Takes the four characters after the D, 2512 in the example above. Without a D it starts at
     * index 0 and returns the first four characters.
     */
    public static String getExpiryDate(String track2Data) {
        String delimiter = "D";//Delimiter between pan and expiry date
        int indexOfToken = track2Data.indexOf(delimiter);
        int indexOfExpiryDate = indexOfToken + 1;
        int lengthOfExpiryDate = 4;

        return track2Data.substring(indexOfExpiryDate, indexOfExpiryDate + lengthOfExpiryDate);
    }

    /**
     * Starts five past the D, skipping the four expiry characters, and takes three: 101 in the
     * example above.
     */
    public static String getServiceCode(String track2Data) {
        String delimiter = "D";//Delimiter between pan and expiry date
        int indexOfToken = track2Data.indexOf(delimiter);
        int indexOfServiceCode = indexOfToken + 5;
        int lengthOfServiceCode = 3;

        return track2Data.substring(indexOfServiceCode, indexOfServiceCode + lengthOfServiceCode);
    }

    /**
     * Returns the first six characters of track 2, which are the leading PAN digits; input shorter
     * than six throws.
     */
    public static String getAcquiringInstitutionIdCode(String track2Data) {
        int lengthOfAcquiringInstitution = 6;

        return track2Data.substring(0, lengthOfAcquiringInstitution);
    }
}
