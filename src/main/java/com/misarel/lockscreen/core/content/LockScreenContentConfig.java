/*
 * Holds one shared OR-combined dynamic expression, ShouldLockCurrentPackage, tagged with this
 * class as its static namespace and a display name; the late-init hook has an empty body.
 */
package com.misarel.lockscreen.core.content;

import com.misarel.mx.java.evaluationUtil.DynamicMultiExpressionOR;
import com.misarel.mx.java.evaluationUtil.IDynamicMultiExpressionOR;
import com.misarel.mx.java.init.InvokeOnInit;

public final class LockScreenContentConfig {
    public static final IDynamicMultiExpressionOR ShouldLockCurrentPackage =
        new DynamicMultiExpressionOR()
            .setStaticNamespace(LockScreenContentConfig.class)
            .setDisplayName("ShouldLockCurrentPackage");
    
    @InvokeOnInit.Late
    private static void debugUtil_onInit() {
    }
}
