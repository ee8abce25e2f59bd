package com.quavirex.poslib.TAMS.requests;

import android.content.Context;

import com.quavirex.poslib.TAMS.TamsConfigData;
import com.quavirex.poslib.TAMS.tams.TerminalOperations;
import com.quavirex.poslib.commons.Utility;
import com.quavirex.poslib.host.entities.ConfigData;
import com.quavirex.poslib.host.entities.ConnectionData;
import com.quavirex.poslib.host.entities.KeyHolder;
import com.quavirex.poslib.utils.Utilities;

public class DeviceConfigurator {

    /**
     * Download Terminal Keys
     * This method gets the master key from the host. It then
     * downloads the session keys and bdk and returns them in a key holder
     *
     * @param connectionData the connection Data
     * @return A key holder object
     * @throws Exception if the download fails
     */
    public synchronized KeyHolder downloadTerminalKeys(ConnectionData connectionData) throws Exception {

        String masterKey = TerminalOperations.getMasterKey(connectionData);

        String[] sessionKeys = TerminalOperations.getSessionKeys(connectionData);

        String track2Key = sessionKeys[0];
        String sessionKey = sessionKeys[1];
        String bdk = sessionKeys[2];

        String pinKey = Utility.xorHexString("", "");

        KeyHolder keyHolder = new KeyHolder(masterKey, sessionKey, pinKey, track2Key);
        keyHolder.setBDK(bdk);
        return keyHolder;
    }

    /**
     * Terminal Configuration
     *
     * @param context        the App Context
     * @param connectionData the connection data
     * @param keyHolder      the key holder
     * @return the terminal configuration
     * @throws Exception Exception
     */
    public synchronized ConfigData downloadTerminalConfiguration(Context context, ConnectionData connectionData, KeyHolder keyHolder) throws Exception {
        String[] sessionKeys = TerminalOperations.decryptSessionKeys(connectionData.getTerminalID(), keyHolder.getTamsKeyHolder());
        String clearSessionKey = sessionKeys[1];
        String deviceIdentifier = Utilities.getDeviceIdentifier(context);

        ConfigData configData = TerminalOperations.getTerminalParameters(connectionData, deviceIdentifier, clearSessionKey);
        return configData;
    }

    /**
     * Run the online end of day for the given batch number
     *
     * @return the batch number returned by the host
     * @throws Exception if the request fails
     */
    public synchronized String runOnlineEOD(ConnectionData connectionData, KeyHolder keyHolder, String terminalBatchNumber) throws Exception {
        String[] sessionKeys = TerminalOperations.decryptSessionKeys(connectionData.getTerminalID(), keyHolder.getTamsKeyHolder());
        String clearSessionKey = sessionKeys[1];

        String batchNumber =
                TerminalOperations.performEFTTotals(connectionData, terminalBatchNumber, clearSessionKey);
        return batchNumber;
    }

    public synchronized ConfigData downloadConfigurationAndRunEOD(Context context, ConnectionData connectionData, KeyHolder keyHolder) throws Exception {
        ConfigData configData = downloadTerminalConfiguration(context, connectionData, keyHolder);

        // Run EOD
        String batchNumber = runOnlineEOD(connectionData, keyHolder, "");

        configData.storeConfigData(TamsConfigData.BATCH_NUMBER, batchNumber);

        return configData;
    }
}
