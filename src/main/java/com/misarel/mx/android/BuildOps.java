/*
 * Runtime checks on the device's API level and model name.
 */
package com.misarel.mx.android;

import android.os.Build;

import com.misarel.mx.java.exceptions.InvalidOperationException;

public final class BuildOps {
    private BuildOps(){}

    /**
     * Throws InvalidOperationException when the running API level is below minApiLevel, and
     * returns normally otherwise.
     */
    public static void _assertMinApiLevel(int minApiLevel){
        if(Build.VERSION.SDK_INT < minApiLevel)
            throw new InvalidOperationException("Assertion failed: Build.VERSION.SDK_INT >= " + minApiLevel);
    }

    public static boolean isXiaomiPocophone(){
        // The model name is upper-cased first, so the prefix check ignores case.
        String upperCaseModel = Build.MODEL.toUpperCase();

        if(upperCaseModel.startsWith("POCOPHONE"))
            return true;

        return false;
    }
}
