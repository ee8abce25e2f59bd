package com.quavirex.poslib.ISO.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.quavirex.poslib.commons.TripleDES;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;

import org.jpos.iso.ISOException;
import org.jpos.iso.ISOMsg;
import org.jpos.iso.packager.GenericPackager;

/**
 * This class is used to manipulate ISO messages.
 */
public class IsoAdapter {

    /**
     * This asset holds the packager field definitions. It is opened again for every message built
     * or unpacked.
     */
    private final static String DE_LIST_FILE = "basic.xml";

    public IsoAdapter(Context context) {
        this.context = context;
    }



    private Context context;
    AssetManager assetMgr;

    /**
     * Prefixes the ISO message data with its length as four hex digits and
     * converts the result to bytes.
     *
     * @param msg Binary data to process
     * @return The length-prefixed message as bytes
     */
    public static byte[] prepareByteStream(byte[] msg) throws ISOException {
        // The length counts characters of the decoded string, not raw bytes. It equals msg.length
        // only when each byte decodes to exactly one char.
        String content = new String(msg);
        int x = content.length();
        // x written in hex. For example, 300 characters gives "12c".
        String headerLength = Integer.toHexString(x);
        // Zero-pads to four digits, so "12c" becomes "012c". The padding never truncates, so
        // lengths above 0xFFFF produce more than four digits.
        headerLength = String.format("%4s", headerLength).replace(' ', '0');
        String contentHex = "";
        for (int i = 0; i < content.length(); i++) {
            // each character becomes two hex digits
            if (content.charAt(i) > 15) {
                contentHex = contentHex + Integer.toHexString(content.charAt(i));
            } else {
                contentHex = contentHex + "0" + Integer.toHexString(content.charAt(i));
            }
        }
        String completeMessage = headerLength + contentHex;
        // The result is a two-byte big-endian length header followed by the message bytes.
        return TripleDES.hexToByte(completeMessage.trim().toUpperCase());
    }

    //logs the MTI and every field set in the message
    public static void logISOMsg(ISOMsg msg) {
        Log.d("Universal Library", "----ISO MESSAGE-----");
        try {
            Log.d("Universal Library", " MTI : " + msg.getMTI());
            // Starts at field 1 because the MTI is logged separately above.
            for (int i = 1; i <= msg.getMaxField(); i++) {
                if (msg.hasField(i)) {
                    Log.d("Universal Library", "    Field-" + i + " : " + loggableFieldValue(i, msg.getString(i)));
                }
            }
        } catch (ISOException e) {
            e.printStackTrace();
        } finally {
            Log.d("Universal Library", "--------------------");
        }
    }

    //cardholder data (PAN, expiry, track 2, PIN block) is masked in the log output
    private static String loggableFieldValue(int field, String value) {
        // A null value is passed through unmasked.
        if (value == null) {
            return null;
        }
        switch (field) {
            case 2:
                // Only the last four PAN digits are shown, so "1234567890123456" becomes
                // "****3456". A PAN of four or fewer characters is fully masked.
                return value.length() > 4 ? "****" + value.substring(value.length() - 4) : "****";
            case 14:
            case 35:
            case 52:
                return "****";
            default:
                return value;
        }
    }

    /**
     * Unlike logISOMsg, this prints every field value unmasked.
     */
    public static String ISOMsgToString(ISOMsg msg) {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("MTI: ").append(msg.getMTI()).append("\n");
            for (int i = 1; i <= msg.getMaxField(); i++) {
                if (msg.hasField(i)) {
                    sb.append("Field-" + i + ": ").append(msg.getString(i)).append("\n");
                }
            }
        } catch (ISOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static String getResponseDataFromIndex(ISOMsg isoMsg, int index) {
        return isoMsg.getString(index);
    }


    /**
     * This method returns an instance of ISOMsg. This instance can be used to create an ISO message to be sent over the network .
     *
     * @return An ISOMessage to be sent over the network.
     */
    public ISOMsg getISOMsgInstance() throws Exception {
        ISOMsg isoMsg = new ISOMsg();
        assetMgr = context.getAssets();
        try (InputStream is = assetMgr.open(DE_LIST_FILE)) {
            isoMsg.setPackager(new GenericPackager(is));
        }
        return isoMsg;
    }

    public ISOMsg processISOBitStream(String data) {
        // Unpacking starts at the first '0' character. If the string has no '0', indexOf returns
        // -1 and substring throws StringIndexOutOfBoundsException.
        return messageUnpacker(data.substring(data.indexOf("0"))); //starts with 0 mti position or length can have charcater 0
    }

    public ISOMsg messageUnpacker(String data) {


        // UTF-8 encoding turns any non-ASCII character into several bytes, which shifts the field
        // offsets.
        byte[] dataByteArray = data.getBytes(Charset.forName("UTF-8"));

        ISOMsg isoMsg = new ISOMsg();
        assetMgr = context.getAssets();
        try (InputStream is = assetMgr.open(DE_LIST_FILE)) {
            isoMsg.setPackager(new GenericPackager(is));
            isoMsg.unpack(dataByteArray);
            logISOMsg(isoMsg);

            return isoMsg;
        } catch (Exception e) {
            e.printStackTrace();
            // Packager and unpack failures reach callers as an unchecked RuntimeException.
            throw new RuntimeException(e);
        }


    }

    /**
     * This method prepares the ISO message for transmission over the network.
     *
     * @param msg This is the ISOMessage that will be sent over the network.
     * @return A byte array representing the  ISO data.
     * @throws ISOException                 If appropriate fields are not set in the ISO packet according to the format specified in basic.xml
     * @throws UnsupportedEncodingException If the character encoding used is not supported
     */
    public byte[] prepareByteStream(ISOMsg msg) throws ISOException, UnsupportedEncodingException {

        // The message is packed first, then its packed bytes are length-prefixed.
        byte[] isoStream = msg.pack();

        return prepareByteStream(isoStream);
    }

    /**
     * This method constructs an ISOMessage using the request parameters and returns
     * the ISOMessage.
     *
     * @param isoParameter a map of the parameters used to build the ISO message.
     * @return an ISO message encapsulated in ISOMsg
     * @throws IndexOutOfBoundsException If the request contains a DE that is not supported.
     * @throws Exception                 For any other error
     */
    public ISOMsg buildISOMessage(IsoParameter isoParameter) throws Exception {
        ISOMsg isoMsg = new ISOMsg();
        assetMgr = context.getAssets();

        try (InputStream is = assetMgr.open(DE_LIST_FILE)) {
            isoMsg.setPackager(new GenericPackager(is));
        }
        for (Map.Entry<Integer,String> entry: isoParameter.getAll().entrySet()){
            int position = entry.getKey();
            // Only the upper bound is checked here. Negative keys are passed on to the ISOMsg.
            if (position >= 129)//throw exception if the bitmap>bit128
                throw new IndexOutOfBoundsException();

            switch (position) {
                // Key 0 sets the MTI. Every other key sets the field of that number, so map
                // iteration order does not affect the result.
                case 0://MTI
                    isoMsg.setMTI(entry.getValue());
                    break;
                //DE sets accordingly
                default:
                    isoMsg.set(position, entry.getValue());
            }
        }

        return isoMsg;
    }

}
