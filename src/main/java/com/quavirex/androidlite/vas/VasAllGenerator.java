/*
 * Builds the full list of value-added service entries by concatenating each category generator's
 * output into one new list.
 */
package com.quavirex.androidlite.vas;

import android.content.Context;

import com.quavirex.androidlite.vas.activity.VasAirtimeGenerator;

import java.util.ArrayList;

public class VasAllGenerator {

    public static ArrayList<VasItems> generateData(Context context) {

        ArrayList<VasItems> vasItemsArrayList = new ArrayList<>();

        // Categories appear in the order these calls run: airtime first, digital payments last.
        // Reordering the calls reorders the combined list.
        vasItemsArrayList.addAll(VasAirtimeGenerator.generateData(context));

        vasItemsArrayList.addAll(VasCableGenerator.generateData(context));

        vasItemsArrayList.addAll(VasEducationDataGenerator.generateData(context));

        vasItemsArrayList.addAll(VasEnergyDataGenerator.generateData(context));

        vasItemsArrayList.addAll(VasEventDataGenerator.generateData(context));

        vasItemsArrayList.addAll(VasGamesGenerator.generateData(context));

        vasItemsArrayList.addAll(VasInsuranceGenerator.generateData(context));

        vasItemsArrayList.addAll(VasInternetDataGenerator.generateData(context));

        vasItemsArrayList.addAll(VasDigiPaymentsGenerator.generateData(context));


        return vasItemsArrayList;
    }
}
