/*
 * Base for the card transaction handlers. It holds the lifecycle owner, database, host and EMV
 * interactors, and connection data it is given. It also reads the terminal's config and keys so
 * subclasses can build their host requests. Each subclass supplies getTransactionResult.
 */
package com.quavirex.androidlite.payments_menu.handlers;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;

import com.quavirex.poslib.deviceinterface.interactors.EmvInteractor;
import com.quavirex.poslib.host.HostInteractor;
import com.quavirex.poslib.host.dao.PosLibDatabase;
import com.quavirex.poslib.host.entities.ConfigData;
import com.quavirex.poslib.host.entities.ConnectionData;
import com.quavirex.poslib.host.entities.KeyHolder;
import com.quavirex.poslib.host.entities.TransactionResult;

/**
 * A card transaction: the card read on the reader, then the host's answer, with the terminal's
 * stored parameters and keys.
 */
public abstract class BaseHandler {

    protected final LifecycleOwner owner;
    protected final PosLibDatabase db;
    protected final HostInteractor hostInteractor;
    protected final ConnectionData connData;
    protected final EmvInteractor emvInteractor;
    protected final ConfigData configData;
    protected final KeyHolder keyHolder;

    public BaseHandler(LifecycleOwner owner, PosLibDatabase db, HostInteractor hostInteractor,
                       ConnectionData connData, EmvInteractor emvInteractor) {
        this.owner = owner;
        this.db = db;
        this.hostInteractor = hostInteractor;
        this.connData = connData;
        this.emvInteractor = emvInteractor;
        // The config and keys are read once, here. A handler built before the terminal is
        // configured keeps whatever these calls returned at that time.
        this.configData = db.getConfigDataDao().get();
        this.keyHolder = db.getKeyHolderDao().get();
    }

    /**
     * Subclasses return the host's answer as LiveData and chain the card read to the host request
     * inside it.
     */
    public abstract LiveData<TransactionResult> getTransactionResult();
}
