/*
 * Encodes and decodes BER-TLV, the encoding EMV card data uses. In the map form, keys are
 * lowercase hex tag strings and values are byte arrays, nested maps for constructed tags, or lists
 * when a tag repeats at one level. tlvDataToDataDictionary parses bytes into that map, and
 * dataDictionaryToTLVData writes it back, with headerForDataWithTag producing each tag and its
 * short- or long-form length. getTLVFromResponse extracts the value after the first 0xF0 byte of a
 * mixed response, and getSplitTlvDataDictionary flattens a parsed map into pipe-separated fields
 * in a fixed tag order.
 */
package com.quavirex.poslib.TAMS.tams;

import com.quavirex.poslib.commons.Utility;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TLVHelper {
	/**
     * Get TLV data in byte[] from the response
     * @param bData Response including XML + TLV - byte[]
     * @return if exists return TLV data, but if not return null
     */
    public static byte[] getTLVFromResponse(byte[] bData)
    {
        // Bytes are skipped until the first 0xF0; only that occurrence is decoded, and if none is
        // found the result is null.
        int a = 0;

        while (a < bData.length)
        {
            if (bData[a] != (byte)0xF0)
            {
                a++;
                continue;
            }
            // An 0xF0 in the last position has no length byte after it, so nothing can be read.
            if (a + 1 >= bData.length)
            {
                return null;
            }
            int length = 0;
            int valueIndex = a + 1;
            // Short form: with the high bit clear, this byte is the length itself (0..127).
            // Example: F0 05 gives length 5, with the value starting at a+2.
            if ((bData[a+1] & (byte)0x80) == 0)
            {
                // One Octet, Simple Get
                length = bData[a + 1];
                valueIndex = a + 2;
            }
            else if ((bData[a+1] & 0x7F) != 0)
            {
                // Many Octets, Simple Get
                int lengthOctetCount = bData[a + 1] & 0x7F;
                // Long form: the low seven bits count the big-endian length bytes that follow.
                // Example: F0 82 01 2C gives length 0x012C = 300, with the value starting at a+4.
                valueIndex = a + 2;
                if (lengthOctetCount > bData.length - valueIndex)
                {
                    return null;
                }
                for (int t = 0; t < lengthOctetCount; t++)
                {
                    // Stops before the next shift could overflow int, so leading zero length bytes
                    // pass but a value above 0x7FFFFFFF is refused.
                    if (length > (Integer.MAX_VALUE >> 8))
                    {
                        return null;
                    }
                    length <<= 8;
                    length |= bData[valueIndex++] & 0xFF;
                }
            }

            // A length longer than the remaining bytes gives null instead of an out-of-bounds
            // copy. A length byte of exactly 0x80 matches neither branch above and reaches here
            // with length 0, which returns an empty array.
            if (length < 0 || length > bData.length - valueIndex)
            {
                return null;
            }
            byte[] dataSent = new byte[length];
            System.arraycopy( bData, valueIndex,dataSent,0,
                    length);
            return dataSent;
        }
        return null;
    }

    /**
     * Each entry is written as tag header plus value, in the map's own iteration order. A non-null
     * addHeader wraps the whole result in one more TLV with that tag.
     */
    public static byte[] dataDictionaryToTLVData(Map<String,Object>dictWithTagsAndData,String addHeader)throws Exception{
        ByteArrayOutputStream retValue = new ByteArrayOutputStream();
        Set<String> keys = dictWithTagsAndData.keySet();
        for (String key : keys)
        {
            Object value = dictWithTagsAndData.get(key);
            // Each list element becomes its own TLV under the same tag, mirroring how the parser
            // groups repeats. Elements must be byte[] or null, and a null element gives the tag
            // with length 00.
            if (value instanceof List)
            {
                List<byte[]> list= (List<byte[]>)value;

                for (byte[] data : list)
                {
                    byte[] header = headerForDataWithTag(data, key);
                    retValue.write(header);
                    if (data != null)
                        retValue.write(data);
                }
            }
            else if (value instanceof Map)
            {
                // The nested map is encoded first without a header of its own, so its full length
                // is known before the key's header is written.
                byte[] data = dataDictionaryToTLVData((Map<String,Object>)value,null);
                byte[] header = headerForDataWithTag(data, key);
                retValue.write(header);
                retValue.write(data);

            }
            else
            {
               // Any other value must be byte[] or null; null is written as the tag with length
               // 00.
               byte[] data = (byte[]) value;
               byte[] header = headerForDataWithTag(data, key);
               retValue.write(header);
               if (data != null)
                   retValue.write(data);

            }
        }
        if (addHeader != null)
        {
            // The outer header is sized from the complete inner encoding, so it can only be built
            // after every entry is written.
            byte[] header = headerForDataWithTag(retValue.toByteArray(), addHeader);
            ByteArrayOutputStream newRetValue = new ByteArrayOutputStream();
            newRetValue.write(header);
            // An empty map with addHeader yields just the tag followed by 00.
            if (retValue.size() > 0){
                newRetValue.write(retValue.toByteArray());
            }
            newRetValue.close();
            retValue = newRetValue;

        }

        return retValue.toByteArray();

    }

    /**
     * tlv must be non-null. Any truncated or malformed element makes the whole call return null
     * rather than a partial map.
     */
    public static Map<String,Object> tlvDataToDataDictionary(byte[] tlv){
        int a = 0;
        byte[] bData = tlv;
        Map<String, Object> retVal =  new HashMap<>();
        while (a < tlv.length)
        {
            String tag = null;
            byte s = bData[a];
            // Low five bits all set mark a multi-byte tag, but only one more byte is read, so tags
            // are at most two bytes long. Example: 9F 26 gives "9f26", while 95 gives "95".
            if ((s & 0x1F )== 0x1F)
            {
                // two-byte tag
                if (a + 1 >= bData.length)
                {
                    return null;
                }
                // %02x prints a Byte as its unsigned value in lowercase, so every key is lowercase
                // and lookups must use lowercase too.
                tag = String.format("%02x%02x", s,
                        bData[a + 1]);
                a = a + 2;
            }
            else
            {
                tag = String.format("%02x", s);
                a++;
            }
            int length = 0;
            if (a >= bData.length)
            {
                return null;
            }
            if ((bData[a]  & 0x80 )== 0)
            {
                // One Octet, Simple Get
                length = bData[a];
                a++;
            }
            else if ((bData[a] & 0x7F) != 0)
            {
                // Many Octets, Simple Get
                a++;
                // The low seven bits give the number of length bytes. Example: 81 C8 means one
                // byte and length 200; 82 01 2C means two bytes and length 300.
                byte[] lengthOctets = new byte[bData[a - 1] & 0x7F];
                if (lengthOctets.length > bData.length - a)
                {
                    return null;
                }

                System.arraycopy(bData, a, lengthOctets, 0, lengthOctets.length);
                for (int i = 0; i < lengthOctets.length; i++)
                {
                    if (length > (Integer.MAX_VALUE >> 8))
                    {
                        return null;
                    }
                    length <<= 8;
                    length |= bData[a++] & 0xFF;
                }
            }
            else
            {
                // A length byte of exactly 0x80, the indefinite-length form, aborts the parse.
                return null;
            }
            // This check keeps the copy and the a += length step inside the array.
            if (length < 0 || length > bData.length - a)
            {
                return null;
            }


            // A zero length leaves value null, so an empty primitive tag is stored as null.
            byte[] value = null;
            if (length > 0)
            {
                value = new byte[length];

                System.arraycopy(bData, a, value, 0, value.length);
            }
            a += length;
            Object valueObject;
            // Bit 0x20 of the first tag byte marks a constructed tag, whose value is parsed
            // recursively. An empty value becomes an empty map, and a malformed one becomes null.
            if ((s & 0x20) == 0x20)
            {
                // Constructed Value
                valueObject = tlvDataToDataDictionary(value != null ? value : new byte[length]);
            }
            else
            {
                // Basic Value
                valueObject = value;
            }
            // Repeats collect in order of appearance: the first value is stored alone, and the
            // second turns the entry into a list holding both. A first value stored as null counts
            // as absent here, so a repeat replaces it instead of forming a list.
            Object val = retVal.get(tag);
            if (val != null)
            {
                //ArrayList will hold multiple values for the key
                if (val instanceof List)
                {
                    List<Object>list = (List<Object>)val;
                    list.add(valueObject);
                }
                else
                {
                    List<Object>list = new ArrayList<Object>();

                    list.add(val);
                    list.add(valueObject);
                    retVal.put(tag, list);
                }
            }
            else
                retVal.put(tag,valueObject);
        }
        return retVal;
    }

    /**
     * Returns the tag bytes from Utility.hexToByteArray followed by the BER length of data; null
     * or empty data gets a single length byte 00.
     */
    public static byte[] headerForDataWithTag(byte[] data, String tag) throws Exception{
        ByteArrayOutputStream headerData = new ByteArrayOutputStream();
        headerData.write(Utility.hexToByteArray(tag));
        if (data == null || data.length == 0)
        {
            headerData.write(0);
            return headerData.toByteArray();
        }
        if (data.length <= 0x7F)
        {
            headerData.write((byte) data.length);
        }
        else
        {
            // calculate how many bytes are required to hold the data length
            int dataLength = data.length;
            // The octet count is ceil(log2(n+1)/8). Example: n=200 gives 7.65/8, which rounds up
            // to 1, so the header is 81 C8; n=300 gives 8.23/8, which rounds up to 2, so the
            // header is 82 01 2C.
            double numOcts = Math.ceil(Math.log(dataLength + 1) / Math.log(2.0)/ 8.0);
            if (numOcts > 4)
            {
                throw new Exception("Data is too large to encode.");
            }

            // long form: count of length octets with the high bit set, then the length big-endian
            byte encodedLength = (byte)((int)numOcts | 0x80);
            headerData.write(encodedLength);
            byte[] length = new byte[(int)numOcts];
            // Slots are filled from the end: i=0 puts the lowest byte in the last slot, which
            // gives big-endian order.
            for (int i = 0; i < numOcts; ++i)
            {
                int val = (dataLength >> 8 * i) & 0xFF;
                length[((int)numOcts - i) - 1] = (byte)val;
            }
            headerData.write(length,0,(int)numOcts);
        }
        return headerData.toByteArray();
    }

    /**
     * Hex values of a fixed tag sequence are joined with '|'. An absent tag leaves an empty field,
     * or a fixed default for 9f08 and 9f53, so later fields keep their positions. Any exception,
     * such as a nested map or list in place of byte[], is printed, and the fields built so far are
     * returned.
     */
    public static String getSplitTlvDataDictionary(Map<String,Object> tlvDataDictionary){
        StringBuilder iccDataBuilder= new StringBuilder();
        StringBuilder amount=new StringBuilder();
        StringBuilder amount2= new StringBuilder();
        StringBuilder transDate = new StringBuilder();
        try {
            Set<String> keySet = tlvDataDictionary.keySet();
            // The order of these branches is the field order of the output; adding or removing one
            // shifts every later field.
            if(keySet.contains("9f26")){
                iccDataBuilder.append(getHexString( tlvDataDictionary.get("9f26")) +"|");
            }
            else{
                iccDataBuilder.append("|");
            }
            if(keySet.contains("9f27")){
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("9f27")) +"|");
            }
            else{
                iccDataBuilder.append("|");
            }
            if(keySet.contains("9f10")){
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("9f10")) +"|");
            }
            else{
               iccDataBuilder.append("|");
            }
            if(keySet.contains("9f37")){
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("9f37")) +"|");
                         }
            else{
                iccDataBuilder.append("|");
            }
            if(keySet.contains("9f36")){
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("9f36")) +"|");
                         }
            else{
                iccDataBuilder.append("|");
            }
            if(keySet.contains("95")){
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("95")) +"|");
            }
            else{
                iccDataBuilder.append("|");
            }
            if(keySet.contains("9a")){
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("9a")) +"|");
                transDate.append(tlvDataDictionary.get("9A"));
            }
            else{
                iccDataBuilder.append("|");
               
            }
            if(keySet.contains("9c")){
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("9c")) +"|");
            }
            else{
               iccDataBuilder.append("|");
            }
            if(keySet.contains("9f02")){
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("9f02")) +"|");
                amount.append(getHexString(tlvDataDictionary.get("9f02")));
            }
            else{
               iccDataBuilder.append("|");
            }
            if(keySet.contains("5f2a")){
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("5f2a")) +"|");
            }
            else{
                iccDataBuilder.append("|");
            }
            if(keySet.contains("5f34")){
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("5f34")) +"|");
            }
            else{
               iccDataBuilder.append("|");
            }
            if(keySet.contains("82")){
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("82")) +"|");
            }
            else{
                iccDataBuilder.append("|");
            }
            if(keySet.contains("9f1a")){
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("9f1a")) +"|");
            }
            else{
              iccDataBuilder.append("|");
            }
            if(keySet.contains("9f03")){
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("9f03")) +"|");
                amount2.append(getHexString(tlvDataDictionary.get("9f03")));
            }
             else{
               iccDataBuilder.append("|");
            }
            if(keySet.contains("9f33")){
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("9f33")) +"|");
                         }
             else{
                iccDataBuilder.append("|");
            }
            if(keySet.contains("84")){
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("84")) +"|");
                         }
            else{
                iccDataBuilder.append("|");
            }
            if(keySet.contains("9f08")){
               iccDataBuilder.append(getHexString(tlvDataDictionary.get("9f08")) +"|");
            }
            else{
               // An absent 9f08 is written as 0002.
               iccDataBuilder.append("0002"+"|");
            }
            if(keySet.contains("9f34")){
               iccDataBuilder.append(getHexString(tlvDataDictionary.get("9f34")) +"|");
            }
            else{
                iccDataBuilder.append("|");
            }
            if(keySet.contains("9f35")){
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("9f35")) +"|");
            }
            else{
               iccDataBuilder.append("|");
            }
            if(keySet.contains("9f1e")){
                // Each 'D' in the hex text becomes '0' and the character before it becomes '3';
                // for example "1D2" becomes "302". Only uppercase 'D' matches, so the result
                // depends on the case that Utility.toHexString produces.
                StringBuilder tag9F1E  = new StringBuilder(getHexString (tlvDataDictionary.get("9f1e")).toString());
                for(int i=0; i<tag9F1E.length(); i++) {
                    if(tag9F1E.charAt(i)=='D') {
                        if(i>0)
                            tag9F1E.setCharAt(i - 1, '3');
                        tag9F1E.setCharAt(i, '0');
                    }
                }

                iccDataBuilder.append(tag9F1E.toString() +"|");
                      
            }
            else{
               iccDataBuilder.append("|");
            }
            if(keySet.contains("9f53")){
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("9f53")) +"|");
            }
            else{
               // An absent 9f53 is written as 52.
               iccDataBuilder.append("52"+"|");
            }
            // Tag 84 is written a second time here, so it fills two positions.
            if(keySet.contains("84")){
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("84")) +"|");
            }
            else{
                iccDataBuilder.append("|");
            }
            if(keySet.contains("9f09")){
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("9f09")) +"|");
            }
            else{
               iccDataBuilder.append("|");
            }
            if(keySet.contains("9f41")){
               iccDataBuilder.append(getHexString(tlvDataDictionary.get("9f41")) +"|");
            }
             else{
               iccDataBuilder.append("|");
            }
            // Tag 9f34 also appears twice. This last field has no trailing '|' and is left out
            // entirely when the tag is absent, so the field count depends on whether it is
            // present.
            if(keySet.contains("9f34")){
                iccDataBuilder.append(getHexString(tlvDataDictionary.get("9f34")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iccDataBuilder.toString();
    }
    /**
     * The cast to byte[] throws ClassCastException for a Map or List value, which the caller
     * catches.
     */
    static String getHexString(Object o){
       return com.quavirex.poslib.commons.Utility.toHexString((byte[])o);
    }


}
