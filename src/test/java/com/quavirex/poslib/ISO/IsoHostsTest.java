/*
 * Talks to a local ISO host through HostInteractor for two host types: fetch keys, then
 * parameters, then run transactions. Each test starts a fresh host from a data folder, connects on
 * the port it reports and closes it afterwards. The key download must come first, because
 * parameter and transaction calls both take the KeyHolder it returns. Checks cover key lengths,
 * sequence numbering, parameter values, declines, balance formatting and the automatic reversal of
 * an unanswered purchase.
 */
package com.quavirex.poslib.ISO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.quavirex.poslib.ISO.GTMS.GtmsHost;
import com.quavirex.poslib.ISO.POSVAS.PosvasHost;
import com.quavirex.poslib.ISO.common.IsoTransactionExecutor;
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

import standin.IsoHost;

/**
 * The ISO hosts through HostInteractor, against the ISO host stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class IsoHostsTest {

    static final String CARD = "5399831234567890";
    /**
     * Shared by the run helper, so every transaction through it uses the same card whose balance
     * the tests check at the host.
     */
    static final EmvCard EMV_CARD = new EmvCard("ADA OBI", CARD + "D25122210000000000F", "5F3401019F02060000000010009A03251217", null);

    IsoHost isoHost;
    ConnectionData connection;
    HostInteractor gtms;
    Context context;

    @Before
    public void startHost() throws Exception {
        isoHost = new IsoHost(0, new File("stubs/standin/data"));
        context = RuntimeEnvironment.getApplication();
        connection = new ConnectionData("2033GP24", "127.0.0.1", isoHost.getPort(), false, 1);
        gtms = HostInteractor.getInstance(new GtmsHost(context));
    }

    @After
    public void stopHost() throws Exception {
        isoHost.close();
    }

    KeyHolder configuredKeys() {
        KeyHolder keys = gtms.getKeyHolder(connection).blockingGet();
        // The flag is set on the returned holder, so the later parameter and transaction calls
        // that receive it carry it.
        keys.setTestPlatform(true);
        return keys;
    }

    TransactionResult run(HostInteractor host, Host.TransactionType type, long amount, long additional, KeyHolder keys, ConfigData config) {
        return host.getTransactionResult(type, connection,
                new TransactionData(new InputData(amount, additional, AccountType.SAVINGS), EMV_CARD, config, keys)).blockingGet();
    }

    @Test
    public void gtmsKeysAndParameters() {
        KeyHolder keys = configuredKeys();
        // Each key comes back as a 32-character string.
        assertEquals(32, keys.getMasterKey().length());
        assertEquals(32, keys.getSessionKey().length());
        assertEquals(32, keys.getPinKey().length());
        // Downloading keys advances the connection's sequence number, which reads 4 afterwards.
        assertEquals(4, connection.getSequenceNumber());

        ConfigData config = gtms.getConfigData(connection, keys).blockingGet();
        assertEquals("2033LAGPOOO7885", config.getConfigData("03015"));
        assertEquals("566", config.getConfigData("05003"));
        assertEquals("5411", config.getConfigData("08004"));
        assertEquals("QUAVIREX STORES        LAGOS        LANG", config.getConfigData("52040"));
        assertTrue(gtms.callHome(connection, keys, null).blockingGet());
    }

    @Test
    public void unknownTerminalIsRefused() {
        connection = new ConnectionData("9999XXXX", "127.0.0.1", isoHost.getPort(), false, 1);
        try {
            gtms.getKeyHolder(connection).blockingGet();
            fail();
        } catch (RuntimeException e) {
            // The host's refusal is wrapped, so the reason sits in the cause of the thrown
            // exception.
            assertEquals("Invalid merchant", e.getCause().getMessage());
        }
    }

    @Test
    public void largeBalanceKeepsEveryDigit() throws Exception {
        KeyHolder keys = configuredKeys();
        ConfigData config = gtms.getConfigData(connection, keys).blockingGet();
        EmvCard rich = new EmvCard("X", "4187451234567892D2512221000000000", "", null);
        TransactionResult large = gtms.getTransactionResult(Host.TransactionType.BALANCE_INQUIRY, connection,
                new TransactionData(new InputData(0, 0, AccountType.SAVINGS), rich, config, keys)).blockingGet();
        // The balance comes back inside transactionStatusReason as JSON, formatted with thousands
        // separators and two decimals; every digit of the large amount must survive.
        assertEquals("1,234,567,890.12", new JSONObject(large.transactionStatusReason).getString(Host.KEY_BALANCE_ACCOUNT_BALANCE));
    }

    @Test
    public void unknownCardIsDeclined() {
        KeyHolder keys = configuredKeys();
        ConfigData config = gtms.getConfigData(connection, keys).blockingGet();
        EmvCard stranger = new EmvCard("X", "4000000000000002D2512221000000000", "", null);
        TransactionResult result = gtms.getTransactionResult(Host.TransactionType.PURCHASE, connection,
                new TransactionData(new InputData(100, 0, AccountType.SAVINGS), stranger, config, keys)).blockingGet();
        // A card the host does not know is declined with response code 14.
        assertEquals("14", result.responseCode);
    }

    @Test
    public void unansweredPurchaseIsReversedAutomatically() {
        KeyHolder keys = configuredKeys();
        ConfigData config = gtms.getConfigData(connection, keys).blockingGet();
        // The timeout is a static field shared by all executors, so it is shortened to end the
        // host's silence quickly and restored in finally so later tests get 60000 again.
        IsoTransactionExecutor.timeoutMillis = 1500;
        try {
            TransactionResult result = run(gtms, Host.TransactionType.PURCHASE, 99900, 0, keys, config);
            assertTrue(result.isRolledBack());
            assertEquals("Declined", result.transactionStatus);
            assertEquals("06", result.responseCode);
            // The card's balance at the host stays 500000, the same figure seen after a declined
            // purchase, so the reversed purchase left no debit.
            assertEquals(500000L, (long) isoHost.getAccounts().balance(CARD));
        } finally {
            IsoTransactionExecutor.timeoutMillis = 60000;
        }
    }

    @Test
    public void posvasNeedsTheRedactedMasterKeyComponents() {
        // Parameters come from the first host type because the second cannot load its own, as the
        // next steps show.
        ConfigData config = gtms.getConfigData(connection, configuredKeys()).blockingGet();
        HostInteractor posvas = HostInteractor.getInstance(new PosvasHost(context));
        KeyHolder keys = posvas.getKeyHolder(connection).blockingGet();
        assertEquals(32, keys.getSessionKey().length());
        try {
            // Loading parameters with these keys must throw NumberFormatException.
            posvas.getConfigData(connection, keys).blockingGet();
            fail();
        } catch (NumberFormatException expected) {
        }
        TransactionResult purchase = run(posvas, Host.TransactionType.PURCHASE, 1000, 0, keys, config);
        assertEquals("Declined", purchase.transactionStatus);
        // A purchase with these keys is declined with Empty key and leaves the balance unchanged,
        // and call-home then reports false.
        assertEquals("Empty key", purchase.transactionStatusReason);
        assertEquals(500000L, (long) isoHost.getAccounts().balance(CARD));
        assertFalse(posvas.callHome(connection, keys, null).blockingGet());
    }
}
