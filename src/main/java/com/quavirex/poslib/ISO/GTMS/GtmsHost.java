/*
 * Acts as the GTMS implementation of Host. Key downloads, parameter downloads and the call-home
 * check are handed to one GtmsDeviceConfigurator. Each online transaction is built as the
 * GtmsDefaultTransaction subclass that matches its type. The most recently created transaction is
 * kept in a field so that rollBackTransaction can act on it. Rollback therefore has to follow
 * initiateOnlineTransaction on the same GtmsHost instance. The Context given to the constructor is
 * passed into every configurator and transaction call.
 */
package com.quavirex.poslib.ISO.GTMS;

import android.content.Context;

import com.google.gson.Gson;
import com.quavirex.poslib.ISO.GTMS.requests.GtmsBalanceInquiryTransaction;
import com.quavirex.poslib.ISO.GTMS.requests.GtmsCashAdvanceTransaction;
import com.quavirex.poslib.ISO.GTMS.requests.GtmsCashBackTransaction;
import com.quavirex.poslib.ISO.GTMS.requests.GtmsDefaultTransaction;
import com.quavirex.poslib.ISO.GTMS.requests.GtmsPurchaseTransaction;
import com.quavirex.poslib.ISO.GTMS.requests.GtmsRefundTransaction;
import com.quavirex.poslib.ISO.GTMS.requests.GtmsReversalTransaction;
import com.quavirex.poslib.ISO.common.IsoReversalTransactionData;
import com.quavirex.poslib.host.Host;
import com.quavirex.poslib.host.entities.ConfigData;
import com.quavirex.poslib.host.entities.ConnectionData;
import com.quavirex.poslib.host.entities.KeyHolder;
import com.quavirex.poslib.host.entities.TransactionResult;
import com.quavirex.poslib.utils.DeviceHealth;
import com.quavirex.poslib.utils.TransactionData;

public class GtmsHost implements Host {
    /**
     * Holds the transaction from the latest initiateOnlineTransaction call. It is replaced on each
     * call and read by rollBackTransaction.
     */
    private GtmsDefaultTransaction transaction;
    private GtmsDeviceConfigurator gtmsDeviceConfigurator = new GtmsDeviceConfigurator();

    private Context context;

    public GtmsHost(Context context) {
        this.context = context;
    }

    @Override
    public KeyHolder downloadTerminalKeys(ConnectionData connectionData)
            throws Exception {
        return gtmsDeviceConfigurator.downloadTerminalKeys(context, connectionData);
    }

    @Override
    public ConfigData downloadTerminalParameters(ConnectionData connectionData, KeyHolder keys)
            throws Exception {
        return gtmsDeviceConfigurator.downloadTerminalConfiguration(context, connectionData, keys);
    }

    @Override
    public TransactionResult initiateOnlineTransaction(Host.TransactionType transactionType, ConnectionData connectionData, TransactionData transactionData) {

        // Each case builds a fresh request object, so nothing carries over from a previous
        // transaction's field values.
        switch (transactionType) {
            case PURCHASE:
                transaction = new GtmsPurchaseTransaction(context, connectionData, transactionData);
                break;
            case PURCHASE_WITH_CASH_ADVANCE:
                transaction = new GtmsCashAdvanceTransaction(context, connectionData, transactionData);
                break;
            case PURCHASE_WITH_CASH_BACK:
                transaction = new GtmsCashBackTransaction(context, connectionData, transactionData);
                break;
            case REFUND:
                // Refund and reversal need the original transaction's data, so the caller must
                // pass an IsoReversalTransactionData here; any other TransactionData fails the
                // cast with a ClassCastException.
                transaction = new GtmsRefundTransaction(context, connectionData, (IsoReversalTransactionData) transactionData);
                break;
            case BALANCE_INQUIRY:
                transaction = new GtmsBalanceInquiryTransaction(context, connectionData, transactionData);
                break;
            case REVERSAL:
                transaction = new GtmsReversalTransaction(context, connectionData, (IsoReversalTransactionData) transactionData);
                break;
        }

        return transaction.processOnlineTransaction();
    }

    @Override
    public Boolean callHome(ConnectionData connectionData, KeyHolder keyHolder, DeviceHealth.Health healthObject) {

        // The health snapshot is serialised to a JSON string with Gson and sent to the host in
        // that form.
        String health = new Gson().toJson(healthObject, DeviceHealth.Health.class);

        Boolean b;

        try {

            b = gtmsDeviceConfigurator.downloadCallHomeResult(context, connectionData, keyHolder, health);

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the download is printed and reported as false instead of being
            // thrown, so callers only see a success flag.
            b = false;
        }

        return b;
    }

    @Override
    public TransactionResult rollBackTransaction() {
        // Rollback is only possible after initiateOnlineTransaction has created a transaction on
        // this instance.
        if (transaction == null) {
            throw new RuntimeException("No transaction found");
        }
        return transaction.rollBack();
    }

}
