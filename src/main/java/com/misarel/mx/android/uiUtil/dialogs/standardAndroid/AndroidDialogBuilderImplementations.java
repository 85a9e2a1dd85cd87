/*
 * Holds static factory methods that take a Context and a style resource id and return a raw
 * AbstractAlertDialogBuilder. The private constructor keeps the class from being instantiated.
 */
package com.misarel.mx.android.uiUtil.dialogs.standardAndroid;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.misarel.mx.android.uiUtil.dialogs.AbstractAlertDialogBuilder;
import com.misarel.mx.java.exceptions.NotImplementedException;

public final class AndroidDialogBuilderImplementations
{
    private AndroidDialogBuilderImplementations() {}

    public static AbstractAlertDialogBuilder newInstance(
            @NonNull final Context context,
            @StyleRes final int themeResId)
    {
        throw new NotImplementedException();
    }

    public static AbstractAlertDialogBuilder newInstance_supportV7(
            @NonNull final Context context,
            @StyleRes final int themeResId)
    {
        throw new NotImplementedException();
    }
}
