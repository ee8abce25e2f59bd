package com.quavirex.poslib.TAMS;

import android.content.Context;

import com.quavirex.poslib.TAMS.requests.DeviceConfigurator;
import com.quavirex.poslib.TAMS.requests.TransactionProcessor;
import com.quavirex.poslib.TAMS.tams.Transaction;
import com.quavirex.poslib.host.Host;
import com.quavirex.poslib.host.entities.ConfigData;
import com.quavirex.poslib.host.entities.ConnectionData;
import com.quavirex.poslib.host.entities.KeyHolder;
import com.quavirex.poslib.host.entities.TransactionResult;
import com.quavirex.poslib.utils.DeviceHealth;
import com.quavirex.poslib.utils.TransactionData;

public class TamsHost implements Host {

    private static String PREF = "tams_prefs";
    private static String SEQUENCE_NUMBER = "sequence_no";
    private DeviceConfigurator deviceConfigurator = new DeviceConfigurator();
    private Context context;
    private TransactionProcessor transactionProcessor;

    public TamsHost(Context context) {
        this.context = context;
    }

    /**
     * A function to download terminal keys
     *
     * @param connectionData the connection data
     * @return The downloaded keys
     * @throws Exception if the download fails
     */
    @Override
    public KeyHolder downloadTerminalKeys(ConnectionData connectionData) throws Exception {
        return deviceConfigurator.downloadTerminalKeys(connectionData);
    }

    /**
     * Download Terminal Parameters
     *
     * @param connectionData the connection data
     * @param keyHolder      The key holder used for the transaction
     * @return the config data
     * @throws Exception  exception
     */
    @Override
    public ConfigData downloadTerminalParameters(ConnectionData connectionData, KeyHolder keyHolder) throws Exception {
        resetSequenceNumber(); // reset the sequence number to 1
        return deviceConfigurator.downloadConfigurationAndRunEOD(context, connectionData, keyHolder);
    }

    public int runEOD(ConnectionData connectionData, KeyHolder keyHolder, int batchNumber) throws Exception {
        resetSequenceNumber();
        return Integer.parseInt(deviceConfigurator.runOnlineEOD(connectionData, keyHolder, "" + batchNumber));
    }

    /**
     * Initiate an online transaction
     *
     * @param transactionType the type of the transaction
     * @param connectionData  the connection data
     * @param transactionData transaction data
     * @return the result of the transaction
     */
    @Override
    public TransactionResult initiateOnlineTransaction(TransactionType transactionType, ConnectionData connectionData, TransactionData transactionData) {
        TransactionType tamsTransactionType = TransactionType.NONE;
        switch (transactionType) {
            case BALANCE_INQUIRY:
                tamsTransactionType = TransactionType.BALANCE_INQUIRY;
                break;
            case PURCHASE:
                tamsTransactionType = TransactionType.PURCHASE;
                break;
            case PURCHASE_WITH_CASH_ADVANCE:
                tamsTransactionType = TransactionType.PURCHASE;
                break;
            case PURCHASE_WITH_CASH_BACK:
                tamsTransactionType = TransactionType.PURCHASE_WITH_CASH_BACK;
                break;
            case REFUND:
                tamsTransactionType = TransactionType.REFUND;
                break;
            case REVERSAL:
                tamsTransactionType = TransactionType.REVERSAL;
                break;
            default:
                //do not support
                break;
        }

        int sequenceNumber = getAndUpdateSequenceNumber();
        Transaction transaction = new Transaction(sequenceNumber, tamsTransactionType, transactionData);
        transactionProcessor = new TransactionProcessor(connectionData, transactionData.getKeyHolder(), transaction);

        TransactionResult result = transactionProcessor.processTransaction();
        int returnedSeqNumber = Integer.parseInt(result.STAN);
        if (returnedSeqNumber > sequenceNumber) {
            returnedSeqNumber = returnedSeqNumber + 1;
            saveSequenceNumber(returnedSeqNumber);
        }
        return result;
    }

    /**
     * Call home is not supported for TAMS
     *
     * @param connectionData the connection data
     * @param keyHolder      the key holder used for the transaction
     * @param health         the device health
     * @return the result
     */
    @Override
    public Boolean callHome(ConnectionData connectionData, KeyHolder keyHolder, DeviceHealth.Health health) {
        return null;
    }

    @Override
    public TransactionResult rollBackTransaction() {
        if (transactionProcessor == null) {
            throw new RuntimeException("No transaction found");
        }
        TransactionResult result = transactionProcessor.rollBack();
        return result;
    }

    public void resetSequenceNumber() {
        saveSequenceNumber(1);
    }

    private void saveSequenceNumber(int sequenceNumber) {
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
                .edit()
                .putInt(SEQUENCE_NUMBER, sequenceNumber)
                .apply();
    }

    /**
     * This function gets the sequence number from the shared preferences. It increments the
     * returned value and resaves it.
     *
     * @return the sequence number
     */
    public int getAndUpdateSequenceNumber() {
        int sequenceNo = context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getInt(SEQUENCE_NUMBER, 1);
        int nextSequenceNo = sequenceNo + 1;
        saveSequenceNumber(nextSequenceNo);
        return sequenceNo;
    }
}
