/*
 * Wraps a ClipboardManager supplied by cm(). Its default methods delegate to
 * ClipboardManagerExtensionsDefaults to read the primary clip as text, which may be null, and to
 * set a labelled plain-text clip.
 */
package com.misarel.mx.android.environmentUtil;

import android.content.ClipboardManager;

import androidx.annotation.Nullable;

public interface ClipboardManagerExtensions {
    ClipboardManager cm();

    @Nullable
    default CharSequence tryGetText() {
        return ClipboardManagerExtensionsDefaults.tryGetText(this);
    }

    @Nullable
    default String tryGetTextString() {
        return ClipboardManagerExtensionsDefaults.tryGetTextString(this);
    }

    default void setPlainTextAsPrimaryClip(String clipLabel, String text) {
        ClipboardManagerExtensionsDefaults.setPlainTextAsPrimaryClip(this, clipLabel, text);
    }
}
