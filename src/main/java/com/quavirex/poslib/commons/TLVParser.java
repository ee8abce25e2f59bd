package com.quavirex.poslib.commons;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Parses, walks and searches BER-TLV data such as the ICC data of field 55.
 */
public class TLVParser {
    /**
     * Encodes into hex string
     *
     * @param b - source byte array
     * @return encoded string in hex
     */
    protected static String toHexString(byte[] b) {
        String result = "";

        for (int i = 0; i < b.length; i++) {
            // Adding 0x100 forces three hex digits so substring(1) keeps the leading zero, e.g.
            // 0x0A becomes "10a" and then "0a". Output is lowercase.
            result +=
                    Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
        }
        return result;
    }


    /**
     * Converts a string to byte array. The string must contain a collection of
     * HEX numbers in order to perform a successful conversion.
     *
     * @param s - source string
     * @return byte array
     */
    protected static byte[] hexToByteArray(String s) {
        if (s == null)
            s = "";

        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        // Reads two characters per byte and drops an odd trailing character, e.g. "ABC" gives one
        // byte 0xAB. A null or empty input gives an empty array, and a non-hex pair throws
        // NumberFormatException.
        for (int i = 0; i < s.length() - 1; i += 2)
            bout.write(Integer.parseInt(s.substring(i, i + 2), 16));

        return bout.toByteArray();
    }


    /**
     * Parses hex BER-TLV data into a list of TLVs; a constructed tag also gets its children.
     *
     * @param hex the TLV data in hex
     * @return the TLVs in order
     */
    public static List<TLV> parse(String hex) {
        List<TLV> tlvList = new ArrayList<>();
        byte[] data = hexToByteArray(hex);
        int pos = 0;
        while (pos < data.length) {
            int tagStart = pos;
            boolean constructed = (data[pos] & 0x20) != 0;
            if ((data[pos++] & 0x1F) == 0x1F) {
                while ((data[pos++] & 0x80) != 0) ;
            }
            int tagEnd = pos;
            int length = data[pos++] & 0xFF;
            if (length > 0x80) {
                int count = length & 0x7F;
                length = 0;
                for (int i = 0; i < count; i++) length = (length << 8) | (data[pos++] & 0xFF);
            }
            TLV tlv = new TLV();
            tlv.tag = toHexString(Arrays.copyOfRange(data, tagStart, tagEnd)).toUpperCase();
            tlv.length = Integer.toString(length);
            tlv.value = toHexString(Arrays.copyOfRange(data, pos, pos + length)).toUpperCase();
            tlv.isNested = constructed;
            if (constructed) tlv.tlvList = parse(tlv.value);
            tlvList.add(tlv);
            pos += length;
        }
        return tlvList;
    }

    /**
     *  Walks the list of TLVs, recursing into nested ones. Nothing is output.
     * @param tlvList the list of TLVs
     * @param numOfSpace the nesting depth
     */
    public static void printTLVList(List<TLV> tlvList, int numOfSpace) {
        String spaceString = "";
        int i;

        for (i = 0; i < numOfSpace; i++)
            spaceString += "   ";
        if (numOfSpace > 0)
            spaceString += "|-";

        for (i = 0; i < tlvList.size(); i++) {
            TLV tlv = tlvList.get(i);

            if (tlv.isNested)
                printTLVList(tlv.tlvList, numOfSpace + 1);
        }
    }

    /**
     * Searches for the TLV given its tag
     * @param tlvList the list of TLVs
     * @param targetTag the tag wanted
     * @return the matching TLV, or null if none is found
     */
    public static TLV searchTLV(List<TLV> tlvList, String targetTag) {
        TLV searchChild;

        for (int i = 0; i < tlvList.size(); i++) {
            searchChild = tlvList.get(i);

            // Depth-first in list order: a matching tag wins before its own children are searched.
            if (searchChild.tag.equals(targetTag)) {
                return searchChild;
            } else if (searchChild.isNested) {
                searchChild = searchTLV(searchChild.tlvList, targetTag);
                if (searchChild != null)
                    return searchChild;
            }
        }
        return null;
    }
}
