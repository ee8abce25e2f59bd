package com.quavirex.androidlite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * What the screen tests share: settings, waiting for background work, and finding dialogs.
 */
public class Screens {

    public static void settings(String... keysAndValues) {
        android.content.SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            editor.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        editor.commit();
    }

    /** Runs body with the stand-in reader reading a card file with these lines. */
    public static void withCard(String lines, org.junit.function.ThrowingRunnable body) throws Throwable {
        java.io.File card = java.io.File.createTempFile("card", ".properties");
        java.nio.file.Files.write(card.toPath(), lines.getBytes());
        System.setProperty("newland.card", card.getPath());
        try {
            body.run();
        } finally {
            System.clearProperty("newland.card");
            card.delete();
        }
    }

    /** The VAS API stand-in on the port the app calls, for each test. */
    public static class Vas extends org.junit.rules.ExternalResource {
        private standin.VasApi api;

        @Override
        protected void before() throws Throwable {
            api = new standin.VasApi(8091, new java.io.File("stubs/standin/data/vas.json"));
        }

        @Override
        protected void after() {
            stop();
        }

        /** The server goes away: nothing answers on its port. */
        public void stop() {
            if (api != null) api.close();
            api = null;
        }
    }

    /** The terminal and the wallet of the VAS stand-in's data file, as the settings hold them. */
    public static void wallet() {
        settings("terminal_id", "2033GP24", "payvice_username", "ada", "payvice_wallet_id", "WAL1001", "payvice_wallet_pin", "4321");
        com.quavirex.androidlite.login.securestorage.SecureStorage.INSTANCE.store(
                com.quavirex.androidlite.login.Helper.PLAIN_PASSWORD, "secret");
    }

    /** Pairs the stand-in card reader. */
    public static void pairReader() {
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        android.bluetooth.BluetoothDevice reader = adapter.getRemoteDevice("00:11:22:AA:BB:CC");
        shadowOf(reader).setName("C-ME30S");
        shadowOf(adapter).setBondedDevices(java.util.Collections.singleton(reader));
    }

    /** Clicks and lets the main looper run what the click posted. */
    public static void click(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long until = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("Timed out waiting");
    }

    /** The showing dialog whose message is this text, or null. */
    public static Dialog dialog(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView view = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && view != null && message.equals(view.getText().toString())) return dialog;
        }
        return null;
    }

    public static Dialog waitForDialog(String message) {
        waitFor(() -> dialog(message) != null);
        return dialog(message);
    }
}
