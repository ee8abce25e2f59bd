/*
 * Exercises TamsHost end to end through HostInteractor against a local standin.TamsHost server
 * loaded from stubs/standin/data, checking both the returned results and the balances the server
 * keeps. Setup fetches the keys, then the configuration that needs them, and every transaction
 * reuses both with one EMV card. The purchase test is a single ordered chain: each balance
 * assertion depends on every transaction before it, starting from 500000. The other tests cover
 * rollback, TLV parsing of ICC data and declining an unknown card.
 */
package com.quavirex.poslib.TAMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavirex.poslib.commons.emv.EmvCard;
import com.quavirex.poslib.host.Host;
import com.quavirex.poslib.host.HostInteractor;
import com.quavirex.poslib.host.entities.ConfigData;
import com.quavirex.poslib.host.entities.ConnectionData;
import com.quavirex.poslib.host.entities.KeyHolder;
import com.quavirex.poslib.host.entities.TransactionResult;
import com.quavirex.poslib.utils.AccountType;
import com.quavirex.poslib.utils.InputData;
import com.quavirex.poslib.utils.TransactionData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * TamsHost through HostInteractor, against the TAMS stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TamsHostTest {

    /**
     * The PAN in EMV_CARD's track-2 data, and the key the balance lookups in tams.getAccounts()
     * use.
     */
    static final String CARD = "5399831234567890";
    static final EmvCard EMV_CARD = new EmvCard("ADA OBI", CARD + "D25122210000000000F",
            "9F2608A1B2C3D4E5F607089F270180950500000000009A032512179C01005F340101", null);

    standin.TamsHost tams;
    ConnectionData connection;
    HostInteractor interactor;
    KeyHolder keys;
    ConfigData config;

    @Before
    public void configure() throws Exception {
        tams = new standin.TamsHost(0, new File("stubs/standin/data"));
        // Targets the port the server reports through getPort() rather than the 0 it was built
        // with.
        connection = new ConnectionData("2033GP24", "127.0.0.1", tams.getPort(), false, 1);
        interactor = HostInteractor.getInstance(new TamsHost(RuntimeEnvironment.getApplication()));
        // Keys must come first because getConfigData takes them, and blockingGet waits for each
        // result, so both are ready before any test runs.
        keys = interactor.getKeyHolder(connection).blockingGet();
        config = interactor.getConfigData(connection, keys).blockingGet();
    }

    @After
    public void stop() {
        // Each test gets a new server from configure, which is why every test can expect the
        // 500000 starting balance.
        tams.close();
    }

    TransactionResult run(Host.TransactionType type, TransactionData data) {
        // Blocks until the host answers, so the balance checks that follow see the finished
        // transaction.
        return interactor.getTransactionResult(type, connection, data).blockingGet();
    }

    TransactionData data(long amount, long additional) {
        // The second argument is the cash-back amount; every call uses the savings account, the
        // shared card and the keys and config from configure.
        return new TransactionData(new InputData(amount, additional, AccountType.SAVINGS), EMV_CARD, config, keys);
    }

    @Test
    public void keysAndParameters() {
        assertEquals("2033LAGPOOO7885", config.getConfigData(TamsConfigData.MERCHANT_ID));
        assertEquals("NGN", config.getConfigData(TamsConfigData.CURRENCY));
        assertEquals("1", config.getConfigData(TamsConfigData.BATCH_NUMBER));
    }

    @Test
    public void purchaseCashBackBalanceRefundAndReversal() throws Exception {
        // 500000 - 150000 = 350000, and the PAN comes back masked to its first six and last four
        // digits.
        TransactionResult purchase = run(Host.TransactionType.PURCHASE, data(150000, 0));
        assertTrue(purchase.isApproved());
        assertEquals("539983******7890", purchase.PAN);
        assertEquals(6, purchase.authID.length());
        assertEquals(350000L, (long) tams.getAccounts().balance(CARD));

        // 400000 is more than the 350000 left, so the host declines with code 06 and the balance
        // stays as it was.
        TransactionResult declined = run(Host.TransactionType.PURCHASE, data(400000, 0));
        assertEquals("06", declined.responseCode);
        assertEquals("Declined", declined.transactionStatus);
        assertEquals("Insufficient funds", declined.transactionStatusReason);

        // The amount and the cash back are both debited: 350000 - 10000 - 5000 = 335000.
        TransactionResult cashBack = run(Host.TransactionType.PURCHASE_WITH_CASH_BACK, data(10000, 5000));
        assertTrue(cashBack.isApproved());
        assertEquals(5000, cashBack.additionalAmount);
        assertEquals(335000L, (long) tams.getAccounts().balance(CARD));

        TransactionResult balance = run(Host.TransactionType.BALANCE_INQUIRY, data(0, 0));
        // The balance arrives as JSON inside transactionStatusReason rather than in a numeric
        // field.
        assertEquals("335000", new JSONObject(balance.transactionStatusReason).getString(Host.KEY_BALANCE_ACCOUNT_BALANCE));

        // The refund names the original purchase by its STAN and date-time, and credits 50000:
        // 335000 + 50000 = 385000.
        TransactionResult refund = run(Host.TransactionType.REFUND, new TamsReversalTransactionData(
                new InputData(50000, 0, AccountType.SAVINGS), EMV_CARD, config, keys,
                new TamsReversalProcessData(Integer.parseInt(purchase.STAN), Host.TransactionType.PURCHASE, purchase.longDateTime)));
        assertTrue(refund.isApproved());
        assertEquals(385000L, (long) tams.getAccounts().balance(CARD));

        // Reversing the whole 150000 purchase credits it back on top of the refund: 385000 +
        // 150000 = 535000.
        TransactionResult reversal = run(Host.TransactionType.REVERSAL, new TamsReversalTransactionData(
                new InputData(150000, 0, AccountType.SAVINGS), EMV_CARD, config, keys,
                new TamsReversalProcessData(Integer.parseInt(purchase.STAN), "purchase", purchase.longDateTime)));
        assertTrue(reversal.isApproved());
        assertEquals(535000L, (long) tams.getAccounts().balance(CARD));
    }

    @Test
    public void failedTransactionIsRolledBack() {
        // The host is expected to fail a purchase of 77700; the interactor rolls it back, so the
        // balance stays at 500000.
        TransactionResult result = run(Host.TransactionType.PURCHASE, data(77700, 0));
        assertTrue(result.isRolledBack());
        assertEquals("06", result.responseCode);
        assertEquals(500000L, (long) tams.getAccounts().balance(CARD));
    }

    @Test
    public void approvedPurchaseIsRolledBackOnRequest() {
        run(Host.TransactionType.PURCHASE, data(45000, 0));
        assertEquals(455000L, (long) tams.getAccounts().balance(CARD));
        // rollBackTransaction takes no transaction, and the test expects it to undo the last
        // approved purchase, from 455000 back to 500000.
        assertTrue(interactor.rollBackTransaction().blockingGet().isRolledBack());
        assertEquals(500000L, (long) tams.getAccounts().balance(CARD));
    }

    @Test
    public void constructedIccTagKeepsItsContent() {
        // Tag 70 is constructed, so its children come back as a nested map keyed by lower-case
        // tag, as the "9a" lookup shows.
        java.util.Map<String, Object> icc = com.quavirex.poslib.TAMS.tams.TLVHelper.tlvDataToDataDictionary(
                com.quavirex.poslib.commons.Utility.hexToByteArray("70059A03251217"));
        assertEquals("251217", com.quavirex.poslib.commons.Utility.toHexString(
                (byte[]) ((java.util.Map<?, ?>) icc.get("70")).get("9a")));
        // The same constructed tag twice gives a List of two entries, so the second does not
        // overwrite the first.
        icc = com.quavirex.poslib.TAMS.tams.TLVHelper.tlvDataToDataDictionary(
                com.quavirex.poslib.commons.Utility.hexToByteArray("71039F1800" + "71039F1800"));
        assertEquals(2, ((java.util.List<?>) icc.get("71")).size());
    }

    @Test
    public void unknownCardIsDeclined() {
        // A PAN the server's accounts don't hold, with empty ICC data, which the host is expected
        // to decline as an invalid card.
        EmvCard stranger = new EmvCard("X", "4000000000000002D2512221000000000", "", null);
        TransactionResult result = run(Host.TransactionType.PURCHASE,
                new TransactionData(new InputData(100, 0, AccountType.SAVINGS), stranger, config, keys));
        assertFalse(result.isApproved());
        assertEquals("Invalid card", result.transactionStatusReason);
    }
}
