/*
 * Shows simple AlertDialogs from an Activity. The public entry fills a CommonProperties object
 * through the caller's initializer, using the INoticeProperties setters. The private show then
 * applies the title, the message and the optional cancelable flag to a fresh builder. After that
 * it lets a dialog-kind initializer add buttons, and only then shows the dialog.
 */
package com.misarel.mx.android.uiUtil;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.annotation.NonNull;

import com.misarel.mx.java.interfaces.Initializer;

public final class AlertDialogOps {
    private AlertDialogOps() {
    }

    /**
     * Common properties go onto the builder before miscInitializer runs, so the per-kind
     * initializer can still override any of them before show() is called.
     */
    private static void show(@NonNull final Activity hostActivity,
                             @NonNull final CommonProperties commonProperties,
                             @NonNull final Initializer<AlertDialog.Builder> miscInitializer) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(hostActivity);
        dialogBuilder.setTitle(commonProperties.titleText);
        dialogBuilder.setMessage(commonProperties.messageText);

        // A null flag leaves the builder's own cancelable setting in place rather than forcing
        // true or false.
        if (commonProperties.isCancelable != null) {
            dialogBuilder.setCancelable(commonProperties.isCancelable);
        }

        miscInitializer.initialize(dialogBuilder);
        dialogBuilder.show();
    }

    public static void showNotice(@NonNull final Activity hostActivity,
                                  @NonNull final Initializer<INoticeProperties> propertiesInitializer) {
        // A notice gets a single neutral "OK" button whose click only dismisses the dialog.
        show(hostActivity,
                propertiesInitializer.initialize(new CommonProperties()),
                dialogBuilder -> dialogBuilder.setNeutralButton("OK", (dialog, which) -> dialog.dismiss()));
    }

    public interface INoticeProperties {
        void setMessageText(@NonNull String value);

        void setTitleText(@NonNull String value);
    }

    /**
     * Mutable holder that the setters write into and that show reads from; isCancelable stays null
     * unless something assigns it.
     */
    private static final class CommonProperties
            implements INoticeProperties {
        public String messageText;
        public String titleText;
        public Boolean isCancelable;

        @Override
        public void setMessageText(@NonNull final String value) {
            messageText = value;
        }

        @Override
        public void setTitleText(@NonNull final String value) {
            titleText = value;
        }
    }
}
