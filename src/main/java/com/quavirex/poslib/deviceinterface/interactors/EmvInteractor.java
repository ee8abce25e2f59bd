package com.quavirex.poslib.deviceinterface.interactors;

import com.quavirex.poslib.commons.emv.EmvCard;
import com.quavirex.poslib.commons.emv.EmvTransactionType;
import com.quavirex.poslib.deviceinterface.EmvCardReader;

import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * The card reader as the card screens use it.
 */
public interface EmvInteractor {

    /**
     * Reads a card and runs EMV up to the online request; amounts in minor units. Emits the card,
     * or the reader's failure as an error.
     */
    Single<EmvCard> startEmvTransaction(long amount, long additionalAmount, EmvTransactionType transactionType);

    /**
     * Finishes the transaction on the card with the host's response code and issuer data.
     */
    void processOnlineResponse(String responseCode, String issuerAuthData91, String issuerScript71, String issuerScript72);

    Observable<EmvCardReader.Status> observeStatus();
}
