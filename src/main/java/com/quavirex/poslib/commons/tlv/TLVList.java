package com.quavirex.poslib.commons.tlv;

import com.quavirex.poslib.commons.TLV;
import com.quavirex.poslib.commons.TLVParser;
import com.quavirex.poslib.commons.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A run of BER-TLV data objects.
 */
public class TLVList {

    private final List<TLV> tlvs;

    private TLVList(List<TLV> tlvs) {
        this.tlvs = tlvs;
    }

    public static TLVList fromBinary(byte[] data) {
        return new TLVList(TLVParser.parse(Utility.toHexString(data)));
    }

    /**
     * The objects whose tags (upper case hex, e.g. "9F26") are listed, in their order here.
     */
    public TLVList getTLVs(String[] tags) {
        List<String> wanted = Arrays.asList(tags);
        List<TLV> selected = new ArrayList<>();
        for (TLV tlv : tlvs) {
            if (wanted.contains(tlv.tag)) {
                selected.add(tlv);
            }
        }
        return new TLVList(selected);
    }

    /**
     * The objects encoded again, as upper case hex.
     */
    @Override
    public String toString() {
        StringBuilder hex = new StringBuilder();
        for (TLV tlv : tlvs) {
            int length = tlv.value.length() / 2;
            hex.append(tlv.tag).append(length > 0x7F ? "81" : "").append(String.format("%02X", length)).append(tlv.value);
        }
        return hex.toString();
    }
}
