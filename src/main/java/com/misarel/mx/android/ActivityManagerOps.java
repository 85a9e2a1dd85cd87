/*
 * Formats an ActivityManager.MemoryInfo as a single string, with every memory amount converted
 * into a caller-chosen unit.
 */
package com.misarel.mx.android;

import android.app.ActivityManager;

import com.misarel.mx.java.MemoryUnit;
import com.misarel.mx.java.reflectionUtil.FieldOps;

public final class ActivityManagerOps {
    private ActivityManagerOps() {}

    public static String memoryInfoToString(ActivityManager.MemoryInfo memoryInfo, MemoryUnit unit) {
        // The MemoryInfo amounts are byte counts, so each is converted from BYTE into the
        // requested unit. The last four thresholds are read by field name through FieldOps rather
        // than by direct field access.
        MemoryUnit mu = MemoryUnit.BYTE;
        //noinspection ConstantConditions
        return "ActivityManager.MemoryInfo{"
                + "availMem=" + mu.convertAmountTo(unit, memoryInfo.availMem)
                + ", totalMem=" + mu.convertAmountTo(unit, memoryInfo.totalMem)
                + ", threshold=" + mu.convertAmountTo(unit, memoryInfo.threshold)
                + ", lowMemory=" + memoryInfo.lowMemory
                + ", hiddenAppThreshold=" + mu.convertAmountTo(unit, FieldOps.getValueFrom__legacy(memoryInfo, "hiddenAppThreshold"))
                + ", secondaryServerThreshold=" + mu.convertAmountTo(unit, FieldOps.getValueFrom__legacy(memoryInfo, "secondaryServerThreshold"))
                + ", visibleAppThreshold=" + mu.convertAmountTo(unit, FieldOps.getValueFrom__legacy(memoryInfo, "visibleAppThreshold"))
                + ", foregroundAppThreshold=" + mu.convertAmountTo(unit, FieldOps.getValueFrom__legacy(memoryInfo, "foregroundAppThreshold"))
                + "}";
    }
}
