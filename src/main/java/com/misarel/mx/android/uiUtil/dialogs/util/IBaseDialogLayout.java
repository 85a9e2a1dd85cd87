/*
 * Minimal dialog layout contract: a root view and a title text view.
 */
package com.misarel.mx.android.uiUtil.dialogs.util;

import android.view.View;
import android.widget.TextView;

public interface IBaseDialogLayout {
    View getRootView();

    TextView getTitleTextView();
}
