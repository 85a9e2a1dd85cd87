/*
 * Hooks that AbstractEvent calls around adding, removing and clearing callbacks. Each before-hook
 * returns true by default; an override that returns false vetoes that change, and the matching
 * after-hook is then skipped. The default after-hooks do nothing.
 */
package com.misarel.mx.java.eventUtil;

import com.misarel.mx.java.markerAnnotations.FreelyMutable;

import java.util.ArrayList;

public abstract class CallbackAssignmentListener<TCallbackDelegate>
{
    protected void onAfterAddedSingle(TCallbackDelegate callbackAdded) { }
    protected void onAfterRemovedAll(@FreelyMutable ArrayList<TCallbackDelegate> callbacksRemoved) { }
    protected void onAfterRemovedSingle(TCallbackDelegate callbackRemoved) { }
    
    protected boolean onBeforeAddedSingle(TCallbackDelegate callbackBeingAdded) { return true; }
    protected boolean onBeforeRemovedAll(Iterable<TCallbackDelegate> callbacksBeingRemoved) { return true; }
    protected boolean onBeforeRemovedSingle(TCallbackDelegate callbackBeingRemoved) { return true; }
}
