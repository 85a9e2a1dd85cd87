package com.misarel.lockscreen.core.uiUtil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.misarel.lockscreen.core.R;

/**
 * Non-cancelable dialog shown while something is being waited for; the caller dismisses it.
 */
public final class PleaseWaitDialog {

    private PleaseWaitDialog() {}

    public static DialogInterface showNewInstance(Context context) {
        // Back key and outside taps do not close it; it stays until dismiss is called on the
        // returned DialogInterface.
        return new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setMessage(R.string.please_wait)
                .setCancelable(false)
                .show();
    }
}
