/*
 * Exercises the card-reader device class through the EmvInteractor interface that the card screens
 * use. A test starts an EMV transaction to read the card and PIN, then sends the host response and
 * watches the status stream for approved, declined or failed. Setup bonds one Bluetooth device
 * with the reader's name and loads static keys before building the device on a main activity, so
 * pairing and keys must be in place first. withCard swaps the card the reader presents for the
 * length of one block.
 */
package com.quavirex.newland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.quavirex.androidlite.Screens.withCard;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.newland.me.ME3xReader;
import com.quavirex.androidlite.MainActivity;
import com.quavirex.poslib.commons.emv.EmvCard;
import com.quavirex.poslib.commons.emv.EmvTransactionType;
import com.quavirex.poslib.deviceinterface.DeviceState;
import com.quavirex.poslib.deviceinterface.EmvCardReader;
import com.quavirex.poslib.deviceinterface.interactors.EmvInteractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import io.reactivex.observers.TestObserver;

/**
 * NewlandDevice as the card screens use it (EmvInteractor), on the stand-in reader.
 */
@RunWith(RobolectricTestRunner.class)
public class NewlandDeviceTest {

    static final String MAIN_KEY = "0123456789ABCDEFFEDCBA9876543210";
    static final String PIN_KEY = "11223344556677888877665544332211";

    EmvInteractor device;
    BluetoothAdapter adapter;

    @Before
    public void pairReader() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice reader = adapter.getRemoteDevice("00:11:22:AA:BB:CC");
        shadowOf(reader).setName("C-ME30S");
        shadowOf(adapter).setBondedDevices(Collections.singleton(reader));
        // Keys are static on the device class, so a test that changes them affects later reads
        // until this setup resets them.
        NewlandDevice.loadKeys(MAIN_KEY, PIN_KEY);
        device = new NewlandDevice(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /**
     * Subscribes before sending the host response so the approved or declined status cannot be
     * missed, then waits up to ten seconds for the first one.
     */
    EmvCardReader.Status finish(String responseCode) {
        TestObserver<EmvCardReader.Status> finished = device.observeStatus()
                .filter(s -> s.getState() == DeviceState.APPROVED || s.getState() == DeviceState.DECLINED).take(1).test();
        device.processOnlineResponse(responseCode, "1122334455667788" + "3030", null, null);
        finished.awaitDone(10, TimeUnit.SECONDS);
        return finished.values().get(0);
    }

    @Test
    public void cardReadThenApprovedAndDeclined() throws Exception {
        EmvCard card = device.startEmvTransaction(150000, 0, EmvTransactionType.EMV_PURCHASE)
                .timeout(20, TimeUnit.SECONDS).blockingGet();
        assertEquals("ADA OBI", card.getCardHolderName());
        assertTrue(card.getTrack2Data().startsWith("5399831234567890D2512221"));
        assertTrue(card.getIccData().contains("9F0206000000150000"));
        assertTrue(card.getIccData().startsWith("9F26"));
        assertFalse(card.getIccData().contains("5A08"));
        assertNotNull(card.getPinInfo().getPinBlock());

        EmvCardReader.Status approved = finish("00");
        assertEquals(DeviceState.APPROVED, approved.getState());
        // Polls the reader's screen text every 20 ms, up to 250 times or about five seconds, since
        // the message may appear after the status.
        for (int i = 0; i < 250 && !ME3xReader.screen.contains("Transaction Approved"); i++) Thread.sleep(20);
        assertTrue(ME3xReader.screen.contains("Transaction Approved"));

        // The same device is reused for a second, smaller read, whose 51 response must end in
        // DECLINED.
        device.startEmvTransaction(500, 0, EmvTransactionType.EMV_PURCHASE).timeout(20, TimeUnit.SECONDS).blockingGet();
        assertEquals(DeviceState.DECLINED, finish("51").getState());
    }

    @Test
    public void noPairedReader() {
        // Clearing the bonded set after setup leaves no reader to connect to, and the read fails
        // with this message.
        shadowOf(adapter).setBondedDevices(Collections.<BluetoothDevice>emptySet());
        try {
            device.startEmvTransaction(100, 0, EmvTransactionType.EMV_PURCHASE).blockingGet();
            fail();
        } catch (RuntimeException e) {
            assertEquals("No device selected", e.getMessage());
        }
    }

    @Test
    public void keysThatDoNotLoadFailTheCardRead() throws Exception {
        NewlandDevice.loadKeys("", "");
        TestObserver<EmvCardReader.Status> failed = device.observeStatus()
                .filter(s -> s.getState() == DeviceState.FAILED).take(1).test();
        // onErrorReturnItem turns a failed read into a dummy card so blockingGet returns; the test
        // then judges the failure only by the FAILED status, whose message must differ from the
        // PIN failure's.
        device.startEmvTransaction(100, 0, EmvTransactionType.EMV_PURCHASE).onErrorReturnItem(new EmvCard("", "", "", null))
                .timeout(20, TimeUnit.SECONDS).blockingGet();
        failed.awaitDone(15, TimeUnit.SECONDS);
        assertNotEquals("Pin input failed", failed.values().get(0).getMessage());
    }

    @Test
    public void cardWithoutPinIsReadWithTheEmptyPinKeyTamsLeaves() throws Throwable {
        NewlandDevice.loadKeys(MAIN_KEY, "");
        // Here loadKeys leaves the PIN key empty, and the card read must still succeed, with no
        // PIN info.
        withCard("pan=5399831234567890\nexpiry=2512\nserviceCode=221\ncardholderName=ADA OBI\n", () -> {
            TestObserver<EmvCardReader.Status> failed = device.observeStatus()
                    .filter(s -> s.getState() == DeviceState.FAILED).test();
            EmvCard read = device.startEmvTransaction(150000, 0, EmvTransactionType.EMV_PURCHASE)
                    .timeout(20, TimeUnit.SECONDS).blockingGet();
            assertEquals("ADA OBI", read.getCardHolderName());
            assertNull(read.getPinInfo());
            // Waits a second after the read so that any late FAILED status would have arrived
            // before asserting none did.
            Thread.sleep(1000);
            failed.assertNoValues();
        });
    }

    @Test
    public void readerErrorReachesTheCallerAsFailed() throws Throwable {
        // A reader error must reach both the single's error and the status stream as FAILED.
        withCard("error=1004\n", () -> {
            TestObserver<EmvCardReader.Status> failed = device.observeStatus()
                    .filter(s -> s.getState() == DeviceState.FAILED).take(1).test();
            try {
                device.startEmvTransaction(100, 0, EmvTransactionType.EMV_PURCHASE).timeout(20, TimeUnit.SECONDS).blockingGet();
                fail();
            } catch (RuntimeException e) {
                assertEquals("Pin input failed", e.getMessage());
            }
            failed.awaitDone(5, TimeUnit.SECONDS);
            assertNotNull(failed.values().get(0));
        });
    }
}
