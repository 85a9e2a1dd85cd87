/*
 * Sets the given SharedPreferences file on an IDefFile and then the key, returning the IDefMode
 * that the setKey call produces.
 */
package com.misarel.mx.android.serializationUtil;

import android.content.SharedPreferences;

public final class DefModeDefaults {
    public static PersistentProperty.IDefMode setFileAndKeyDefault(final PersistentProperty.IDefFile self,
                                                                   final SharedPreferences file,
                                                                   final String key) {
        return self.setFile(file).setKey(key);
    }
}
