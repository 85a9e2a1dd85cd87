/*
 * Read-only view of crash details: the thrown and root-cause exception names and messages, plus
 * the chosen recovery action.
 */
package com.misarel.sdk.androidlib.ipc.events;

public interface IMisarelAppExceptionEvent extends IMisarelAppMonitorEvent {
    String getExceptionClassName();
    String getExceptionMessage();
    String getRootCauseExceptionClassName();
    String getRootCauseExceptionMessage();
    String getSelectedRecoveryAction();
}
