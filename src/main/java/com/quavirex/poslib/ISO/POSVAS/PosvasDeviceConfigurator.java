/*
 * Runs the terminal setup exchanges with the host: a key download made of three ISO requests, a
 * parameter download and a call-home report. Each exchange follows one path: an
 * IsoParameterBuilder call fills an IsoParameter, the IsoAdapter turns it into an ISOMsg and then
 * bytes, IsoTransactionExecutor sends them and returns the reply as a string, and the adapter
 * parses that back into an ISOMsg whose field 39 must be "00". The parameter and call-home
 * requests need the keys from the first download, because their packed text is hashed with the
 * session key and the hash is sent after it. The four protected fields are overwritten by every
 * exchange, so the public entry points are synchronized, and each of them sets isoAdapter before
 * any helper uses it.
 */
package com.quavirex.poslib.ISO.POSVAS;

import android.content.Context;

import com.quavirex.poslib.ISO.common.Constants;
import com.quavirex.poslib.ISO.common.IsoAdapter;
import com.quavirex.poslib.ISO.common.IsoConfigData;
import com.quavirex.poslib.ISO.common.IsoParameter;
import com.quavirex.poslib.ISO.common.IsoParameterBuilder;
import com.quavirex.poslib.ISO.common.IsoTransactionExecutor;
import com.quavirex.poslib.host.entities.ConfigData;
import com.quavirex.poslib.host.entities.ConnectionData;
import com.quavirex.poslib.host.entities.KeyHolder;

import org.jpos.iso.ISOMsg;

public class PosvasDeviceConfigurator {

    /**
     * Working state of the current exchange, shared by all methods and replaced on every call, so
     * it means nothing between calls.
     */
    protected IsoParameter isoParameter;
    protected IsoAdapter isoAdapter;
    protected ISOMsg isoMsg;
    protected byte[] isoMsgByteArray;

    /**
     * Requests the keys in Request declaration order (MASTER_KEY, SESSION_KEY, TERMINAL_PIN), each
     * using the next sequence number from connectionData, and stops at the first reply whose field
     * 39 is not "00" with an exception carrying the text that Constants maps that code to.
     */
    public synchronized KeyHolder downloadTerminalKeys(Context context, ConnectionData connectionData) throws Exception {
        isoAdapter = new IsoAdapter(context);
        String sessionKey = "", pinKey = "", masterKey = "";

        for (Request request : Request.values()) {
            isoMsg = executeRequest(context, request, connectionData);
            String responseCode = isoMsg.getString(39);
            if (!responseCode.equals("00")) throw new Exception(Constants.getResponseMessageFromCode(responseCode));

            switch (request) {
                case MASTER_KEY:
                    // Each key arrives in field 53 of its own reply.
                    masterKey = isoMsg.getString(53);
                    break;
                case TERMINAL_PIN:
                    pinKey = isoMsg.getString(53);
                    break;
                case SESSION_KEY:
                    sessionKey = isoMsg.getString(53);
                    break;
            }
        }

        // Only the first 32 characters of field 53 are kept, and a shorter value makes substring
        // throw StringIndexOutOfBoundsException, so the method fails instead of returning a
        // partial key.
        masterKey = masterKey.substring(0, 32);
        pinKey = pinKey.substring(0, 32);
        sessionKey = sessionKey.substring(0, 32);

        // KeyHolder takes the master, session and PIN keys in that order, which differs from the
        // order in which they were requested.
        return new KeyHolder(masterKey, sessionKey, pinKey);
    }

    /**
     * Relies on isoAdapter having been set by the calling method; the switch picks the builder for
     * the requested key, and every branch uses up one sequence number.
     */
    protected synchronized ISOMsg executeRequest(Context context, Request request, ConnectionData connectionData) throws Exception {

        switch (request) {
            case MASTER_KEY:
                isoParameter = IsoParameterBuilder.buildMasterKeyParameters(connectionData.getTerminalID(), String.valueOf(connectionData.getAndIncrementSequenceNumber()));
                break;
            case TERMINAL_PIN:
                isoParameter = IsoParameterBuilder.buildPinKeyParameters(connectionData.getTerminalID(), String.valueOf(connectionData.getAndIncrementSequenceNumber()));
                break;
            case SESSION_KEY:
                isoParameter = IsoParameterBuilder.buildSessionKeyParameters(connectionData.getTerminalID(), String.valueOf(connectionData.getAndIncrementSequenceNumber()));
                break;
        }

        isoMsg = isoAdapter.buildISOMessage(isoParameter);
        isoMsgByteArray = isoAdapter.prepareByteStream(isoMsg);
        String response = IsoTransactionExecutor.execute(context, isoMsgByteArray, connectionData);
        return isoAdapter.processISOBitStream(response);
    }

    public synchronized ConfigData downloadTerminalConfiguration(Context context, ConnectionData connectionData, KeyHolder keyHolder) throws Exception {
        isoAdapter = new IsoAdapter(context);
        ConfigData configData = new IsoConfigData();

        isoMsg = executeTerminalParameterDownloadRequest(context, connectionData, keyHolder);
        String parameterDownloadResponse = IsoAdapter.getResponseDataFromIndex(isoMsg, 39);
        Constants.getResponseMessageFromCode(parameterDownloadResponse);

        // Unlike the key download, the exception message here is the raw response code rather than
        // its mapped text.
        if (!parameterDownloadResponse.equals("00"))
            throw new Exception(parameterDownloadResponse);
        // Each five-character code selects one entry in the field 62 payload;
        // Constants.getDownloadParameterManagementData extracts it, and the value is stored under
        // the same code in the IsoConfigData.
        String[] responseDataCodes = {"07001", "03015", "06003", "02014", "05003", "08004", "52040", "04002"};

        String responseString = IsoAdapter.getResponseDataFromIndex(isoMsg, 62);
        for (String dataCode : responseDataCodes) {
            String data = Constants.getDownloadParameterManagementData(dataCode, responseString);
            configData.storeConfigData(dataCode, data);
        }

        return configData;
    }

    /**
     * Returns true only when field 39 is "00"; a rejected code or any send or key failure leaves
     * as an exception.
     */
    public synchronized boolean downloadCallHomeResult(Context context, ConnectionData connectionData, KeyHolder keyHolder, String health) throws Exception {
        isoAdapter = new IsoAdapter(context);
        isoMsg = executeCallHomeRequest(context, connectionData, keyHolder, health);
        String parameterDownloadResponse = IsoAdapter.getResponseDataFromIndex(isoMsg, 39);
        Constants.getResponseMessageFromCode(parameterDownloadResponse);
        if (!parameterDownloadResponse.equals("00"))
            throw new Exception(parameterDownloadResponse);
        return true;
    }


    /**
     * Hook for unwrapping the stored master key, so subclasses can change how both signed requests
     * obtain it.
     */
    protected String decryptMasterKey(String encryptedMasterKey, boolean isTestPlatform) {
        return PosvasKeyProcessor.getMasterKey(encryptedMasterKey, isTestPlatform);
    }

    /**
     * Not synchronized itself; it is called from downloadTerminalConfiguration, which holds the
     * lock and has already set isoAdapter.
     */
    protected ISOMsg executeTerminalParameterDownloadRequest(Context context, ConnectionData connectionData, KeyHolder keyHolder) throws Exception {
        isoParameter = IsoParameterBuilder.buildTerminalParameterDownloadParameters(
                connectionData.getTerminalID(),
                String.valueOf(connectionData.getAndIncrementSequenceNumber()),
                "01009233542415"
        );
        String masterKey = decryptMasterKey(keyHolder.getMasterKey(), keyHolder.isTestPlatform());
        // The session key in KeyHolder is stored encrypted under the master key, so the master key
        // has to be decrypted first.
        String sessionKey = PosvasKeyProcessor.decryptKey(keyHolder.getSessionKey(), masterKey);
        ISOMsg isoMsge = isoAdapter.buildISOMessage(isoParameter);
        // The packed message is turned into text and trimmed before hashing, so the hash covers
        // exactly the characters sent ahead of it.
        String isoMessage = new String(isoMsge.pack()).trim();
        String hash = PosvasKeyProcessor.hashMessage(isoMessage, sessionKey);
        // The hash is appended after the message text, and the joined string is framed by the
        // static byte-array overload of prepareByteStream.
        isoMsgByteArray = IsoAdapter.prepareByteStream((isoMessage + hash).getBytes("UTF-8"));
        String response = IsoTransactionExecutor.execute(context, isoMsgByteArray, connectionData);
        return isoAdapter.processISOBitStream(response);
    }

    /**
     * Same signing and sending steps as the parameter download, with the health JSON passed to the
     * builder in place of the fixed value.
     */
    protected ISOMsg executeCallHomeRequest(Context context, ConnectionData connectionData, KeyHolder keyHolder, String health) throws Exception {
        isoParameter = IsoParameterBuilder.buildCallHome(
                connectionData.getTerminalID(),
                String.valueOf(connectionData.getAndIncrementSequenceNumber()),
                health
        );
        String masterKey = decryptMasterKey(keyHolder.getMasterKey(), keyHolder.isTestPlatform());
        String sessionKey = PosvasKeyProcessor.decryptKey(keyHolder.getSessionKey(), masterKey);
        ISOMsg isoMsge = isoAdapter.buildISOMessage(isoParameter);
        String isoMessage = new String(isoMsge.pack()).trim();
        String hash = PosvasKeyProcessor.hashMessage(isoMessage, sessionKey);
        isoMsgByteArray = IsoAdapter.prepareByteStream((isoMessage + hash).getBytes("UTF-8"));
        String response = IsoTransactionExecutor.execute(context, isoMsgByteArray, connectionData);
        return isoAdapter.processISOBitStream(response);
    }

    /**
     * Declaration order sets the order in which downloadTerminalKeys sends its key requests.
     */
    private enum Request {
        MASTER_KEY, SESSION_KEY, TERMINAL_PIN
    }
}
