/*
 * Writes and reads plain text on the ClipboardManager from self.cm(). The read side returns null
 * rather than failing when there is no clip or the clip has no items, and the String variant
 * converts whatever tryGetText returns.
 */
package com.misarel.mx.android.environmentUtil;

import android.content.ClipData;
import android.content.ClipboardManager;

import androidx.annotation.Nullable;

import com.misarel.mx.java.RefOps;

public final class ClipboardManagerExtensionsDefaults {
    public static void setPlainTextAsPrimaryClip(ClipboardManagerExtensions self, String label, String text) {
        ClipboardManager cm = self.cm();
        ClipData clipData = ClipData.newPlainText(label, text);

        cm.setPrimaryClip(clipData);
    }

    @Nullable
    public static CharSequence tryGetText(ClipboardManagerExtensions self) {
        ClipboardManager cm = self.cm();

        ClipData clipData = cm.getPrimaryClip();
        if (clipData == null) {
            return null;
        }

        if (clipData.getItemCount() == 0) {
            return null;
        }

        // Only the first item is read; any further items in a multi-item clip are ignored.
        ClipData.Item item = clipData.getItemAt(0);
        return item.getText();
    }
    @Nullable
    public static String tryGetTextString(ClipboardManagerExtensions self) {
        return RefOps.convertNullable(self.tryGetText(), e -> e.toString());
    }
}
