/*
 * Static bodies for ViewExtensions operations. Each one fetches the view through self.v() and
 * forwards to the matching View call or to ViewOps.findViewOfTypeFrom, returning that result
 * unchanged. The two post methods return View's own boolean from posting.
 */
package com.misarel.mx.android.uiUtil;

import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.hierarchyUtil.HierarchySearchMode;

public final class ViewExtensionDefaults {
    public static Object findViewOfType(ViewExtensions self, Class type, HierarchySearchMode mode) {
        return ViewOps.findViewOfTypeFrom(self.v(), type, mode);
    }

    public static boolean post(ViewExtensions self, Runnable runnable) {
        return self.v().post(runnable);
    }

    public static boolean postDelayed(ViewExtensions self, Runnable runnable, long delayMillis) {
        return self.v().postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(ViewExtensions self, Runnable runnable) {
        self.v().removeCallbacks(runnable);
    }
}
