/*
 * Drives the terminal management screen through configuration, parameter download and the
 * notification username dialog, against a local IsoHost and TamsHost and the VAS API server rule.
 * Each test writes the preference settings before opening the screen, then clicks a button and
 * waits on the dialog text the screen shows. configure() is the shared path to a configured
 * terminal; the later checks read the rows it leaves in the screen's database.
 */
package com.quavirex.androidlite;

import static com.quavirex.androidlite.Screens.click;
import static com.quavirex.androidlite.Screens.settings;
import static com.quavirex.androidlite.Screens.waitFor;
import static com.quavirex.androidlite.Screens.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.quavirex.androidlite.utils.SharedPreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import standin.IsoHost;
import standin.TamsHost;

@RunWith(RobolectricTestRunner.class)
public class TermMagmActivityTest {

    /**
     * Gives each test a VAS API server on port 8091 and closes it afterwards.
     */
    @Rule
    public Screens.Vas vas = new Screens.Vas();

    TermMagmActivity open() {
        return Robolectric.buildActivity(TermMagmActivity.class).setup().get();
    }

    /**
     * Waits for the progress dialog to close as well as for the success dialog, so the key holder
     * read runs after the screen has finished its work.
     */
    void configure(TermMagmActivity screen) {
        screen.findViewById(R.id.configure).performClick();
        waitForDialog("Device configured successfully");
        waitFor(() -> !screen.progressDialog.isShowing());
        assertNotNull(screen.db.getKeyHolderDao().get());
    }

    @Test
    public void configureAgainstTheIsoAndTamsHosts() throws Exception {
        // IsoHost is built with port 0, and its getPort() is then written to host_port, so the
        // screen dials whatever port the host ended on.
        try (IsoHost iso = new IsoHost(0, new File("stubs/standin/data"))) {
            settings("terminal_id", "2033GP24", "host", "GTMS", "host_ip", "127.0.0.1", "host_port", "" + iso.getPort(), "platform", "test");
            TermMagmActivity screen = open();
            configure(screen);
            // The value under key 08004 and the platform flag are what the GTMS configure run
            // saved from the host's data files.
            assertEquals("5411", screen.db.getConfigDataDao().get().getConfigData("08004"));
            assertEquals(true, screen.db.getKeyHolderDao().get().isTestPlatform());
        }
        // This block keeps the earlier terminal id and address and only switches the host and
        // port, so the TAMS path runs with the same terminal.
        try (TamsHost tams = new TamsHost(0, new File("stubs/standin/data"))) {
            settings("host", "TAMS", "host_port", "" + tams.getPort());
            TermMagmActivity screen = open();
            configure(screen);
            assertEquals("NGN", screen.db.getConfigDataDao().get().getConfigData("currency"));
        }
    }

    @Test
    public void noTerminalIdAsksForOneAndSetOpensTheSettings() {
        // With only host_ip set, the configure click ends at the terminal ID prompt, and OK on it
        // must start SettingsActivity.
        settings("host_ip", "127.0.0.1");
        TermMagmActivity screen = open();
        screen.findViewById(R.id.configure).performClick();
        AlertDialog alert = (AlertDialog) waitForDialog("Please Set Terminal ID");
        click(alert.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(SettingsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingSettingsAreAskedFor() {
        // Nothing is written to the settings, so the prompt must appear on open, without any
        // click.
        TermMagmActivity screen = open();
        AlertDialog alert = (AlertDialog) waitForDialog("No settings set. Press OK to update your settings");
        click(alert.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(SettingsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownTerminalIdAndUnreachableHostShowTheError() {
        // Both failures must close the progress dialog. The second half uses the same screen,
        // switches to a known terminal and the GTMS host, and keeps port 1, so the connection
        // itself is what fails.
        settings("terminal_id", "9999XXXX", "host_ip", "127.0.0.1", "host_port", "1");
        TermMagmActivity screen = open();
        screen.findViewById(R.id.configure).performClick();
        waitForDialog("Unknown terminal 9999XXXX");
        assertEquals(false, screen.progressDialog.isShowing());

        settings("terminal_id", "2033GP24", "host", "GTMS");
        screen.findViewById(R.id.configure).performClick();
        waitForDialog("Connection refused");
        assertEquals(false, screen.progressDialog.isShowing());
    }

    @Test
    public void downloadParametersWithAndWithoutKeys() throws Exception {
        // Before configure no key holder row exists, so the download click asks for
        // reconfiguration. After configure, the config row is deleted to show that the second
        // download writes it back.
        try (IsoHost iso = new IsoHost(0, new File("stubs/standin/data"))) {
            settings("terminal_id", "2033GP24", "host", "GTMS", "host_ip", "127.0.0.1", "host_port", "" + iso.getPort(), "platform", "test");
            TermMagmActivity screen = open();
            screen.findViewById(R.id.download_parameters).performClick();
            waitForDialog("Invalid keys. Press OK to reconfigure terminal");

            configure(screen);
            screen.db.getConfigDataDao().delete(screen.db.getConfigDataDao().get());
            screen.findViewById(R.id.download_parameters).performClick();
            waitFor(() -> screen.db.getConfigDataDao().get() != null);
            waitForDialog("Device configured successfully");
        }
    }

    @Test
    public void notificationUsername() {
        settings("host_ip", "127.0.0.1");
        TermMagmActivity screen = open();
        screen.findViewById(R.id.notification_username).performClick();
        // The dialog is found by its R.id.user field because it has no message text to match.
        AlertDialog dialog = (AlertDialog) userDialog();
        EditText user = dialog.findViewById(R.id.user);
        // The first OK, with the field empty, must set the field error and store no username; the
        // second OK, after typing, stores it.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Please enter Username", user.getError().toString());
        assertNull(SharedPreferenceUtils.INSTANCE.getNotificationUser(screen));
        user.setText("ada");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("ada", SharedPreferenceUtils.INSTANCE.getNotificationUser(screen));
    }

    /**
     * Waits for the latest dialog to be one that holds the user field, so an earlier dialog does
     * not satisfy the wait.
     */
    static android.app.Dialog userDialog() {
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.user) != null);
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }
}
