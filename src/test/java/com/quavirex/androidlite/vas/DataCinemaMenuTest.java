/*
 * Covers data bundle purchase by wallet and card, cinema tickets by wallet and card, and the order
 * of the services catalogue along with the menu that opens from it. Wallet choices use the
 * settings from setup, changed mid-test to force a PIN failure. Card choices need a saved
 * KeyHolder, after which the test answers the started transaction screen with an approved result
 * via cardApproved. Dialogs are matched by their leading text so varying tails need not be known.
 */
package com.quavirex.androidlite.vas;

import static com.quavirex.androidlite.Screens.click;
import static com.quavirex.androidlite.Screens.settings;
import static com.quavirex.androidlite.Screens.wallet;
import static com.quavirex.androidlite.Screens.waitFor;
import static com.quavirex.androidlite.Screens.waitForDialog;
import static com.quavirex.androidlite.vas.ElectricityTest.choice;
import static com.quavirex.androidlite.vas.ElectricityTest.dialogStartingWith;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavirex.androidlite.App;
import com.quavirex.androidlite.R;
import com.quavirex.androidlite.Screens;
import com.quavirex.androidlite.vas.activity.Genesis.GenesisCinema;
import com.quavirex.androidlite.vas.airtime_and_data.DataPhoneEntry;
import com.quavirex.androidlite.vas.cable.Dstv;
import com.quavirex.poslib.host.entities.KeyHolder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Data bundles, Genesis cinema and the VAS menu against the VAS API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DataCinemaMenuTest {

    @Rule
    public Screens.Vas vas = new Screens.Vas();

    @Before
    public void walletSettings() {
        wallet();
    }

    /**
     * Takes the activity the screen started for a result and returns RESULT_OK with isApproved and
     * the given rrn, as a finished card payment would.
     */
    static void cardApproved(Activity screen, String rrn) {
        ShadowActivity.IntentForResult bill = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(bill.intent, Activity.RESULT_OK,
                new Intent().putExtra("isApproved", true).putExtra("rrn", rrn));
    }

    DataPhoneEntry bundleFor(String phone) {
        DataPhoneEntry screen = Robolectric.buildActivity(DataPhoneEntry.class).setup().get();
        // Bundles load after the screen opens; waiting for the spinner's adapter ensures there is
        // a bundle list before the number is sent.
        waitFor(() -> ((Spinner) screen.findViewById(R.id.bundle)).getAdapter() != null);
        EditText field = screen.findViewById(R.id.phone_number);
        field.setText(phone);
        // The purchase is started by the keyboard's done action on the phone field rather than by
        // a button.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        return screen;
    }

    @Test
    public void dataBundleByWalletSucceedsAndFails() {
        bundleFor("08031234567");
        click(choice().getButton(DialogInterface.BUTTON_NEGATIVE));
        dialogStartingWith("1GB for 30 days sent to 08031234567");

        // Changing the stored wallet PIN after setup makes the second, otherwise identical,
        // purchase fail with an invalid PIN.
        settings("payvice_wallet_pin", "1111");
        bundleFor("08031234567");
        click(choice().getButton(DialogInterface.BUTTON_NEGATIVE));
        waitForDialog("Invalid PIN");
    }

    @Test
    public void dataBundleByCard() {
        ((App) RuntimeEnvironment.getApplication()).db.getKeyHolderDao().save(new KeyHolder("M", "S", "P"));
        DataPhoneEntry screen = bundleFor("08039876543");
        click(choice().getButton(DialogInterface.BUTTON_POSITIVE));
        cardApproved(screen, "001217100002");
        dialogStartingWith("1GB for 30 days sent to 08039876543");
    }

    GenesisCinema cinema() {
        GenesisCinema screen = Robolectric.buildActivity(GenesisCinema.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        // The list is measured and laid out to a 480 by 800 area so that it creates its child
        // rows; getChildAt(0) needs at least one row to exist.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("2026-12-18 19:30", ((TextView) list.getChildAt(0).findViewById(R.id.movieTime)).getText().toString());
        click(list.getChildAt(0).findViewById(R.id.cardview));
        return screen;
    }

    @Test
    public void ticketByWalletAndByCard() {
        cinema();
        click(choice().getButton(DialogInterface.BUTTON_NEGATIVE));
        dialogStartingWith("Ticket GEN");

        ((App) RuntimeEnvironment.getApplication()).db.getKeyHolderDao().save(new KeyHolder("M", "S", "P"));
        GenesisCinema screen = cinema();
        click(choice().getButton(DialogInterface.BUTTON_POSITIVE));
        cardApproved(screen, "001217100003");
        dialogStartingWith("Ticket GEN");
    }

    @Test
    public void catalogueOrderAndMenu() {
        List<String> titles = new ArrayList<>();
        // Titles are collected in generator order, so the string check pins both the entries and
        // their order.
        for (VasItems item : VasAllGenerator.generateData(RuntimeEnvironment.getApplication())) titles.add(item.getTitle());
        assertEquals("[Data bundles, DSTV, GOTV, EKEDC Prepaid, EKEDC Postpaid, IKEDC Prepaid, IKEDC Postpaid, IBEDC, Genesis cinema]",
                titles.toString());

        VasMenuActivity menu = Robolectric.buildActivity(VasMenuActivity.class).setup().get();
        ListView list = menu.findViewById(android.R.id.list);
        // Position 1 is the second catalogue entry, so the menu is expected to open the matching
        // cable screen.
        list.performItemClick(null, 1, 1);
        assertEquals(Dstv.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
