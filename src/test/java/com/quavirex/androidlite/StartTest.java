/*
 * Launches the main activity and checks that the App's two databases open empty: no key holder row
 * yet and no saved beneficiaries.
 */
package com.quavirex.androidlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensAndAppCreatesBothDatabases() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(home.getWindow().getDecorView().isShown());
        App app = (App) home.getApplication();
        // get() must give null because no row with id 1 exists before the terminal is configured.
        assertNull(app.db.getKeyHolderDao().get());
        assertEquals(0, app.beneficiariesDatabase.getDstvBeneficiariesDao().getAllBeneficiaries().size());
    }
}
