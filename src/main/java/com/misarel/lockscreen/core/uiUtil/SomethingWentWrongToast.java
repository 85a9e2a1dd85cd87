package com.misarel.lockscreen.core.uiUtil;

import android.content.Context;
import android.widget.Toast;

import com.misarel.lockscreen.core.R;

/**
 * Toast telling the user that something went wrong.
 */
public final class SomethingWentWrongToast {

    private SomethingWentWrongToast() {}

    /**
     * The message includes the request to try again later; duration as for Toast.makeText.
     */
    public static void showIncPleaseTryAgainLater(Context context, int duration) {
        // The two strings are joined with a single space, so each must read as a sentence on its
        // own.
        Toast.makeText(context, context.getString(R.string.something_went_wrong) + " " + context.getString(R.string.please_try_again_later), duration).show();
    }
}
