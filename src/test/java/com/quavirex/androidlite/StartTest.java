package com.quavirex.androidlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.quavirex.androidlite.vas.cable.DstvBeneficiariesModel;
import com.quavirex.poslib.host.Host;
import com.quavirex.poslib.host.entities.ConfigData;
import com.quavirex.poslib.host.entities.KeyHolder;
import com.quavirex.poslib.host.entities.TransactionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensAndBothDatabasesKeepRows() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(home.getWindow().getDecorView().isShown());
        App app = (App) home.getApplication();

        KeyHolder keys = new KeyHolder("M", "S", "P", "T");
        keys.setBDK("B");
        keys.setTestPlatform(true);
        app.db.getKeyHolderDao().save(keys);
        KeyHolder readKeys = app.db.getKeyHolderDao().get();
        assertEquals("M", readKeys.getMasterKey());
        assertEquals("T", readKeys.getTrack2Key());
        assertEquals("B", readKeys.getBDK());
        assertTrue(readKeys.isTestPlatform());

        ConfigData config = new ConfigData();
        config.storeConfigData("batchno", "7");
        app.db.getConfigDataDao().save(config);
        assertEquals("7", app.db.getConfigDataDao().get().getConfigData("batchno"));

        TransactionResult result = new TransactionResult();
        result.RRN = "000000123456";
        result.amount = 1500;
        result.transactionType = Host.TransactionType.PURCHASE_WITH_CASH_BACK;
        result.setRolledBack(true);
        app.db.getTransactionResultDao().save(result);
        TransactionResult read = app.db.getTransactionResultDao().getImmediately("000000123456");
        assertEquals(Host.TransactionType.PURCHASE_WITH_CASH_BACK, read.transactionType);
        assertEquals(1500, read.amount);
        assertTrue(read.isRolledBack());
        assertNull(app.db.getTransactionResultDao().getImmediately("999"));

        app.beneficiariesDatabase.getDstvBeneficiariesDao().insert(new DstvBeneficiariesModel("1234567890", "ADA OBI"));
        assertEquals("ADA OBI", app.beneficiariesDatabase.getDstvBeneficiariesDao()
                .getDstvBeneficiariesByNumber("1234567890").getName());
        assertEquals(1, app.beneficiariesDatabase.getDstvBeneficiariesDao().getAllBeneficiaries().size());
    }
}
