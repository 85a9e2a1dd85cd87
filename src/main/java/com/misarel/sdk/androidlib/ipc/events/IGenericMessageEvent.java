/*
 * Read-only view of a generic message's header and three body strings.
 */
package com.misarel.sdk.androidlib.ipc.events;

public interface IGenericMessageEvent extends IMisarelAppMonitorEvent {
    String getMessageBody();
    String getMessageBody2();
    String getMessageBody3();
    String getMessageHeader();
}
