/*
 * Helpers that set a logger's tag. A fixed tag is wrapped in a ConstantTagFunc and installed
 * through setTagGetterFunc. The display-name variants build their text with
 * ClassOps.composeDisplayNameFor and then pass it to the receiver's setTag.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.elements.primitive.Func;
import com.misarel.mx.java.exceptions.NotImplementedException;

public final class LoggerTagDefaults {

    public static Logger setTag(Logger.Ref3 receiver, String tag) {
        return receiver.setTagGetterFunc(new ConstantTagFunc(tag));
    }

    public static Logger setTagFromDisplayNameOf(Logger.Ref3 receiver, Class<?> type) {
        return receiver.setTag(ClassOps.composeDisplayNameFor(type));
    }

    public static Logger setTagFromDisplayNameOf(Logger.Ref3 receiver, Class<?> type, String describingAffix) {
        // The display name and the affix are joined with a dot, so display name X and affix "init"
        // give the tag "X.init".
        return receiver.setTag(ClassOps.composeDisplayNameFor(type)+"."+describingAffix);
    }

    public static Logger setTagFromDisplayNameOf(Logger.Ref3 receiver, Class<?> type, Func<String> getAffixFunc) {
        throw new NotImplementedException();
    }

    public static String identity(final String value) {
        return value;
    }
}
