package com.quavirex.poslib.host;

import com.quavirex.poslib.host.entities.ConfigData;
import com.quavirex.poslib.host.entities.ConnectionData;
import com.quavirex.poslib.host.entities.KeyHolder;
import com.quavirex.poslib.host.entities.TransactionResult;
import com.quavirex.poslib.utils.DeviceHealth;
import com.quavirex.poslib.utils.TransactionData;

/**
 * The Host interface defines desired host behaviours and also acts as the
 * gateway of implementing concrete host.
 *
 * Each host should have a concrete implementation of this class
 */
public interface Host {

    /**
     * The KEY_BALANCE_* values are plain string keys for balance fields. Changing one changes the
     * key for every caller that uses the constant, but not for any caller that wrote the literal.
     */
    String KEY_BALANCE_ACCOUNT = "account";

    String KEY_BALANCE_ACCOUNT_BALANCE = "account balance";

    String KEY_BALANCE_AVAILABLE_BALANCE = "available balance";

    String KEY_BALANCE_ACCOUNT_TYPE = "account type";

    String KEY_BALANCE_CURRENCY_CODE = "currency code";

    String KEY_BALANCE_AMOUNT_TYPE = "amount type";

    String KEY_BALANCE_AMOUNT_SIGN = "amount sign";

    /**
     * Callers pass one of these to initiateOnlineTransaction. NONE is itself a valid constant, so
     * an implementation has to decide what to do when it receives it.
     */
    enum TransactionType {
        NONE, PURCHASE, PURCHASE_WITH_CASH_BACK, CASH_BACK_ONLY,
        REVERSAL, REFUND, AUTH_ONLY, BALANCE_INQUIRY, PIN_CHANGE,
        MINI_STATEMENT, FUND_TRANSFER, DEPOSIT, ROLLBACK, CASH_IN,
        CASH_OUT, PURCHASE_WITH_CASH_ADVANCE, PRE_AUTH, COMPLETION,
        BILL_PAYMENT, PREPAID, PAYMENT_VALIDATION, LINK_ACCOUNT_INQUIRY

    }

    /**
     * Called to download host cryptographic keys
     *
     * @param connectionData holds the host connection parameters
     * @return the downloaded keys as an instance of the class <code>KeyHolder</code>
     */
    KeyHolder downloadTerminalKeys(ConnectionData connectionData) throws Exception;

    /**
     * Called to download host configuration data
     *
     * @param connectionData holds the host connection parameters
     * @param keyHolder      contains cryptographic keys
     * @return the downloaded configuration as an instance of class <code>ConfigData</code>
     */
    ConfigData downloadTerminalParameters(ConnectionData connectionData,
                                          KeyHolder keyHolder) throws Exception;


    /**
     * This method serves as the gateway for all online transaction in a host
     *
     * @param connectionData holds the host connection parameters
     * @param transactiontype the type of transaction.
     *
     * @param transactionData transaction specific data.
     * @return The result of a transaction
     */
    TransactionResult initiateOnlineTransaction(TransactionType transactiontype,
                                                ConnectionData connectionData,
                                                TransactionData transactionData
    );


    /**
     * Performs a reversal transaction
     *
     * @return information about the reversal transaction
     */
    TransactionResult rollBackTransaction();

    /**
     * Sends device health status information to the host
     *
     * @param connectionData holds the host connection parameters
     * @param keyHolder contains cryptographic keys
     * @param health the health data of device
     * @return true if the device health was reported successfully
     */
    Boolean callHome(
            ConnectionData connectionData,
            KeyHolder keyHolder,
            DeviceHealth.Health health
    );
}
