/*
 * Runs card transactions through TransactionProcessActivity and CashBackProcessor against a local
 * IsoHost, and checks both the screen and the account balance the host keeps for CARD. Before each
 * test the terminal is configured directly through HostInteractor: keys and config data are
 * fetched from the host, saved to the App's database, and the master and PIN keys are put in
 * SecureStorage. Each screen is opened with an intent from intent(), and run() waits until it
 * holds a result. The balance starts at 500000, and each test's numbers are traced from there.
 */
package com.quavirex.androidlite.payments_menu;

import static com.quavirex.androidlite.Screens.click;
import static com.quavirex.androidlite.Screens.pairReader;
import static com.quavirex.androidlite.Screens.settings;
import static com.quavirex.androidlite.Screens.waitFor;
import static com.quavirex.androidlite.Screens.waitForDialog;
import static com.quavirex.androidlite.Screens.withCard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.quavirex.androidlite.App;
import com.quavirex.androidlite.R;
import com.quavirex.androidlite.cardpaymentprocessors.CashBackProcessor;
import com.quavirex.androidlite.login.securestorage.SecureStorage;
import com.quavirex.poslib.ISO.GTMS.GtmsHost;
import com.quavirex.poslib.host.Host;
import com.quavirex.poslib.host.HostInteractor;
import com.quavirex.poslib.host.entities.ConnectionData;
import com.quavirex.poslib.host.entities.KeyHolder;
import com.quavirex.poslib.host.entities.TransactionResult;
import com.quavirex.poslib.utils.AccountType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.IsoHost;

/**
 * Card transactions from their screen, on the reader stand-in and the ISO host stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionProcessActivityTest {

    /**
     * The card whose account balance() reads on the IsoHost.
     */
    static final String CARD = "5399831234567890";
    IsoHost iso;
    App app;

    @Before
    public void configuredTerminal() throws Exception {
        // A new host for each test, so every test starts from the same balance of 500000.
        iso = new IsoHost(0, new File("stubs/standin/data"));
        app = (App) RuntimeEnvironment.getApplication();
        settings("terminal_id", "2033GP24", "host", "GTMS", "host_ip", "127.0.0.1", "host_port", "" + iso.getPort());
        pairReader();
        // The same ConnectionData, with sequence number 1, serves both the key request and the
        // config request below.
        ConnectionData connection = new ConnectionData("2033GP24", "127.0.0.1", iso.getPort(), false, 1);
        HostInteractor host = HostInteractor.getInstance(new GtmsHost(app));
        // blockingGet waits for the host's reply, so the database is filled before any screen
        // opens.
        KeyHolder keys = host.getKeyHolder(connection).blockingGet();
        // Set before saving, so the stored key holder carries the flag.
        keys.setTestPlatform(true);
        app.db.getConfigDataDao().save(host.getConfigData(connection, keys).blockingGet());
        app.db.getKeyHolderDao().save(keys);
        SecureStorage.INSTANCE.store("mainkey", keys.getMasterKey());
        SecureStorage.INSTANCE.store("pinkey", keys.getPinKey());
    }

    @After
    public void stopHost() throws Exception {
        iso.close();
    }

    /**
     * The amount goes out twice, as amount and as transaction_amount, and additional is the cash
     * back part. rrn is empty for new sales and carries the original RRN for refunds and
     * reversals.
     */
    Intent intent(Class<?> screen, Host.TransactionType type, long amount, long additional, String rrn) {
        return new Intent(app, screen).putExtra("transaction_type", type).putExtra("amount", amount)
                .putExtra("additional_amount", additional).putExtra("account_type", AccountType.SAVINGS)
                .putExtra("rrn", rrn).putExtra("transaction_amount", amount);
    }

    /**
     * Returns as soon as a result exists, which can be before the print prompt or the database
     * save, so callers wait for those separately.
     */
    TransactionProcessActivity run(Host.TransactionType type, long amount, long additional, String rrn) {
        TransactionProcessActivity screen = Robolectric.buildActivity(TransactionProcessActivity.class,
                intent(TransactionProcessActivity.class, type, amount, additional, rrn)).setup().get();
        waitFor(() -> screen.getCurrentTransactionResult() != null);
        return screen;
    }

    long balance() {
        return iso.getAccounts().balance(CARD);
    }

    String shown(TransactionProcessActivity screen) {
        return ((TextView) screen.findViewById(R.id.result)).getText().toString();
    }

    @Test
    public void purchaseApprovedAndDeclinedWithThePrintPrompt() {
        // From 500000, a 150000 purchase leaves 350000.
        TransactionProcessActivity screen = run(Host.TransactionType.PURCHASE, 150000, 0, "");
        assertTrue(screen.getCurrentTransactionResult().isApproved());
        assertEquals(350000, balance());
        assertTrue(shown(screen).startsWith("Approved"));
        AlertDialog prompt = (AlertDialog) waitForDialog("Press OK to print merchant's copy");
        click(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
        // OK on the print prompt must end in the no-printer toast, and the result must then be
        // saved under its RRN.
        waitFor(() -> "Printer: NO_PRINTER_FOUND".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> app.db.getTransactionResultDao().getImmediately(screen.getCurrentTransactionResult().RRN) != null);

        // The card now holds 350000, less than the 400000 asked, so the host declines with code
        // 51. The print prompt still appears for the declined sale.
        TransactionProcessActivity declined = run(Host.TransactionType.PURCHASE, 400000, 0, "");
        assertEquals("51", declined.getCurrentTransactionResult().responseCode);
        assertEquals("Declined\nInsufficient funds", shown(declined));
        waitForDialog("Press OK to print merchant's copy");
    }

    @Test
    public void billPaymentReturnsIsApproved() {
        TransactionProcessActivity screen = run(Host.TransactionType.BILL_PAYMENT, 2000, 0, "");
        // Bill payment hands its outcome back through the isApproved extra on the result intent.
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("isApproved", false));
    }

    @Test
    public void cashBackOnTheCardScreenAndThroughTheProcessor() {
        // 10000 plus 5000 cash back takes 15000 off 500000, leaving 485000. The processor run
        // below takes another 15000, leaving 470000.
        TransactionProcessActivity screen = run(Host.TransactionType.PURCHASE_WITH_CASH_BACK, 10000, 5000, "");
        assertTrue(shown(screen).startsWith("Approved"));
        assertEquals(485000, balance());
        waitForDialog("Press OK to print merchant's copy");
        // Besides the print prompt, the screen's own alert must end on Transaction Approved.
        waitFor(() -> "Transaction Approved".equals(((TextView) screen.getAlert().findViewById(android.R.id.message)).getText().toString()));
        waitFor(() -> app.db.getTransactionResultDao().getImmediately(screen.getCurrentTransactionResult().RRN) != null);

        CashBackProcessor processor = Robolectric.buildActivity(CashBackProcessor.class,
                intent(CashBackProcessor.class, Host.TransactionType.PURCHASE_WITH_CASH_BACK, 10000, 5000, "")).setup().get();
        // The processor's RRN is empty until its transaction has a result, so a non-empty RRN
        // marks the end of the run.
        waitFor(() -> !processor.getTransactionRrn().isEmpty());
        assertEquals(470000, balance());
        waitFor(() -> app.db.getTransactionResultDao().getImmediately(processor.getTransactionRrn()) != null);
    }

    @Test
    public void cardReadFailureIsShownByTheProcessor() throws Throwable {
        // withCard points the reader at a card file holding only this error line. The processor
        // must then show the failure in its result view.
        withCard("error=1004\n", () -> {
            CashBackProcessor processor = Robolectric.buildActivity(CashBackProcessor.class,
                    intent(CashBackProcessor.class, Host.TransactionType.PURCHASE_WITH_CASH_BACK, 10000, 5000, "")).setup().get();
            waitFor(() -> "Failed\nPin input failed".equals(((TextView) processor.findViewById(R.id.result)).getText().toString()));
        });
    }

    @Test
    public void cashAdvanceIsSentOnce() {
        // 20000 from 500000 leaves 480000. The second screen asks for 0, must be refused with
        // Check out values, and must not leave its progress dialog up.
        TransactionProcessActivity screen = run(Host.TransactionType.PURCHASE_WITH_CASH_ADVANCE, 20000, 0, "");
        assertTrue(screen.getCurrentTransactionResult().isApproved());
        assertEquals(480000, balance());
        assertFalse(screen.progressDialog.isShowing());
        TransactionProcessActivity refused = Robolectric.buildActivity(TransactionProcessActivity.class,
                intent(TransactionProcessActivity.class, Host.TransactionType.PURCHASE_WITH_CASH_ADVANCE, 0, 0, "")).setup().get();
        waitFor(() -> "Check out values".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refused.progressDialog.isShowing());
    }

    @Test
    public void balanceIsShown() {
        TransactionProcessActivity screen = run(Host.TransactionType.BALANCE_INQUIRY, 0, 0, "");
        // 500000 kobo in naira is 5,000.00, as parseLongIntoNairaKoboString formats it: 500000 /
        // 100 is 5000, with 00 kobo.
        assertEquals("Approved\nAccount Balance: 5,000.00", shown(screen));
    }

    @Test
    public void refundOfASavedAndAnUnknownRrn() {
        TransactionResult purchase = run(Host.TransactionType.PURCHASE, 150000, 0, "").getCurrentTransactionResult();
        // The refund below needs the purchase saved under its RRN; the unknown RRN case shows what
        // happens without a saved one.
        waitFor(() -> app.db.getTransactionResultDao().getImmediately(purchase.RRN) != null);
        TransactionProcessActivity refund = run(Host.TransactionType.REFUND, 50000, 0, purchase.RRN);
        assertEquals("Ok", refund.getCurrentTransactionResult().transactionStatus);
        // 350000 after the purchase, plus the 50000 refund, gives 400000.
        assertEquals(400000, balance());

        TransactionProcessActivity unknown = Robolectric.buildActivity(TransactionProcessActivity.class,
                intent(TransactionProcessActivity.class, Host.TransactionType.REFUND, 100, 0, "999999999999")).setup().get();
        waitFor(() -> shown(unknown).equals("No transaction with RRN 999999999999"));
        assertFalse(unknown.progressDialog.isShowing());
        // handleRollBack is called directly, on the screen whose own refund failed. With this
        // purchase it must still end in the roll back failure dialog and a closed progress dialog.
        unknown.handleRollBack(purchase);
        waitForDialog("Could not roll back transaction");
        assertFalse(unknown.progressDialog.isShowing());
    }

    @Test
    public void reversal() {
        TransactionResult purchase = run(Host.TransactionType.PURCHASE, 150000, 0, "").getCurrentTransactionResult();
        waitFor(() -> app.db.getTransactionResultDao().getImmediately(purchase.RRN) != null);
        TransactionProcessActivity reversal = run(Host.TransactionType.REVERSAL, 150000, 0, purchase.RRN);
        assertTrue(reversal.getCurrentTransactionResult().isApproved());
        // Reversing the full 150000 brings the account back to 500000.
        assertEquals(500000, balance());
    }

    @Test
    public void rollbackFailedCanBeRetried() throws Exception {
        TransactionProcessActivity screen = run(Host.TransactionType.PURCHASE, 150000, 0, "");
        // The port is kept so that a new IsoHost can come back on it after the close has made the
        // roll back fail.
        int port = iso.getPort();
        iso.close();
        screen.handleRollBack(screen.getCurrentTransactionResult());
        AlertDialog failed = (AlertDialog) waitForDialog("Could not roll back transaction");
        iso = new IsoHost(port, new File("stubs/standin/data"));
        // OK on the failure dialog tries again. With the host back, the test waits for a second
        // print prompt, the first being the sale's.
        click(failed.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> ShadowDialogs.printPrompts() == 2);
    }

    static class ShadowDialogs {
        /**
         * Counts the shown dialogs whose message is the print prompt text, skipping any dialog
         * without a message view.
         */
        static int printPrompts() {
            int count = 0;
            for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                TextView message = dialog.findViewById(android.R.id.message);
                if (message != null && "Press OK to print merchant's copy".equals(message.getText().toString())) count++;
            }
            return count;
        }
    }
}
