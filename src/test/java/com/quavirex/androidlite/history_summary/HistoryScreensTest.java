/*
 * Opens the transaction history and end-of-day screens with a single setting each, then checks
 * what they show once the VAS API server answers: rows, a balance or an error dialog. The terminal
 * or wallet id chosen picks the server's case: a terminal with records, an empty one or an unknown
 * one.
 */
package com.quavirex.androidlite.history_summary;

import static com.quavirex.androidlite.Screens.settings;
import static com.quavirex.androidlite.Screens.waitFor;
import static com.quavirex.androidlite.Screens.waitForDialog;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quavirex.androidlite.R;
import com.quavirex.androidlite.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The transaction history and end-of-day screens against the VAS API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryScreensTest {

    /**
     * Gives each test a fresh VAS API server and closes it afterwards.
     */
    @Rule
    public Screens.Vas vas = new Screens.Vas();

    /**
     * A RecyclerView creates no child views until it is measured and laid out, so this forces a
     * 480 by 800 layout before reading the first row's title.
     */
    String firstRow(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void historyListShown() {
        settings("terminal_id", "2033GP24");
        TransActivityNew screen = Robolectric.buildActivity(TransActivityNew.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Waiting until the adapter is set lets the item count and first row reflect the server's
        // answer.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Airtime  NGN 500.00", firstRow(list));
    }

    @Test
    public void emptyHistory() {
        // Terminal 2033GP25 is the one whose history is empty, so the screen must show the
        // no-records dialog instead of a list.
        settings("terminal_id", "2033GP25");
        Robolectric.buildActivity(TransActivityNew.class).setup();
        waitForDialog("No transaction records from server,please try again");
    }

    @Test
    public void serverError() {
        settings("terminal_id", "9999XXXX");
        Robolectric.buildActivity(TransActivityNew.class).setup();
        waitForDialog("Unknown terminal 9999XXXX");
    }

    @Test
    public void walletHistoryRefreshed() {
        settings("payvice_wallet_id", "WAL1001");
        EODActivity screen = Robolectric.buildActivity(EODActivity.class).setup().get();
        TextView balance = screen.findViewById(R.id.balance);
        // The balance text starts empty, so a non-empty text marks the arrival of the wallet data.
        waitFor(() -> balance.getText().length() > 0);
        assertEquals("Wallet balance: NGN 100,000.00", balance.getText().toString());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // Printing the wallet history must end in the printer error dialog.
        screen.findViewById(R.id.print_wallet).performClick();
        waitForDialog("Error with printer");
    }

    @Test
    public void walletHistoryError() {
        settings("payvice_wallet_id", "NOSUCH");
        Robolectric.buildActivity(EODActivity.class).setup();
        waitForDialog("Unknown wallet NOSUCH");
    }
}
