/*
 * Builds a purchase-with-cash-back request as an ISO 8583 0200 message. The cash-back portion is
 * carried in field 54 alongside the main amount in field 4. The field 54 value is composed once in
 * the constructor from the account type and the input's additional amount. It is added to the
 * message before ICC data, after which the payload is trimmed, MACed with the session key, sent,
 * and the reply is parsed. buildTransactionResultData is overridden so the result also carries the
 * raw additional amount.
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

public class GtmsCashBackTransaction extends GtmsDefaultTransaction {

    /**
     * The encoded field 54 value is fixed at construction time.
     */
    private String additionalAmount;

    public GtmsCashBackTransaction(Context context, ConnectionData connectionData, TransactionData transactionData) {

        super(context, connectionData, transactionData);

        // The processing code is "09", then the source account type, then "00". For example,
        // account type 00 gives 090000.
        processingCode = "09" + fromAccountType + "00";

        // Joins the account type, the literal "00566D", and the additional amount left-padded to
        // 12 digits. For example, account type 00 and an amount of 500 give 0000566D000000000500.
        additionalAmount = fromAccountType + "00566D" +
                Utility.padLeft(transactionData.getInputData().getAdditionalAmount() + "", 12, '0');
    }

    @Override
    public TransactionResult processOnlineTransaction() {

        try {

            IsoMessage isoMsge = new IsoMessage();

            isoMsge.setType(0x0200);

            isoMsge.setField(2, new IsoValue<>(IsoType.LLVAR, pan));
            isoMsge.setField(3, new IsoValue<>(IsoType.ALPHA, processingCode, 6));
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

            if (!isoPinBlock.isEmpty())
                isoMsge.setField(52, new IsoValue<>(IsoType.ALPHA, isoPinBlock, 16));

            // Field 54 holds the cash-back amount built in the constructor and is sent as an
            // LLLVAR.
            isoMsge.setField(54, new IsoValue<>(IsoType.LLLVAR, additionalAmount));

            isoMsge.setField(55, new IsoValue<>(IsoType.LLLVAR, iccData));

            isoMsge.setField(123, new IsoValue<>(IsoType.LLLVAR, posDataCode));

            isoMsge.setField(128, new IsoValue<>(IsoType.ALPHA, "", 40));


            // Trimming removes field 128's 40 blank characters, so the MAC appended after it sits
            // right behind the other fields.
            String payLoad = new String(isoMsge.writeData()).trim();

            String computedMAC = TripleDES.generateHash256Value(payLoad, getSessionKey());

            String encryptedData = payLoad + computedMAC;

            // This runs before the exchange, so the result, including additionalAmount, is set
            // even when sending fails.
            buildTransactionResultData(isoMsge);

            String response = IsoTransactionExecutor.execute(context,
                    IsoAdapter.prepareByteStream(encryptedData.getBytes("UTF-8")), connectionData);

            ISOMsg responseMsg = new IsoAdapter(context).processISOBitStream(response);

            processHostResponse(responseMsg);

        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions are printed and then handled with the flag set to true.
            handleException(e, true);
        }

        return transactionResult;
    }

    /**
     * The base result fields are filled first, then the unpadded input amount is added, not the
     * encoded field 54 string.
     */
    @Override
    protected void buildTransactionResultData(IsoMessage isoMessage) {
        super.buildTransactionResultData(isoMessage);

        transactionResult.additionalAmount = transactionData.getInputData().getAdditionalAmount();
    }
}
