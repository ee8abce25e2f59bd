/*
 * Collects one card transaction from a TransactionData and serialises it into the comma-separated
 * T[0]= string. The constructor pulls card, PIN, amount and configuration values, plus the
 * original transaction details for reversals, rollbacks and refunds. Setters can then adjust
 * fields before buildTransactionString runs. buildTransactionString caches its result, and
 * toString returns that cache, throwing until it has been built.
 */
package com.quavirex.poslib.TAMS.tams;

import com.quavirex.poslib.TAMS.TamsReversalTransactionData;
import com.quavirex.poslib.commons.TripleDES;
import com.quavirex.poslib.commons.Utility;
import com.quavirex.poslib.commons.dukpt.StringUtil;
import com.quavirex.poslib.commons.emv.EmvCard;
import com.quavirex.poslib.host.Host;
import com.quavirex.poslib.utils.TransactionData;

import java.util.Date;
import java.util.Map;

public class Transaction {

    /**
     * Two fixed key components passed to TripleDES by the private transport-key helpers.
     */
    private final static String TRANSPORT_KEY_COMP_1 = "01010101010101010101010101010101",
            TRANSPORT_KEY_COMP_2 = "10101010101010101010101010101010";
    /**
     * String fields start empty or at fixed defaults such as 0, N and mpos, so a field that is
     * never set still fills its slot in the transaction string.
     */
    private String trackData = "", pinBlock = "", iccData = "", cardHolderName = "",
            batchNumber = "", sequenceNumber = "", merchantID = "", accountType = "",
            originalSequenceNumber = "0", originalReferenceNumber = "", originalTerminalID = "",
            reversalTransactionType = "", reversalTimeInMillis = "", referenceCode = "mpos",
            referenceNumber = "", currentTransactionString = "", KSN = "", CVV = "",
            terminalOperatorNumber = "0", transactionSuperVisor = "N", offline = "N",
            manual = "N", currencyCode = "";
    /**
     * Only amount and cashBackAmount are filled by the constructor; tipAmount and budget stay 0
     * unless set.
     */
    private long dateTimeInMillis, amount = 0, cashBackAmount = 0, tipAmount = 0, budget = 0;

    private Host.TransactionType transactionType = Host.TransactionType.NONE;

    /**
     * transactionData must carry an EmvCard, input data, and config data with batchno, merchantid
     * and currcode entries.
     */
    public Transaction(int sequenceNumber, Host.TransactionType transactionType, TransactionData transactionData) {
        cardHolderName = transactionData.getEmvCard().getCardHolderName();
        trackData = transactionData.getEmvCard().getTrack2Data();
        this.iccData = toTamsIccData(transactionData.getEmvCard().getIccData().toLowerCase());

        // Leading F padding is stripped from the KSN hex, so FFFF9876543210E00001 becomes
        // 9876543210E00001. Without PIN info, the PIN block is the literal OFFLINE and the KSN
        // stays empty.
        if (transactionData.getEmvCard().getPinInfo() != null) {
            EmvCard.PinInfo pinInfo = transactionData.getEmvCard().getPinInfo();
            this.pinBlock = StringUtil.toHexString(pinInfo.getPinBlock());
            this.KSN = StringUtil.toHexString(pinInfo.getPinBlockKSN()).replaceFirst("^F+", "");
        } else {
            this.pinBlock = "OFFLINE";
        }

        this.dateTimeInMillis = (new Date()).getTime();
        // A balance inquiry sends a zero amount and leaves cashBackAmount at its default 0.
        if (transactionType != Host.TransactionType.BALANCE_INQUIRY) {
            this.amount = transactionData.getInputData().getAmount();
            this.cashBackAmount = transactionData.getInputData().getAdditionalAmount();
        } else {
            this.amount = 0;
        }
        this.batchNumber = transactionData.getConfigData().getConfigData("batchno").toString();
        merchantID = transactionData.getConfigData().getConfigData("merchantid").toString();
        this.sequenceNumber = "" + sequenceNumber;
        currencyCode = transactionData.getConfigData().getConfigData("currcode").toString();

        // These three types need transactionData to be a TamsReversalTransactionData, otherwise
        // the casts throw ClassCastException. referenceCode is blanked so the mpos default is not
        // sent.
        if (transactionType == Host.TransactionType.REVERSAL ||
                transactionType == Host.TransactionType.ROLLBACK ||
                transactionType == Host.TransactionType.REFUND) {
            setOriginalSequenceNumber(((TamsReversalTransactionData) transactionData).getOriginalSequenceNumber());
            this.setReversalTransactionType(((TamsReversalTransactionData) transactionData).getReversalTransactionType());
            this.setReversalTimeInMillis(((TamsReversalTransactionData) transactionData).getReversalTransactionTime());
            referenceCode = "";

        }

        this.setAccountType(transactionData.getInputData().getAccountType().ordinal());
        this.setTransactionType(transactionType);
    }

    /**
     * Converts the hex string to bytes, parses it into a tag map with TLVHelper, then rewrites the
     * map into the form appended at the end of the transaction string.
     */
    private String toTamsIccData(String tlvIccData) {
        Map<String, Object> tlvMap = TLVHelper.tlvDataToDataDictionary(Utility.hexStringToByteArray(tlvIccData));
        return TLVHelper.getSplitTlvDataDictionary(tlvMap);
    }

    /**
     * Matching ignores case. An exact purchase, reversal or refund maps to that type; any text
     * containing cash back, such as Purchase with Cash Back, maps to PURCHASE_WITH_CASH_BACK;
     * anything else gives NONE.
     */
    public static Host.TransactionType getTransactionTypeFromString(String tranType) {
        tranType = tranType.toLowerCase();

        if (tranType.equalsIgnoreCase("purchase"))
            return Host.TransactionType.PURCHASE;
        else if (tranType.contains("cash back"))
            return Host.TransactionType.PURCHASE_WITH_CASH_BACK;
        else if (tranType.equalsIgnoreCase("reversal"))
            return Host.TransactionType.REVERSAL;
        else if (tranType.equalsIgnoreCase("refund"))
            return Host.TransactionType.REFUND;
        else
            return Host.TransactionType.NONE;
    }

    /**
     * Stores the enum ordinal as text, so reordering Host.TransactionType changes the value sent.
     */
    public void setReversalTransactionType(Host.TransactionType transactionType) {
        reversalTransactionType = "" + transactionType.ordinal();
    }

    /**
     * Both purchase and any text containing cash advance are recorded as PURCHASE. Unmatched text
     * leaves the previous value unchanged.
     */
    public void setReversalTransactionType(String tranType) {
        tranType = tranType.toLowerCase();

        if (tranType.equalsIgnoreCase("purchase"))
            setReversalTransactionType(Host.TransactionType.PURCHASE);
        else if (tranType.contains("cash advance"))
            setReversalTransactionType(Host.TransactionType.PURCHASE);
        else if (tranType.contains("cash back"))
            setReversalTransactionType(Host.TransactionType.PURCHASE_WITH_CASH_BACK);
    }

    public void setOriginalTerminalID(String value) {
        this.originalTerminalID = value;
    }

    public void setReversalTimeInMillis(long value) {
        this.reversalTimeInMillis = "" + value;
    }

    public void setReversalReferenceNumber(String value) {
        this.originalReferenceNumber = value;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String value) {
        this.batchNumber = value;
    }

    public String getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(String value) {
        this.sequenceNumber = value;
    }

    /**
     * Copies the current sequence number, so call it only after the sequence number is set.
     */
    public void setOriginalSequenceNumber() {
        this.originalSequenceNumber = this.sequenceNumber;
    }

    public String getOriginalSequenceNumber() {
        return this.originalSequenceNumber;
    }

    public void setOriginalSequenceNumber(String value) {
        this.originalSequenceNumber = value;
    }

    public String getMerchantID() {
        return this.merchantID;
    }

    public void setMerchantID(String value) {
        this.merchantID = value;
    }

    /**
     * Returns only the first character of the stored value, so ordinal 12 would give 1.
     */
    public String getAccountType() {
        return "" + this.accountType.charAt(0);
    }

    /**
     * Stored with a |0 suffix, so 2 becomes 2|0, and sent in that form as one comma field.
     */
    public void setAccountType(int value) {
        this.accountType = value + "|0";
    }

    public long getAmount() {
        return this.amount;
    }

    public void setAmount(long value) {
        this.amount = value;
    }

    public long getTime() {
        return dateTimeInMillis;
    }

    public String getTrackData() {
        return trackData;
    }

    public String getReferenceNumber() {

        return referenceNumber;
    }

    public void setReferenceNumber(String value) {
        this.referenceNumber = value;
    }

    public Host.TransactionType getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(Host.TransactionType transactionType) {
        this.transactionType = transactionType;
    }

    /**
     * Fields are joined in a fixed order, each followed by a comma, with empty strings holding
     * fixed slots. Inserting or moving a field shifts every later position. ROLLBACK leaves out
     * the ICC data, so that string ends in a comma. The result is cached for toString.
     */
    public String buildTransactionString() {
        StringBuilder transactionParameterBuilder = new StringBuilder("T[0]=");

        transactionParameterBuilder.append(transactionType.ordinal()).append(",").append(batchNumber).append(",")
                .append(sequenceNumber).append(",").append(merchantID).append(",").append(dateTimeInMillis).append(",")
                .append(trackData).append(",").append(CVV).append(",").append(terminalOperatorNumber).append(",")
                .append(transactionSuperVisor).append(",").append(amount).append(",").append(cashBackAmount).append(",")
                .append(tipAmount).append(",").append(budget).append(",").append(accountType).append(",")
                .append(pinBlock).append(",").append(KSN).append(",").append(offline).append(",").append(manual)
                .append(",").append(originalSequenceNumber).append(",").append("").append(",").append(referenceCode)
                .append(",").append(originalTerminalID).append(",").append(reversalTimeInMillis).append(",")
                .append(reversalTransactionType).append(",").append(originalReferenceNumber).append(",")
                .append(currencyCode).append(",").append("").append(",").append("").append(",").append("").append(",")
                .append("").append(",").append("").append(",").append("").append(",").append("").append(",");

        if (transactionType != Host.TransactionType.ROLLBACK) {
            transactionParameterBuilder.append(iccData);
        }

        currentTransactionString = transactionParameterBuilder.toString();

        return currentTransactionString;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getManual() {
        return manual;
    }

    public void setManual(String manual) {
        this.manual = manual;
    }

    public String getOffline() {
        return offline;
    }

    public void setOffline(String offline) {
        this.offline = offline;
    }

    public String getTransactionSuperVisor() {
        return transactionSuperVisor;
    }

    public void setTransactionSuperVisor(String transactionSuperVisor) {
        this.transactionSuperVisor = transactionSuperVisor;
    }

    public String getTerminalOperatorNumber() {
        return terminalOperatorNumber;
    }

    public void setTerminalOperatorNumber(String terminalOperatorNumber) {
        this.terminalOperatorNumber = terminalOperatorNumber;
    }

    public String getCVV() {
        return CVV;
    }

    public void setCVV(String CVV) {
        this.CVV = CVV;
    }

    public String getReferenceCode() {
        return referenceCode;
    }

    public void setReferenceCode(String value) {
        this.referenceCode = value;
    }

    public long getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(long tipAmount) {
        this.tipAmount = tipAmount;
    }

    public long getBudget() {
        return budget;
    }

    public void setBudget(long budget) {
        this.budget = budget;
    }

    public long getCashBackAmount() {
        return cashBackAmount;
    }

    public void setCashBackAmount(long cashBackAmount) {
        this.cashBackAmount = cashBackAmount;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    @Override
    public String toString() {
        // Setter calls made after building are not reflected until buildTransactionString runs
        // again.
        if (currentTransactionString.isEmpty())
            throw new IllegalStateException("You need to call buildTransaction first");

        return currentTransactionString;
    }

    /**
     * Triple DES under the two fixed transport key components; the encrypt helper below uses the
     * same components.
     */
    private static String decryptWithTransportKey(String token) {
        return TripleDES.threeDesDecrypt(TRANSPORT_KEY_COMP_1, TRANSPORT_KEY_COMP_2, token);
    }

    private static String encryptWithTransportKey(String token) {
        return TripleDES.threeDesEncrypt(TRANSPORT_KEY_COMP_1, TRANSPORT_KEY_COMP_2, token);
    }
}
