/*
 * Stand-in for jPOS (org.jpos.iso), which is AGPL and not used here: reads the field definitions
 * (j8583's configuration format, one parse guide per message type) and lets j8583 do the parsing.
 */
package org.jpos.iso.packager;

import com.solab.iso8583.IsoMessage;
import com.solab.iso8583.IsoType;
import com.solab.iso8583.IsoValue;
import com.solab.iso8583.MessageFactory;
import com.solab.iso8583.parse.ConfigParser;
import com.solab.iso8583.parse.FieldParseInfo;

import org.jpos.iso.ISOException;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class GenericPackager {

    private final Factory factory = new Factory();

    public GenericPackager(InputStream definitions) throws ISOException {
        try {
            ConfigParser.configureFromReader(factory, new InputStreamReader(definitions, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new ISOException("Cannot read the field definitions", e);
        }
    }

    /**
     * The value of a field in the type and length the definitions give it for this MTI.
     */
    public IsoValue<String> value(String mti, int field, String value) throws ISOException {
        Map<Integer, FieldParseInfo> guide = factory.guide(Integer.parseInt(mti, 16));
        FieldParseInfo info = guide == null ? null : guide.get(field);
        if (info == null) {
            throw new ISOException("Field " + field + " is not defined for " + mti, null);
        }
        IsoType type = info.getType();
        return type.needsLength() ? new IsoValue<>(type, value, info.getLength()) : new IsoValue<>(type, value);
    }

    public IsoMessage parse(byte[] data) throws ISOException {
        try {
            return factory.parseMessage(data, 0);
        } catch (Exception e) {
            throw new ISOException("Cannot unpack the message", e);
        }
    }

    private static class Factory extends MessageFactory<IsoMessage> {
        Map<Integer, FieldParseInfo> guide(int type) {
            return parseMap.get(type);
        }
    }
}
