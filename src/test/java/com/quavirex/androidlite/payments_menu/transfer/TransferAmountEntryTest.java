/*
 * Drives the transfer screen through account lookup, the confirmation dialog and the payment-type
 * choice, checking the wallet path, the card path, an unknown account and an unreachable server.
 * Each test first builds the screen with lookUp, then waits on dialogs by their exact text. The
 * rule's server must be running for lookups to succeed, and wallet() in setup applies the wallet
 * settings before any screen opens.
 */
package com.quavirex.androidlite.payments_menu.transfer;

import static com.quavirex.androidlite.Screens.click;
import static com.quavirex.androidlite.Screens.wallet;
import static com.quavirex.androidlite.Screens.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.quavirex.androidlite.R;
import com.quavirex.androidlite.Screens;
import com.quavirex.androidlite.payments_menu.TransactionProcessActivity;
import com.quavirex.poslib.host.Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TransferAmountEntryTest {

    @Rule
    public Screens.Vas vas = new Screens.Vas();

    @Before
    public void walletSettings() {
        wallet();
    }

    /**
     * Types both fields before the click, since the lookup button reads them when pressed; the
     * screen is returned so tests can inspect it after the dialogs.
     */
    TransferAmountEntry lookUp(String account, String amount) {
        TransferAmountEntry screen = Robolectric.buildActivity(TransferAmountEntry.class).setup().get();
        ((EditText) screen.findViewById(R.id.account_number)).setText(account);
        ((EditText) screen.findViewById(R.id.amount)).setText(amount);
        click(screen.findViewById(R.id.lookup));
        return screen;
    }

    /**
     * The found dialog's text must match exactly, amount included, so the amount passed here must
     * be written as it was typed. Its positive button leads on to the payment-type dialog, whose
     * negative button pays from the wallet and whose positive button goes to card.
     */
    AlertDialog choosePayment(String amount) {
        AlertDialog found = (AlertDialog) waitForDialog("Account found - CHIOMA OKAFOR\nAmount - N" + amount + "\nConvenience fee - N50.0");
        click(found.getButton(DialogInterface.BUTTON_POSITIVE));
        return (AlertDialog) waitForDialog("Select the type of transaction you want to make");
    }

    @Test
    public void lookupAndWalletTransfer() {
        TransferAmountEntry screen = lookUp("0123456789", "2000");
        click(choosePayment("2000").getButton(DialogInterface.BUTTON_NEGATIVE));
        waitForDialog("Transfer successful");
        assertEquals("CHIOMA OKAFOR", screen.getMAccountName());
    }

    @Test
    public void lookupAndCardTransfer() {
        TransferAmountEntry screen = lookUp("0123456789", "150.70");
        click(choosePayment("150.70").getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowActivity.IntentForResult card = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(TransactionProcessActivity.class.getName(), card.intent.getComponent().getClassName());
        assertEquals(Host.TransactionType.BILL_PAYMENT, card.intent.getSerializableExtra("transaction_type"));
        // The amount is in kobo and includes the fee shown in the dialog: 150.70 gives 15070, plus
        // 50.0 as 5000, making 20070.
        assertEquals(20070, card.intent.getLongExtra("amount", 0));
        shadowOf(screen).receiveResult(card.intent, Activity.RESULT_OK, new Intent().putExtra("isApproved", true));
        waitForDialog("Transfer successful");
    }

    @Test
    public void unknownAccount() {
        lookUp("9999999999", "2000");
        waitForDialog("Account not found");
    }

    @Test
    public void serverUnreachable() {
        // Stopping the server before lookup makes the request fail, so the connection error dialog
        // appears instead of the account.
        vas.stop();
        lookUp("0123456789", "2000");
        waitForDialog("Connection not established. Please try again");
    }
}
