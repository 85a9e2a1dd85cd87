package com.misarel.mx.android.uiUtil;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher with empty bodies, so a caller overrides only the callbacks it needs.
 */
public abstract class TextWatcher_Compact implements TextWatcher {

    /**
     * Empty bodies: overriding one needs no call to super.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
