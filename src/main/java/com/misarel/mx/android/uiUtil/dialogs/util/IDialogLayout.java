/*
 * Dialog layout contract that adds the view group which receives content.
 */
package com.misarel.mx.android.uiUtil.dialogs.util;

import android.view.ViewGroup;

public interface IDialogLayout extends IBaseDialogLayout {
    ViewGroup getContentViewDest();
}
