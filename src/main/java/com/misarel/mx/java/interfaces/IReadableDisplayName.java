/*
 * Read-only display name that yields its plain string value.
 */
package com.misarel.mx.java.interfaces;

public interface IReadableDisplayName {

    String getValueOnly();

}
