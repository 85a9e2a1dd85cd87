package com.misarel.mx.android.environmentUtil;

import android.content.ClipboardManager;

import androidx.annotation.Nullable;

/**
 * Helpers over one ClipboardManager instance; cm() exposes that underlying manager.
 */
public interface ClipboardManagerExtensions {
    ClipboardManager cm();

    /**
     * Null when the clipboard holds no text.
     */
    @Nullable
    CharSequence tryGetText();

    @Nullable
    String tryGetTextString();

    void setPlainTextAsPrimaryClip(String clipLabel, String text);
}
