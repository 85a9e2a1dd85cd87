/*
 * Empty signal type; the presence manager listens for it on the common event bus to trigger the
 * tutorial launch.
 */
package com.misarel.lockscreen.core.presence;

public final
class StartupActivityCreationSignal { }
