/*
 * Runs the two cable screens from smart-card lookup through bouquet choice to payment, by wallet
 * with a PIN or by card through the transaction screen, and checks that payment stores the
 * beneficiary. The static helpers lookUp, pick, confirmBouquet and enterPin are shared steps. Each
 * waits for the dialog the previous step opens, so they must be called in that order. Tests share
 * the app's beneficiaries database, and the card path also seeds a KeyHolder.
 */
package com.quavirex.androidlite.vas;

import static com.quavirex.androidlite.Screens.click;
import static com.quavirex.androidlite.Screens.wallet;
import static com.quavirex.androidlite.Screens.waitFor;
import static com.quavirex.androidlite.Screens.waitForDialog;
import static com.quavirex.androidlite.vas.ElectricityTest.dialogStartingWith;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.quavirex.androidlite.App;
import com.quavirex.androidlite.R;
import com.quavirex.androidlite.Screens;
import com.quavirex.androidlite.vas.activity.CableTVActivity;
import com.quavirex.androidlite.vas.cable.DstvBeneficiariesModel;
import com.quavirex.androidlite.vas.cable.Dstv;
import com.quavirex.androidlite.vas.cable.Gotv;
import com.quavirex.poslib.host.entities.KeyHolder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The DSTV and GOTV screens against the VAS API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CableTest {

    @Rule
    public Screens.Vas vas = new Screens.Vas();
    /**
     * Held so tests can reach the application's databases directly, to seed beneficiaries and keys
     * and to check what a payment stored.
     */
    App app;

    @Before
    public void walletSettings() {
        app = (App) RuntimeEnvironment.getApplication();
        wallet();
    }

    static <T extends Activity> T lookUp(Class<T> screen, String iuc) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        ((EditText) activity.findViewById(R.id.dstv_smart_card_no)).setText(iuc);
        click(activity.findViewById(R.id.lookup));
        return activity;
    }

    /**
     * Waits until the newest dialog is showing and holds a list, then clicks the item at position,
     * which here is a bouquet or a saved beneficiary.
     */
    static void pick(int position) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.list) != null);
        ListView list = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        list.performItemClick(null, position, position);
    }

    /**
     * Accepts the lookup dialog, picks the first bouquet, then chooses wallet (negative button) or
     * card (positive button) in the payment-type dialog.
     */
    static void confirmBouquet(String lookup, boolean wallet) {
        click(((AlertDialog) waitForDialog(lookup)).getButton(DialogInterface.BUTTON_POSITIVE));
        pick(0);
        AlertDialog choice = (AlertDialog) waitForDialog("Select the type of transaction you want to make");
        click(choice.getButton(wallet ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * The PIN dialog is recognised by its pin field appearing in the latest dialog, so this waits
     * for the field rather than for text.
     */
    static void enterPin() {
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.pin) != null);
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.pin)).setText("4321");
        click(((AlertDialog) pin).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    void walletPaymentSavesTheBeneficiary(Class<? extends Activity> type, String iuc, String lookup, String name) {
        Activity screen = lookUp(type, iuc);
        confirmBouquet(lookup, true);
        enterPin();
        AlertDialog paid = (AlertDialog) dialogStartingWith("Message : Subscription successful");
        click(paid.getButton(DialogInterface.BUTTON_POSITIVE));
        // The next screen is started only after the success dialog is dismissed, so this polls
        // until an activity has been started.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(CableTVActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(name, app.beneficiariesDatabase.getDstvBeneficiariesDao().getDstvBeneficiariesByNumber(iuc).getName());
    }

    @Test
    public void walletPaymentSavesTheBeneficiary() {
        walletPaymentSavesTheBeneficiary(Dstv.class, "7023456789", "Card number : 7023456789 \nName : EMEKA NWOSU \nUnit : DSTV", "EMEKA NWOSU");
        walletPaymentSavesTheBeneficiary(Gotv.class, "2012345678", "Card number : 2012345678 \nName : AISHA BELLO \nUnit : GOTV", "AISHA BELLO");
    }

    void savedBeneficiaryPaidByCard(Class<? extends Activity> type, String iuc, String lookup, long kobo) {
        // The beneficiary is inserted before the screen opens, so the beneficiaries button finds a
        // list and pick(0) selects this entry.
        app.beneficiariesDatabase.getDstvBeneficiariesDao().insert(new DstvBeneficiariesModel(iuc, "SAVED"));
        // Seeds a KeyHolder so the card choice can go on to start the bill activity; the values
        // are not otherwise checked.
        app.db.getKeyHolderDao().save(new KeyHolder("M", "S", "P"));
        Activity screen = Robolectric.buildActivity(type).setup().get();
        click(screen.findViewById(R.id.beneficiaries));
        pick(0);
        confirmBouquet(lookup, false);
        ShadowActivity.IntentForResult bill = shadowOf(screen).getNextStartedActivityForResult();
        // The amount is read in kobo from the started intent; the result handed back must say
        // approved and carry an rrn for the success dialog to show.
        assertEquals(kobo, bill.intent.getLongExtra("amount", 0));
        shadowOf(screen).receiveResult(bill.intent, Activity.RESULT_OK,
                new Intent().putExtra("isApproved", true).putExtra("rrn", "001217100001"));
        dialogStartingWith("Message : Subscription successful");
        // Deleting the row again keeps the shared list to one entry, so the second round's pick(0)
        // picks its own saved number rather than the first round's.
        app.beneficiariesDatabase.getDstvBeneficiariesDao().delete(new DstvBeneficiariesModel(iuc, "SAVED"));
    }

    @Test
    public void savedBeneficiaryPaidByCard() {
        savedBeneficiaryPaidByCard(Dstv.class, "7023456789", "Card number : 7023456789 \nName : EMEKA NWOSU \nUnit : DSTV", 215000);
        savedBeneficiaryPaidByCard(Gotv.class, "2012345678", "Card number : 2012345678 \nName : AISHA BELLO \nUnit : GOTV", 110000);
    }

    @Test
    public void gotvUnknownIuc() {
        lookUp(Gotv.class, "2099999999");
        waitForDialog("Please check IUC Number");
    }

    @Test
    public void dstvNoBeneficiaries() {
        Dstv screen = Robolectric.buildActivity(Dstv.class).setup().get();
        click(screen.findViewById(R.id.beneficiaries));
        // A screen with no saved beneficiaries shows this toast instead of a list dialog.
        waitFor(() -> "You have no beneficiaries".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void dstvServerUnreachable() {
        lookUp(Dstv.class, "7023456789");
        confirmBouquet("Card number : 7023456789 \nName : EMEKA NWOSU \nUnit : DSTV", true);
        // The server stops only after lookup and bouquet choice, so it is the PIN-confirmed
        // payment that fails; the later fresh lookup shows the same error, so lookups fail too.
        vas.stop();
        enterPin();
        waitForDialog("Connection is faulty. Please check your internet connection").dismiss();
        lookUp(Dstv.class, "7023456789");
        waitForDialog("Connection is faulty. Please check your internet connection");
    }
}
