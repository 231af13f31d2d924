package com.growingio.android.sdk.agent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Stand-in for GrowingIO's VdsAgent (vds-android-agent, not served): the click hook records
 * nothing; showDialog and showToast really show what they are given, as the SDK does.
 */
public class VdsAgent {

    public static void onClick(Object listener, DialogInterface dialog, int which) {
    }

    public static void showDialog(Dialog dialog) {
        dialog.show();
    }

    public static void showToast(Toast toast) {
        toast.show();
    }
}
