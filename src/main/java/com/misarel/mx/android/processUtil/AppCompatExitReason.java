/*
 * Maps the platform's ApplicationExitInfo reason ints to enum constants and back. Each constant
 * carries its platform value in ConstValue, and NOT_APPLICABLE carries -1. A read-only lookup
 * table keyed by ConstValue is built once when the class initializes, and fromConstValue reads
 * from it.
 */
package com.misarel.mx.android.processUtil;

import android.app.ApplicationExitInfo;

import com.misarel.mx.java.EnumOps;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.interfaces.IReadableTable;

/**
 * Enum form of the ApplicationExitInfo reason constants, plus NOT_APPLICABLE for records that
 * have no platform reason.
 */
public enum AppCompatExitReason {
    UNKNOWN(ApplicationExitInfo.REASON_UNKNOWN),
    EXIT_SELF(ApplicationExitInfo.REASON_EXIT_SELF),
    SIGNALED(ApplicationExitInfo.REASON_SIGNALED),
    LOW_MEMORY(ApplicationExitInfo.REASON_LOW_MEMORY),
    CRASH(ApplicationExitInfo.REASON_CRASH),
    CRASH_NATIVE(ApplicationExitInfo.REASON_CRASH_NATIVE),
    ANR(ApplicationExitInfo.REASON_ANR),
    INITIALIZATION_FAILURE(ApplicationExitInfo.REASON_INITIALIZATION_FAILURE),
    PERMISSION_CHANGE(ApplicationExitInfo.REASON_PERMISSION_CHANGE),
    EXCESSIVE_RESOURCE_USAGE(ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE),
    USER_REQUESTED(ApplicationExitInfo.REASON_USER_REQUESTED),
    USER_STOPPED(ApplicationExitInfo.REASON_USER_STOPPED),
    DEPENDENCY_DIED(ApplicationExitInfo.REASON_DEPENDENCY_DIED),
    OTHER(ApplicationExitInfo.REASON_OTHER),
    FREEZER(ApplicationExitInfo.REASON_FREEZER),
    PACKAGE_STATE_CHANGE(ApplicationExitInfo.REASON_PACKAGE_STATE_CHANGE),
    PACKAGE_UPDATED(ApplicationExitInfo.REASON_PACKAGE_UPDATED),
    NOT_APPLICABLE(-1);

    /**
     * For example, ApplicationExitInfo.REASON_CRASH gives CRASH and -1 gives NOT_APPLICABLE.
     */
    public static AppCompatExitReason fromConstValue(int arg) {
        return CONST_VALUE_BINDINGS.get(arg);
    }

    public final int ConstValue;
    AppCompatExitReason(int constValue) {
        this.ConstValue = constValue;
    }

    /**
     * Enum constants are created before later static fields, so every constant and its ConstValue
     * exist when this table is generated.
     */
    private final static IReadableTable<Integer, AppCompatExitReason> CONST_VALUE_BINDINGS = EnumOps.generateReadonlyLookupTableFor(AppCompatExitReason.class, new Func1<AppCompatExitReason, Integer>() {
        @Override
        public Integer invoke(AppCompatExitReason e) {
            // Each constant's ConstValue, boxed, becomes its key in the table.
            return e.ConstValue;
        }
    });
}
