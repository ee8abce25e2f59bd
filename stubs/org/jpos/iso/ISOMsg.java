/*
 * Stand-in for jPOS (org.jpos.iso), which is AGPL and not used here: an ISO 8583 message whose
 * packing and unpacking are handed to j8583 through the GenericPackager's field definitions.
 */
package org.jpos.iso;

import com.solab.iso8583.IsoMessage;
import com.solab.iso8583.IsoValue;

import org.jpos.iso.packager.GenericPackager;

import java.util.Map;
import java.util.TreeMap;

public class ISOMsg {

    private GenericPackager packager;
    private String mti;
    private final Map<Integer, String> fields = new TreeMap<>();

    public void setPackager(GenericPackager packager) {
        this.packager = packager;
    }

    public void setMTI(String mti) {
        this.mti = mti;
    }

    public String getMTI() throws ISOException {
        return mti;
    }

    public void set(int field, String value) {
        fields.put(field, value);
    }

    public boolean hasField(int field) {
        return fields.containsKey(field);
    }

    public String getString(int field) {
        return fields.get(field);
    }

    public int getMaxField() {
        return fields.isEmpty() ? 0 : ((TreeMap<Integer, String>) fields).lastKey();
    }

    /**
     * The message as j8583 writes it in ASCII: MTI, hex bitmap, then each field in the type and
     * length that the packager gives it for this MTI.
     */
    public byte[] pack() throws ISOException {
        IsoMessage message = new IsoMessage();
        message.setType(Integer.parseInt(mti, 16));
        for (Map.Entry<Integer, String> field : fields.entrySet()) {
            message.setField(field.getKey(), packager.value(mti, field.getKey(), field.getValue()));
        }
        return message.writeData();
    }

    public int unpack(byte[] data) throws ISOException {
        IsoMessage message = packager.parse(data);
        mti = String.format("%04x", message.getType());
        fields.clear();
        for (int field = 2; field <= 128; field++) {
            if (message.hasField(field)) {
                IsoValue<Object> value = message.getField(field);
                fields.put(field, value.toString());
            }
        }
        return data.length;
    }
}
