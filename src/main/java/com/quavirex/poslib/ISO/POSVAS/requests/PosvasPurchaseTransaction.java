/*
 * Sends a card purchase as a 0200 request and returns the filled TransactionResult. The
 * constructor sets the processing code only after the base constructor has run init, because it
 * needs fromAccountType. processOnlineTransaction builds the fields from the base values and
 * appends a MAC of the trimmed message made with the session key. It then records the request in
 * the result, sends it and passes the reply to processHostResponse. Any exception goes to
 * handleException with rollback enabled.
 */
package com.quavirex.poslib.ISO.POSVAS.requests;

import android.content.Context;

import com.quavirex.poslib.ISO.common.IsoAdapter;
import com.quavirex.poslib.ISO.common.IsoTransactionExecutor;
import com.quavirex.poslib.commons.TripleDES;
import com.quavirex.poslib.commons.Utility;
import com.quavirex.poslib.host.entities.ConnectionData;
import com.quavirex.poslib.host.entities.TransactionResult;
import com.quavirex.poslib.utils.TransactionData;
import com.solab.iso8583.IsoMessage;
import com.solab.iso8583.IsoType;
import com.solab.iso8583.IsoValue;

import org.jpos.iso.ISOMsg;

public class PosvasPurchaseTransaction extends PosvasDefaultTransaction {

    public PosvasPurchaseTransaction(Context context, ConnectionData connectionData, TransactionData transactionData) {
        super(context, connectionData, transactionData);
        // e.g. account type "10" gives processing code "001000".
        processingCode = "00" + fromAccountType + "00";
    }

    @Override
    public TransactionResult processOnlineTransaction() {
        try {

            IsoMessage isoMsge = new IsoMessage();
            // The reversal sends the same field numbers from 2 to 49 with the same date, time,
            // STAN and RRN, so keep the two in step.
            isoMsge.setType(0x200);
            isoMsge.setField(2, new IsoValue<>(IsoType.LLVAR, pan));
            isoMsge.setField(3, new IsoValue<>(IsoType.ALPHA, processingCode, 6));
            // Base amount only; the reversal adds the additional amount on top.
            isoMsge.setField(4, new IsoValue<>(IsoType.ALPHA, Utility.padLeft(amount, 12, '0'), 12));
            isoMsge.setField(7, new IsoValue<>(IsoType.ALPHA, transmissionDateTime, 10));
            isoMsge.setField(11, new IsoValue<>(IsoType.NUMERIC, Utility.padLeft("" + sequenceNumber, 6, '0'), 6));
            isoMsge.setField(12, new IsoValue<>(IsoType.ALPHA, timeLocalTransaction, 6));
            isoMsge.setField(13, new IsoValue<>(IsoType.ALPHA, dateLocalTransaction, 4));

            isoMsge.setField(14, new IsoValue<>(IsoType.ALPHA, expiryDate, 4));


            isoMsge.setField(18, new IsoValue<>(IsoType.ALPHA, merchantType, 4));
            isoMsge.setField(22, new IsoValue<>(IsoType.ALPHA, posEntryMode, 3));//CARD ENTRY MODE
            isoMsge.setField(23, new IsoValue<>(IsoType.ALPHA, getPanSequenceNumber(), 3));
            isoMsge.setField(25, new IsoValue<>(IsoType.ALPHA, posConditionCode, 2));

            isoMsge.setField(26, new IsoValue<>(IsoType.ALPHA, posPinCaptureMode, 2));
            isoMsge.setField(28, new IsoValue<>(IsoType.ALPHA, amountTransactionFee, 9));

            isoMsge.setField(32, new IsoValue<>(IsoType.LLVAR, acquiringInstitutionIdCode));
            isoMsge.setField(35, new IsoValue<>(IsoType.LLVAR, track2Data));
            isoMsge.setField(37, new IsoValue<>(IsoType.ALPHA, retrievalRefNumber, 12));

            isoMsge.setField(40, new IsoValue<>(IsoType.ALPHA, serviceCode, 3));
            isoMsge.setField(41, new IsoValue<>(IsoType.ALPHA, terminalID, 8));
            isoMsge.setField(42, new IsoValue<>(IsoType.ALPHA, cardAcceptorIdCode, 15));
            isoMsge.setField(43, new IsoValue<>(IsoType.ALPHA, merchantNameLocation, 40));
            isoMsge.setField(49, new IsoValue<>(IsoType.ALPHA, transactionCurrencyCode, 3));
            //PIN
            String encryptedPin = getDecryptedPinBlock(transactionData.getEmvCard().getPinInfo(), transactionData.getKeyHolder());

            // Field 52 is sent only when a PIN block was captured.
            if(!encryptedPin.isEmpty())
            isoMsge.setField(52, new IsoValue<>(IsoType.ALPHA, encryptedPin, 16));

            isoMsge.setField(55, new IsoValue<>(IsoType.LLLVAR, iccData));
            isoMsge.setField(123, new IsoValue<>(IsoType.LLLVAR, posDataCode));
            // Declared with an empty value; the MAC travels as text appended after trimming
            // instead.
            isoMsge.setField(128, new IsoValue<>(IsoType.ALPHA, "", 40));

            String isoStringToSend = new String(isoMsge.writeData());
            isoStringToSend = isoStringToSend.trim();
            String mac = TripleDES.generateHash256Value(isoStringToSend, getSessionKey());
            isoStringToSend = isoStringToSend + mac;

            // Runs before sending so that a timeout reversal can read isoTransmissionDateTime and
            // the result already holds PAN, amount and RRN.
            buildTransactionResultData(isoMsge);
            String returnedMessage = IsoTransactionExecutor.execute(context, IsoAdapter.prepareByteStream(isoStringToSend.getBytes("UTF-8")), connectionData);

            IsoAdapter isoAdapter = new IsoAdapter(context);
            ISOMsg isoMessage = isoAdapter.processISOBitStream(returnedMessage);

            processHostResponse(isoMessage);

        } catch (Exception e) {
            e.printStackTrace();

            // Passing true means a timeout or IndexOutOfBoundsException triggers the 0420
            // reversal.
            handleException(e, true);
        }
        // Returned in every case; callers read transactionStatus instead of catching exceptions.
        return transactionResult;
    }
}
