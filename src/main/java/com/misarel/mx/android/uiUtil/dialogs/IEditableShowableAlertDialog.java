/*
 * Joins the editable alert dialog contract with the ability to show the dialog.
 */
package com.misarel.mx.android.uiUtil.dialogs;

@Deprecated
public interface IEditableShowableAlertDialog
        extends
            IEditableAlertDialog,
            IShowableDialog
{

}
