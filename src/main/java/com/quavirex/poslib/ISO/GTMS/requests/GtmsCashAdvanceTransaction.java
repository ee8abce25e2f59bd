/*
 * Builds a cash advance as an ISO 8583 0200 financial message with the full amount in field 4 and
 * the card and terminal fields inherited from the base transaction. The message is serialised and
 * trimmed, a MAC computed with the session key is appended, and the result is sent. The reply is
 * then parsed and handed to processHostResponse. Any failure is caught and passed to
 * handleException, and the shared transactionResult is always returned.
 */
package com.quavirex.poslib.ISO.GTMS.requests;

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

public class GtmsCashAdvanceTransaction extends GtmsDefaultTransaction {

    public GtmsCashAdvanceTransaction(Context context,
                                      ConnectionData connectionData,
                                      TransactionData transactionData) {

        super(context, connectionData, transactionData);

        // The processing code is "01", then the source account type, then "00". For example,
        // account type 00 gives 010000.
        processingCode = "01" + fromAccountType + "00";
    }

    @Override
    public TransactionResult processOnlineTransaction() {
        try {

            IsoMessage isoMsge = new IsoMessage();

            // 0x0200 marks a financial request, unlike the 0x0100 used for balance inquiry.
            isoMsge.setType(0x0200);

            isoMsge.setField(2, new IsoValue<>(IsoType.LLVAR, pan));
            isoMsge.setField(3, new IsoValue<>(IsoType.ALPHA, processingCode, 6));
            // The amount is left-padded with zeros to 12 digits. For example, "1500" becomes
            // "000000001500".
            isoMsge.setField(4, new IsoValue<>(IsoType.ALPHA, Utility.padLeft(amount, 12, '0'), 12));
            isoMsge.setField(7, new IsoValue<>(IsoType.ALPHA, transmissionDateTime, 10));
            isoMsge.setField(11, new IsoValue<>(IsoType.NUMERIC, Utility.padLeft(sequenceNumber + "", 6, '0'), 6));
            isoMsge.setField(12, new IsoValue<>(IsoType.ALPHA, timeLocalTransaction, 6));
            isoMsge.setField(13, new IsoValue<>(IsoType.ALPHA, dateLocalTransaction, 4));
            isoMsge.setField(14, new IsoValue<>(IsoType.ALPHA, expiryDate, 4));
            isoMsge.setField(18, new IsoValue<>(IsoType.ALPHA, merchantType, 4));
            isoMsge.setField(22, new IsoValue<>(IsoType.ALPHA, posEntryMode, 3));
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

            String isoPinBlock = getDecryptedPinBlock(transactionData.getEmvCard().getPinInfo(),
                    transactionData.getKeyHolder());

            // When no PIN block is available, field 52 is left out entirely.
            if (!isoPinBlock.isEmpty())
                isoMsge.setField(52, new IsoValue<>(IsoType.ALPHA, isoPinBlock, 16));

            isoMsge.setField(55, new IsoValue<>(IsoType.LLLVAR, iccData));

            isoMsge.setField(123, new IsoValue<>(IsoType.LLLVAR, posDataCode));

            // Field 128 is sent as 40 blanks so that the trim below can remove them.
            isoMsge.setField(128, new IsoValue<>(IsoType.ALPHA, "", 40));


            // trim() drops field 128's trailing spaces, so the MAC appended next follows the
            // remaining fields.
            String payLoad = new String(isoMsge.writeData()).trim();

            // The MAC covers exactly the trimmed payload and is keyed with the inherited session
            // key.
            String computedMAC = TripleDES.generateHash256Value(payLoad, getSessionKey());

            String encryptedData = payLoad + computedMAC;

            // Filling the result before sending means it describes the request even if the
            // exchange fails.
            buildTransactionResultData(isoMsge);

            String response = IsoTransactionExecutor.execute(context,
                    IsoAdapter.prepareByteStream(encryptedData.getBytes("UTF-8")), connectionData);

            ISOMsg responseMsg = new IsoAdapter(context).processISOBitStream(response);

            processHostResponse(responseMsg);

        } catch (Exception e) {
            e.printStackTrace();
            // true is passed to handleException here, as in the cash back request, while balance
            // inquiry passes false.
            handleException(e, true);
        }

        return transactionResult;
    }
}
