package com.quavirex.poslib.host;

import com.quavirex.poslib.host.entities.ConfigData;
import com.quavirex.poslib.host.entities.ConnectionData;
import com.quavirex.poslib.host.entities.KeyHolder;
import com.quavirex.poslib.host.entities.TransactionResult;
import com.quavirex.poslib.utils.DeviceHealth;
import com.quavirex.poslib.utils.TransactionData;

import io.reactivex.Single;

import java.util.concurrent.Callable;

/**
 * This class provides asynchronous interactions between the host
 * and the client
 */
public class HostInteractor {

    /**
     * Reassigned by every getInstance call. The Singles read this field only when they run, not
     * when they are created.
     */
    private Host host;

    /**
     * Created eagerly, so the whole process shares one instance.
     */
    private static HostInteractor ourInstance = new HostInteractor();

    private HostInteractor() {
    }

    /**
     * Each call replaces the host for every holder of the instance. A Single created before a
     * later getInstance call but subscribed after it will use the newer host.
     */
    public static HostInteractor getInstance(Host host) {
        ourInstance.host = host;
        return ourInstance;
    }

    /**
     * Obtain the host's cryptographic keys
     * @param connectionData holds the host connection parameters
     */
    public Single<KeyHolder> getKeyHolder(final ConnectionData connectionData) {
        // fromCallable defers the download until subscription. Nothing runs if nobody subscribes,
        // and each subscription downloads again. A thrown exception, or a null result that a
        // Single cannot emit, reaches the subscriber as onError.
        return Single.fromCallable(new Callable<KeyHolder>() {
            @Override
            public KeyHolder call() throws Exception {
                return host.downloadTerminalKeys(connectionData);
            }
        });
    }


    /**
     *Obtain the host's configuration data
     *
     * @param connectionData holds the host connection parameters
     * @return a valid instance of class <code>ConfigData</code>
     */
    public Single<ConfigData> getConfigData(final ConnectionData connectionData,
                                            final KeyHolder keyHolder)
    {
        return Single.fromCallable(new Callable<ConfigData>() {
            @Override
            public ConfigData call() throws Exception {
                return  host.downloadTerminalParameters(connectionData, keyHolder);
            }
        });
    }


    /***
     * Performs a transaction of a given type
     *
     * @param transactionType Indicates the type of transaction to perform
     */
    public Single<TransactionResult> getTransactionResult(
            final Host.TransactionType transactionType,
            final ConnectionData connectionData,
            final TransactionData transactionData)
    {

        return Single.fromCallable(new Callable<TransactionResult>() {
            @Override
            public TransactionResult call() throws Exception {
                return host.initiateOnlineTransaction(transactionType,
                        connectionData, transactionData);
            }
        });
    }

    /**
     * Performs a reversal transaction
     */
    public Single<TransactionResult> rollBackTransaction() {

        // No arguments are passed, so which transaction gets reversed is decided entirely by the
        // Host.
        return Single.fromCallable(new Callable<TransactionResult>() {
            @Override
            public TransactionResult call() throws Exception {
                return host.rollBackTransaction();
            }
        });
    }

    /**
     * Posts device health data to the host
     */
    public Single<Boolean> callHome(
            final ConnectionData connectionData,
            final KeyHolder keyHolder,
            final DeviceHealth.Health health)
    {

        return Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
              // A null from the host becomes an error here, not a false result.
              return   host.callHome(connectionData, keyHolder, health);
            }
        });
    }
}
