/*
 * Shows a dialog with one masked numeric field and passes the typed PIN to a listener when OK is
 * pressed.
 */
package com.quavirex.androidlite.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import com.quavirex.androidlite.R;

/**
 * Asks for the wallet PIN.
 */
public class PinAlertUtils {

    /**
     * Called only from the OK button; closing the dialog any other way calls nothing.
     */
    public interface PinEnteredListener {
        void onPinEntered(String pin);
    }

    public static void showPinDialog(Context context, final PinEnteredListener listener) {
        final EditText pin = new EditText(context);
        // With an id, the platform can save and restore the field's text as part of the view
        // state.
        pin.setId(R.id.pin);
        // Accepts digits only and shows them masked.
        pin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        new AlertDialog.Builder(context)
                .setTitle("Enter wallet PIN")
                .setView(pin)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is read when OK is clicked; an empty field gives an empty
                        // string, not null.
                        listener.onPinEntered(pin.getText().toString());
                    }
                })
                .show();
    }
}
