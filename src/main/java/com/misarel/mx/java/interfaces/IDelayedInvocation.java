/*
 * Handle on a scheduled invocation that can be cancelled or checked as pending.
 */
package com.misarel.mx.java.interfaces;

public interface IDelayedInvocation {

    void cancel();

    boolean isPending();

}
