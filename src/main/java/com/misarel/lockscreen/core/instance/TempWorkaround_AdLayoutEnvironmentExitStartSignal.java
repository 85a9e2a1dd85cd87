/*
 * Holds nothing; its private constructor keeps other classes from creating instances.
 */
package com.misarel.lockscreen.core.instance;

public final class TempWorkaround_AdLayoutEnvironmentExitStartSignal {

    private TempWorkaround_AdLayoutEnvironmentExitStartSignal() { }

}
