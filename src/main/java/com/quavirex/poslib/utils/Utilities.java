package com.quavirex.poslib.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

/**
 * Account type and amount conversions shared by the hosts.
 */
public class Utilities {

    private static final String[] ACCOUNT_TYPE_NAMES = {"Default", "Savings", "Current", "Credit",
            "Universal", "Investment"};

    /**
     * Takes an account type by its name or its display text, in any case; anything else is the
     * default account.
     */
    public static AccountType parseStringAccountType(String accountType) {
        for (AccountType type : AccountType.values()) {
            if (type.name().equalsIgnoreCase(accountType)
                    || ACCOUNT_TYPE_NAMES[type.ordinal()].equalsIgnoreCase(accountType)) {
                return type;
            }
        }
        return AccountType.DEFAULT_UNSPECIFIED;
    }

    /**
     * Takes the account type as its ordinal (1 for savings) or as the ISO 8583 code the hosts send
     * back (10 for savings).
     */
    public static AccountType parseIntAccountType(int accountType) {
        return AccountType.values()[accountType >= 10 ? accountType / 10 : accountType];
    }

    public static String parseIntAccountTypeToString(int accountType) {
        return ACCOUNT_TYPE_NAMES[parseIntAccountType(accountType).ordinal()];
    }

    /**
     * The device's identifier sent to the TAMS host as its serial: the Android ID, or the build
     * serial where there is none.
     */
    public static String getDeviceIdentifier(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId != null ? androidId : Build.SERIAL;
    }

    /**
     * An amount in kobo as naira, e.g. 123456 as "1,234.56".
     */
    public static String parseLongIntoNairaKoboString(long kobo) {
        return String.format(Locale.US, "%,d.%02d", kobo / 100, Math.abs(kobo % 100));
    }
}
