/*
 * Writable display name whose setter returns TSelf, so calls can chain.
 */
package com.misarel.mx.java.interfaces;

public interface IDisplayName<TSelf> extends IReadableDisplayName {

    TSelf setValue(String value);

}
