/*
 * Posts a temporary text message for the given time span, with an optional identifier object that
 * may be null.
 */
package com.misarel.mx.android.uiUtil.abstraction;

import androidx.annotation.Nullable;

import com.misarel.mx.java.time.TimeSpan;

public interface ISnackbarManager
{

    void showTempMessage(String text, TimeSpan duration, @Nullable Object feedbackModelIdentifier);
}
