/*
 * Implements Host for POSVAS by delegating key, parameter and call-home work to one
 * PosvasDeviceConfigurator, while each online transaction is handed to a request class chosen by
 * its type. The most recent transaction is kept so that rollBackTransaction can act on it, and the
 * same Context is passed to every request.
 */
package com.quavirex.poslib.ISO.POSVAS;

import android.content.Context;

import com.google.gson.Gson;

import com.quavirex.poslib.ISO.POSVAS.requests.PosvasBalanceInquiryTransaction;
import com.quavirex.poslib.ISO.POSVAS.requests.PosvasCashAdvanceTransaction;
import com.quavirex.poslib.ISO.POSVAS.requests.PosvasCashBackTransaction;
import com.quavirex.poslib.ISO.POSVAS.requests.PosvasDefaultTransaction;
import com.quavirex.poslib.ISO.POSVAS.requests.PosvasPurchaseTransaction;
import com.quavirex.poslib.ISO.POSVAS.requests.PosvasRefundTransaction;
import com.quavirex.poslib.ISO.POSVAS.requests.PosvasReversalTransaction;
import com.quavirex.poslib.ISO.common.IsoReversalTransactionData;
import com.quavirex.poslib.host.Host;
import com.quavirex.poslib.host.entities.ConfigData;
import com.quavirex.poslib.host.entities.ConnectionData;
import com.quavirex.poslib.host.entities.KeyHolder;
import com.quavirex.poslib.host.entities.TransactionResult;
import com.quavirex.poslib.utils.DeviceHealth;
import com.quavirex.poslib.utils.TransactionData;

public class PosvasHost implements Host {
    /**
     * Shared by all calls on this host, and its synchronized methods make the setup exchanges run
     * one at a time.
     */
    private PosvasDeviceConfigurator posvasDeviceConfigurator;
    private Context context;
    /**
     * Most recent transaction from initiateOnlineTransaction; replaced on each call and read by
     * rollBackTransaction.
     */
    private PosvasDefaultTransaction transaction;

    public PosvasHost(Context context) {
        this.posvasDeviceConfigurator = new PosvasDeviceConfigurator();
        this.context = context;
    }

    @Override
    public KeyHolder downloadTerminalKeys(ConnectionData connectionData) throws Exception {
        return posvasDeviceConfigurator.downloadTerminalKeys(context, connectionData);
    }

    @Override
    public ConfigData downloadTerminalParameters(ConnectionData connectionData, KeyHolder keys) throws Exception {
        return posvasDeviceConfigurator.downloadTerminalConfiguration(context, connectionData, keys);
    }

    /**
     * Builds the request object for the type and runs it at once; refund and reversal need
     * transactionData to be an IsoReversalTransactionData, or the cast throws ClassCastException.
     */
    @Override
    public TransactionResult initiateOnlineTransaction(
            TransactionType transactionType, ConnectionData connectionData, TransactionData transactionData
    ) {

        switch (transactionType) {
            case BALANCE_INQUIRY:
                transaction = new PosvasBalanceInquiryTransaction(context, connectionData, transactionData);
                break;
            case PURCHASE:
                transaction = new PosvasPurchaseTransaction(context, connectionData, transactionData);
                break;
            case PURCHASE_WITH_CASH_ADVANCE:
                transaction = new PosvasCashAdvanceTransaction(context, connectionData, transactionData);
                break;
            case PURCHASE_WITH_CASH_BACK:
                transaction = new PosvasCashBackTransaction(context, connectionData, transactionData);
                break;
            case REFUND:
                transaction = new PosvasRefundTransaction(
                        context,
                        connectionData,
                        (IsoReversalTransactionData) transactionData
                );
                break;
            case REVERSAL:
                transaction = new PosvasReversalTransaction(
                        context, connectionData, (IsoReversalTransactionData) transactionData
                );
                break;
        }

        return transaction.processOnlineTransaction();
    }

    @Override
    public Boolean callHome(ConnectionData connectionData, KeyHolder keyHolder, DeviceHealth.Health healthObject) {
        // The health snapshot goes to the host as Gson JSON of the DeviceHealth.Health class.
        String health = new Gson().toJson(healthObject, DeviceHealth.Health.class);
        try {
            return posvasDeviceConfigurator.downloadCallHomeResult(context, connectionData, keyHolder, health);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public TransactionResult rollBackTransaction() {
        // Rollback works only after initiateOnlineTransaction has stored a transaction in this
        // instance, and it acts on the latest one.
        if (transaction == null) throw new RuntimeException("No transaction found");
        return transaction.rollBack();
    }
}
