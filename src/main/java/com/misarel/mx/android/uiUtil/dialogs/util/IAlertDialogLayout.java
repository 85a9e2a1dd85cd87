/*
 * Contract for an alert dialog layout: a replaceable body view plus positive, negative and neutral
 * button text views.
 */
package com.misarel.mx.android.uiUtil.dialogs.util;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

public interface IAlertDialogLayout extends IBaseDialogLayout {
    void setBodyView(@Nullable View bodyView);

    TextView getPositiveButton();
    TextView getNegativeButton();
    TextView getNeutralButton();
}
