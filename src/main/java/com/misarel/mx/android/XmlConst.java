/*
 * Holds the Android XML attribute namespace, for reading android-prefixed attributes by namespace.
 */
package com.misarel.mx.android;

public final class XmlConst {
    public static final String ANDROID_ATTR_NAMESPACE = "http://schemas.android.com/apk/res/android";

    private XmlConst() { }
}
