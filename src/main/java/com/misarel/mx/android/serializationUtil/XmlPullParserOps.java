/*
 * Scans the attributes of the parser's current element in order and returns the value of the first
 * one whose name equals the target, or null when none matches.
 */
package com.misarel.mx.android.serializationUtil;

import androidx.annotation.Nullable;

import com.misarel.mx.java.ObjectOps;

import org.xmlpull.v1.XmlPullParser;

public final class XmlPullParserOps {
    private XmlPullParserOps() {
    }

    @Nullable
    public static String tryFindAttributeValue(final XmlPullParser parser, final String targetName) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if (ObjectOps.genericEquals(parser.getAttributeName(i), targetName))
                return parser.getAttributeValue(i);
        }

        return null;
    }
}
