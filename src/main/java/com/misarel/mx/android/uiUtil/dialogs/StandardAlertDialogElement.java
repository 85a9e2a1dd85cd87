/*
 * Names the dialog parts that InstantiationArgSet reports as configured.
 */
package com.misarel.mx.android.uiUtil.dialogs;

public enum StandardAlertDialogElement
{
    TITLE,
    POSITIVE_BUTTON,
    NEUTRAL_BUTTON,
    NEGATIVE_BUTTON
}
