/*
 * Showable dialog that is also an IFocusable.
 */
package com.misarel.mx.android.uiUtil.dialogs;

import com.misarel.mx.java.focusHandling.IFocusable;

public interface IFocusableDialog extends
        IFocusable,
        IShowableDialog
{

}
