/*
 * Dialog whose title, body view and cancelability can still be changed after creation.
 */
package com.misarel.mx.android.uiUtil.dialogs;

import android.view.View;

@Deprecated
public interface IEditableAlertDialog extends IDialog
{
    void setTitleText(final CharSequence text);
    void setBodyView(final View view);
    void setCancelable(final boolean value);
}
