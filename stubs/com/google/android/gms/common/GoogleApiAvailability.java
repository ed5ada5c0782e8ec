// Stand-in for Play services' GoogleApiAvailability (an AAR that the build cannot use): tells
// which availability errors the user can resolve and builds the dialog that offers it.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

public class GoogleApiAvailability {

    /** Starts the resolution of the error; a stand-in action that the host answers. */
    public static final String ACTION_RESOLVE = "com.google.android.gms.common.standin.RESOLVE";

    /** Missing (1), out of date (2) and disabled (3) services can be fixed by the user. */
    public boolean isUserResolvableError(int errorCode) {
        return errorCode == 1 || errorCode == 2 || errorCode == 3;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode, DialogInterface.OnCancelListener cancelListener) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage("Google Play services is not available (" + errorCode + ")")
                .setPositiveButton(android.R.string.ok, (d, which) ->
                        activity.startActivityForResult(new Intent(ACTION_RESOLVE).putExtra("errorCode", errorCode), requestCode))
                .create();
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }
}
