/*
 * Contract exposing a value typed as TSelf through getSelf.
 */
package com.misarel.mx.java.interfaces;

public interface ISelfRef<TSelf> {

    TSelf getSelf();

}
