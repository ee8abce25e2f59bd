/*
 * Runs each electricity screen from its own customer lookup: confirm the customer, enter an
 * amount, choose wallet or card, then check the result dialog, receipt or failure. The static
 * helpers are also imported by the other service tests, so changing them affects those files too.
 * lookUp fills both number fields and presses lookup, and confirmAndEnter accepts the customer
 * dialog and types the amount. choice returns the payment-type dialog, where negative means wallet
 * and positive means card.
 */
package com.quavirex.androidlite.vas;

import static com.quavirex.androidlite.Screens.click;
import static com.quavirex.androidlite.Screens.settings;
import static com.quavirex.androidlite.Screens.wallet;
import static com.quavirex.androidlite.Screens.waitFor;
import static com.quavirex.androidlite.Screens.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.quavirex.androidlite.App;
import com.quavirex.androidlite.R;
import com.quavirex.androidlite.Screens;
import com.quavirex.androidlite.vas.activity.energy.Eko.EkoPostpaid;
import com.quavirex.androidlite.vas.activity.energy.Eko.EkoPrepaid;
import com.quavirex.androidlite.vas.activity.energy.Eko.EkoPrinter;
import com.quavirex.androidlite.vas.activity.energy.Ibadan.Ibedc;
import com.quavirex.androidlite.vas.activity.energy.Ikeja.IkejaPostpaid;
import com.quavirex.androidlite.vas.activity.energy.Ikeja.IkejaPrepaid;
import com.quavirex.poslib.host.entities.KeyHolder;
import com.quavirex.poslib.host.entities.TransactionResult;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The electricity screens, each from its own start, against the VAS API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ElectricityTest {

    @Rule
    public Screens.Vas vas = new Screens.Vas();

    @Before
    public void walletSettings() {
        wallet();
    }

    static <T extends Activity> T lookUp(Class<T> screen, String number) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        ((EditText) activity.findViewById(R.id.customer_number)).setText(number);
        ((EditText) activity.findViewById(R.id.phone_number)).setText("08031234567");
        click(activity.findViewById(R.id.lookup));
        return activity;
    }

    /**
     * The amount dialog is only searched for after the confirm dialog's positive button has been
     * clicked, since that click is what opens it.
     */
    static void confirmAndEnter(String confirm, String amount) {
        click(((AlertDialog) waitForDialog(confirm)).getButton(DialogInterface.BUTTON_POSITIVE));
        enter(amount);
    }

    /**
     * Waits for a dialog holding an amount field rather than for any text, then types the amount
     * and confirms.
     */
    static void enter(String amount) {
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.amount) != null);
        AlertDialog amountDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) amountDialog.findViewById(R.id.amount)).setText(amount);
        click(amountDialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static AlertDialog choice() {
        return (AlertDialog) waitForDialog("Select the type of transaction you want to make");
    }

    /**
     * Scans every dialog shown so far, not only the latest, and succeeds once one is showing with
     * a message starting with text; this suits messages that end in a token or reference. It then
     * returns the latest dialog, which callers cast and click.
     */
    static Dialog dialogStartingWith(String text) {
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                android.widget.TextView m = d.findViewById(android.R.id.message);
                if (d.isShowing() && m != null && m.getText().toString().startsWith(text)) return true;
            }
            return false;
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void ekoPrepaidWalletPaymentAndReceipt() {
        EkoPrepaid screen = lookUp(EkoPrepaid.class, "45700012345");
        confirmAndEnter("Name : BABATUNDE ADEYEMI\nAddress : 12 ADEOLA ODEKU ST, VICTORIA ISLAND", "1000");
        click(choice().getButton(DialogInterface.BUTTON_NEGATIVE));
        AlertDialog paid = (AlertDialog) dialogStartingWith("Payment successful. Token: ");
        click(paid.getButton(DialogInterface.BUTTON_POSITIVE));
        // Clicking OK on the success dialog starts the printer screen; its intent is reused to
        // build that screen so the receipt text can be checked.
        Intent receipt = shadowOf(screen).getNextStartedActivity();
        assertEquals(EkoPrinter.class.getName(), receipt.getComponent().getClassName());
        EkoPrinter printer = Robolectric.buildActivity(EkoPrinter.class, receipt).setup().get();
        String text = ((android.widget.TextView) printer.findViewById(R.id.receipt)).getText().toString();
        // The typed 1000 shows as 1,000.00 on the receipt, and the wallet source is printed.
        // Passing text as the message shows the whole receipt on failure.
        assertTrue(text, text.contains("NAME: BABATUNDE ADEYEMI") && text.contains("AMOUNT: 1,000.00") && text.contains("PAID FROM WALLET"));
    }

    @Test
    public void ekoPostpaidCardPayment() {
        EkoPostpaid screen = lookUp(EkoPostpaid.class, "45700012345");
        confirmAndEnter("Name : BABATUNDE ADEYEMI\nAddress : 12 ADEOLA ODEKU ST, VICTORIA ISLAND", "2500");
        click(choice().getButton(DialogInterface.BUTTON_POSITIVE));
        // With no KeyHolder stored, choosing card ends at this configuration prompt instead of the
        // card screen.
        waitForDialog("Click O.K to go to configuration page");

        App app = (App) RuntimeEnvironment.getApplication();
        app.db.getKeyHolderDao().save(new KeyHolder("M", "S", "P"));
        TransactionResult card = new TransactionResult();
        card.RRN = "001217100000";
        card.responseCode = "00";
        app.db.getTransactionResultDao().save(card);
        // Reopens amount entry for the same customer and phone without a fresh lookup, now that
        // keys are saved.
        screen.enterAmount("45700012345", "08031234567");
        enter("1234.35");
        click(choice().getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowActivity.IntentForResult bill = shadowOf(screen).getNextStartedActivityForResult();
        // The amount goes to the card screen in kobo: 1234.35 times 100 is 123435, with no fee
        // added.
        assertEquals(123435, bill.intent.getLongExtra("amount", 0));
        shadowOf(screen).receiveResult(bill.intent, Activity.RESULT_OK,
                new Intent().putExtra("isApproved", true).putExtra("rrn", card.RRN));
        dialogStartingWith("Payment successful. Token: ");
        // The result kept by the screen must carry the rrn returned by the card screen.
        assertEquals(card.RRN, screen.mTransactionResult.RRN);
    }

    @Test
    public void ikejaPrepaidUnknownMeter() {
        lookUp(IkejaPrepaid.class, "99999999999");
        waitForDialog("Invalid meter or account number 99999999999");
    }

    @Test
    public void ikejaPostpaidWrongPin() {
        // Storing a different wallet PIN before the flow makes the wallet payment end in Invalid
        // PIN.
        settings("payvice_wallet_pin", "0000");
        lookUp(IkejaPostpaid.class, "04123456789");
        confirmAndEnter("Name : FUNMI BALOGUN\nAddress : 5 ALLEN AVENUE, IKEJA\nAgent : IKEDC IKEJA", "1000");
        click(choice().getButton(DialogInterface.BUTTON_NEGATIVE));
        waitForDialog("Invalid PIN");
    }

    @Test
    public void serverUnreachable() {
        vas.stop();
        lookUp(EkoPrepaid.class, "45700012345");
        waitForDialog("Error in connection. Please check your internet connection");
    }

    @Test
    public void ibedcOpensAndUpGoesBack() {
        Ibedc screen = Robolectric.buildActivity(Ibedc.class).setup().get();
        assertEquals("IBEDC", screen.getSupportActionBar().getTitle().toString());
        // Pressing home on the action bar must finish the activity.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }
}
