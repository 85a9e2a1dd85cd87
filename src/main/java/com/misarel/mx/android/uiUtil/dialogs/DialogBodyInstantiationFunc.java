/*
 * Callback that builds a dialog's body View from a Context and the owning dialog.
 */
package com.misarel.mx.android.uiUtil.dialogs;

import android.content.Context;
import android.view.View;

public interface DialogBodyInstantiationFunc
{
    View invoke(final Context context, final IDialog dialog);
}
