/*
 * Encodes and decodes BER-style TLV byte data, converting between raw bytes and maps keyed by
 * lowercase hex tag strings. tlvDataToDataDictionary parses bytes into a map, recursing into
 * constructed tags and collecting repeated tags into lists. dataDictionaryToTLVData does the
 * reverse, writing each entry through headerForDataWithTag, which builds the tag-plus-length
 * prefix. getTLVFromResponse extracts the value of the first 0xf0 element in a response, and
 * getSplitTlvDataDictionary flattens a parsed map into a pipe-separated string of selected tags.
 * All methods are static and share no state.
 */
package com.quavirex.newland.utils;

import com.newland.mtype.util.ISOUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TLVHelper {

    /**
     * Scans for a 0xf0 marker byte and returns a copy of the value that follows its length.
     * Returns null when no marker is found, when the input ends right after the marker, or when
     * the length is malformed or runs past the end.
     */
    public static byte[] getTLVFromResponse(byte[] bytes) {
        int index = 0;
        int length = 0;
        byte[] rtn = null;
        while (index < bytes.length) {
            // The increment here, plus the one in the else branch, means only bytes at even
            // offsets 0, 2, 4... are tested as the marker.
            if (bytes[index++] == (byte) 0xf0) {
                if (index >= bytes.length) {
                    return null;
                }
                // Short form: a length byte below 0x80 is the length itself, so f0 03 aa bb cc
                // yields aa bb cc.
                if ((bytes[index] & (byte) 0x80) == (byte) 0x00) {
                    length = bytes[index++];
                } else if ((bytes[index] & (byte) 0x7f) != (byte) 0x00) {
                    // Long form: the low seven bits give the count of big-endian length bytes, so
                    // 81 c8 means one byte and a length of 200. A bare 0x80 matches neither
                    // branch, so length stays 0 and an empty array is returned.
                    int numOfOcts = bytes[index++] & 0x7f;
                    if (numOfOcts > 4 || numOfOcts > bytes.length - index) {
                        return null;
                    }
                    int val = 0;
                    for (int i = 0; i < numOfOcts; i++, index++) {
                        val = (val << 8) | (bytes[index] & 0xff);
                    }
                    length = val;
                }

                // Four length bytes can overflow int into a negative value; this check rejects
                // that, along with lengths that run past the end of the input.
                if (length < 0 || length > bytes.length - index) {
                    return null;
                }
                rtn = new byte[length];
                System.arraycopy(bytes, index, rtn, 0, length);
                return rtn;
            } else {
                // non-matching bytes are skipped in pairs
                index++;
            }
        }

        // Reached only when no marker was found, so rtn is still null here.
        return rtn;
    }

    /**
     * Serializes a map of hex tag strings to values as concatenated TLV elements, in the map's
     * iteration order. A List value emits one element per entry under the same tag, and a nested
     * Map is encoded recursively and wrapped as a single element. Any other value must be a
     * byte[], or the cast throws ClassCastException. When addHeader is non-null, the whole result
     * is wrapped once more under that tag.
     */
    public static byte[] dataDictionaryToTLVData(Map<String, Object> dictWithTagsAndData, String addHeader) throws Exception {

        ByteArrayOutputStream retValue = new ByteArrayOutputStream();
        Set<String> keys = dictWithTagsAndData.keySet();
        for (String key : keys) {
            Object value = dictWithTagsAndData.get(key);
            if (value instanceof List) {
                List<byte[]> _value = (List<byte[]>) value;
                for (byte[] data : _value) {
                    // A null entry still gets a header, with length byte 00 and no value.
                    byte[] header = headerForDataWithTag(data, key);
                    retValue.write(header);
                    if (data != null) {
                        retValue.write(data);
                    }
                }
            } else if (value instanceof Map) {
                // Recursing with a null header returns only the raw inner elements; the outer tag
                // and length are added here, so the nested elements become the value of this key's
                // tag.
                byte[] data = dataDictionaryToTLVData((Map<String, Object>) value, null);
                byte[] header = headerForDataWithTag(data, key);
                retValue.write(header);
                retValue.write(data);

            } else {

                byte[] data = (byte[]) value;
                byte[] header = headerForDataWithTag(data, key);
                retValue.write(header);
                if (data != null) {
                    retValue.write(data);
                }
            }
        }
        if (addHeader != null) {
            // An empty map still produces the wrapper tag with a 00 length.
            byte[] header = headerForDataWithTag(retValue.toByteArray(), addHeader);
            ByteArrayOutputStream newRetValue = new ByteArrayOutputStream();
            newRetValue.write(header);
            if (retValue.size() > 0) {
                newRetValue.write(retValue.toByteArray());
            }
            newRetValue.close();
            retValue = newRetValue;
        }
        return retValue.toByteArray();
    }

    /**
     * Parses concatenated TLV elements into a map keyed by lowercase hex tag; for example, 9f 02
     * 06 00 00 00 00 10 00 gives key "9f02" with six value bytes. Returns null if any tag, length
     * or value runs past the end, or if a length byte is a bare 0x80.
     */
    public static Map<String, Object> tlvDataToDataDictionary(byte[] tlv) {
        Map<String, Object> retVal = new HashMap<String, Object>();
        int offset = 0;
        while (offset < tlv.length) {
            byte firstTagByte = tlv[offset];
            String tag;
            // When the low five bits of the first byte are all set (as in 0x9f), the tag is two
            // bytes; otherwise (as in 0x82) it is one byte. Only one following byte is read, so
            // tags here are at most two bytes.
            if ((firstTagByte & (byte) 0x1f) == (byte) 0x1f) {
                if (offset + 1 >= tlv.length) {
                    return null;
                }
                // %02x on a byte prints its unsigned two-digit lowercase form, so 0x9f becomes
                // "9f", the key style every lookup in this class uses.
                tag = String.format("%02x%02x", firstTagByte, tlv[offset + 1]);
                offset += 2;
            } else {
                tag = String.format("%02x", firstTagByte);
                offset += 1;
            }
            int lengthOfData = 0;

            if (offset >= tlv.length) {
                return null;
            }
            // Uses the same short and long length forms as getTLVFromResponse, with up to four
            // length bytes; a negative result from overflow is rejected below.
            if ((tlv[offset] & (byte) 0x80) == (byte) 0x00) {
                lengthOfData = tlv[offset++];
            } else if ((tlv[offset] & (byte) 0x7f) == (byte) 0x00) {
                // erroneous length detected.
                return null;
            } else {
                int numOfOcts = tlv[offset++] & 0x7f;
                if (numOfOcts > 4 || numOfOcts > tlv.length - offset) {
                    return null;
                }
                int val = 0;
                for (int i = 0; i < numOfOcts; i++, offset++) {
                    val = (val << 8) | (tlv[offset] & 0xff);
                }
                lengthOfData = val;
            }
            if (lengthOfData < 0 || lengthOfData > tlv.length - offset) {
                return null;
            }
            // A zero-length value is stored as null, not as an empty array.
            byte[] data = null;
            if (lengthOfData > 0) {
                data = new byte[lengthOfData];
                System.arraycopy(tlv, offset, data, 0, lengthOfData);
            }

            // Advancing past the value before recursing lets the loop resume at the next element.
            offset += lengthOfData;
            Object value;
            // constructed tag: parse the nested TLV content
            if ((firstTagByte & 0x20) == 0x20) {

                // Bit 0x20 of the first tag byte marks a constructed tag: 0x70 has it and 0x9f
                // does not. An empty constructed value parses to an empty map. A malformed nested
                // value gives null, which is stored without failing the outer parse.
                value = TLVHelper.tlvDataToDataDictionary(data != null ? data : new byte[lengthOfData]);

            } else {
                value = data;
            }
            // Repeated tags collect into a List in input order. An absent key and a stored null
            // look the same here, so a tag whose earlier value was null is overwritten instead of
            // added to a list.
            Object oldValue = retVal.get(tag);
            if (oldValue != null) {
                if (oldValue instanceof List) {
                    List<Object> list = (List<Object>) oldValue;
                    list.add(value);
                } else {
                    List<Object> list = new ArrayList<Object>();
                    list.add(oldValue);
                    list.add(value);
                    retVal.put(tag, list);
                }

            } else {
                retVal.put(tag, value);
            }
        }
        return retVal;
    }

    /**
     * Builds the tag bytes followed by a BER length for data. The tag string is passed to
     * ISOUtils.hex2byte, so it is given as hex, such as "9f02".
     */
    public static byte[] headerForDataWithTag(byte[] data, String tag) throws Exception {
        ByteArrayOutputStream headerData = new ByteArrayOutputStream();
        headerData.write(ISOUtils.hex2byte(tag));
        if (data != null && data.length != 0) {
            // A length of up to 127 fits the short form in a single byte.
            if (data.length <= 127) {
                headerData.write((byte) data.length);
            } else {
                int dataLength = data.length;
                // The number of length bytes is ceil(log2(len + 1) / 8). For 200, log2(201) is
                // about 7.65, giving 1 and header 81 c8; for 300, log2(301) is about 8.23, giving
                // 2 and header 82 01 2c.
                double numOcts = Math.ceil(Math.log(dataLength + 1) / Math.log(2.0) / 8.0);
                if (numOcts > 4) {
                    throw new Exception("Data is too large to encode.");
                }
                int numOctsInt = (int) numOcts;
                headerData.write((byte) ((numOctsInt) | 0X80));
                byte[] lengthOctets = new byte[numOctsInt];
                for (int i = 0; i < numOcts; i++) {

                    // Byte i holds bits 8*i and up and is stored from the end, so the length
                    // octets come out big-endian.
                    int val = ((dataLength >> (8 * i)) & 0xff);

                    lengthOctets[numOctsInt - i - 1] = (byte) val;
                }
                headerData.write(lengthOctets, 0, numOctsInt);
            }


        } else {
            // Null or empty data gets a single 00 length byte.
            headerData.write(0);
        }

        return headerData.toByteArray();
    }

    /**
     * Builds a pipe-separated string of hex values for a fixed sequence of tags, taken from a map
     * produced by tlvDataToDataDictionary, with an empty field for each missing tag. Keys are
     * looked up in lowercase to match the parser's output. Tags "84" and "9f34" each appear twice;
     * the final 9f34 field has no trailing pipe and is omitted entirely when absent.
     */
    public static String getSplitTlvDataDictionary(Map<String, Object> tlvDataDictionary) {

        StringBuilder iccDataBuilder = new StringBuilder();
        StringBuilder amount = new StringBuilder();
        StringBuilder amount2 = new StringBuilder();
        StringBuilder transDate = new StringBuilder();


        // Any exception, such as a null map or a List or Map value reaching getHexString's byte[]
        // cast, is printed, and the string built so far is returned; for a null map that string is
        // empty.
        try {
            Set<String> keySet = tlvDataDictionary.keySet();
            if (keySet.contains("9f26")) {
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("9f26"))).append("|");
            } else {
                iccDataBuilder.append("|");
            }

            if (keySet.contains("9f27")) {
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("9f27"))).append("|");
            } else {
                iccDataBuilder.append("|");
            }
            if (keySet.contains("9f10")) {
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("9f10"))).append("|");
            } else {
                iccDataBuilder.append("|");
            }
            if (keySet.contains("9f37")) {
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("9f37"))).append("|");
            } else {
                iccDataBuilder.append("|");
            }
            if (keySet.contains("9f36")) {
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("9f36"))).append("|");
            } else {
                iccDataBuilder.append("|");
            }
            if (keySet.contains("95")) {
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("95"))).append("|");
            } else {
                iccDataBuilder.append("|");
            }
            if (keySet.contains("9a")) {
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("9a"))).append("|");
                transDate.append(tlvDataDictionary.get("9A"));

            } else {
                iccDataBuilder.append("|");
            }
            if (keySet.contains("9c")) {
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("9c"))).append("|");
            } else {
                iccDataBuilder.append("|");
            }
            if (keySet.contains("9f02")) {
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("9f02"))).append("|");
                amount.append(getHexString(tlvDataDictionary.get("9f02")));

            } else {
                iccDataBuilder.append("|");
            }
            if (keySet.contains("5f2a")) {
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("5f2a"))).append("|");
            } else {
                iccDataBuilder.append("|");
            }
            if (keySet.contains("5f34")) {
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("5f34"))).append("|");
            } else {
                iccDataBuilder.append("|");
            }
            if (keySet.contains("82")) {
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("82"))).append("|");
            } else {
                iccDataBuilder.append("|");
            }
            if (keySet.contains("9f1a")) {
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("9f1a"))).append("|");
            } else {
                iccDataBuilder.append("|");
            }
            if (keySet.contains("9f03")) {
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("9f03"))).append("|");
                amount2.append(getHexString(tlvDataDictionary.get("9f03")));

            } else {
                iccDataBuilder.append("|");
            }
            if (keySet.contains("9f33")) {
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("9f33"))).append("|");
            } else {
                iccDataBuilder.append("|");
            }

            if (keySet.contains("84")) {
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("84"))).append("|");
            } else {
                iccDataBuilder.append("|");
            }
            if (keySet.contains("9f08")) {
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("9f08"))).append("|");
            } else {
                // When absent, this field and the 9f53 field below get fixed defaults, 0002 and
                // 52, instead of being left empty.
                iccDataBuilder.append("0002|");
            }
            if (keySet.contains("9f34")) {
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("9f34"))).append("|");
            } else {
                iccDataBuilder.append("|");
            }

            if (keySet.contains("9f35")) {
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("9f35"))).append("|");
            } else {
                iccDataBuilder.append("|");
            }
            if (keySet.contains("9f1e")) {

                // Each 'D' in the hex text becomes '0' and the character before it becomes '3', so
                // "41D2" becomes "4302"; a 'D' at index 0 only changes itself.
                StringBuilder tag9F1E = new StringBuilder(getHexString(tlvDataDictionary.get("9f1e")));
                for (int i = 0; i < tag9F1E.length(); i++) {
                    if (tag9F1E.charAt(i) == 'D') {
                        if (i > 0) {
                            tag9F1E.setCharAt(i - 1, '3');
                        }
                        tag9F1E.setCharAt(i, '0');
                    }
                }
                iccDataBuilder.append(tag9F1E).append("|");

            } else {
                iccDataBuilder.append("|");
            }
            if (keySet.contains("9f53")) {
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("9f53"))).append("|");
            } else {
                iccDataBuilder.append("52|");
            }
            if (keySet.contains("84")) {
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("84"))).append("|");
            } else {
                iccDataBuilder.append("|");
            }
            if (keySet.contains("9f09")) {
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("9f09"))).append("|");
            } else {
                iccDataBuilder.append("|");
            }
            if (keySet.contains("9f41")) {
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("9f41"))).append("|");
            } else {
                iccDataBuilder.append("|");
            }

            if (keySet.contains("9f34")) {
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("9f34")));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return iccDataBuilder.toString();
    }

    /**
     * Casts to byte[] and formats the bytes with ISOUtils.hexString. A List or Map value throws
     * ClassCastException, which getSplitTlvDataDictionary catches.
     */
    static String getHexString(Object o) {
        return ISOUtils.hexString((byte[]) o);
    }
}
