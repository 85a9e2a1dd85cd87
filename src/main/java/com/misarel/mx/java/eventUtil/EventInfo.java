/*
 * Tracks, in static state shared by all events, how deeply event invocations are nested, which
 * callback each level is on, and a number identifying the current root invocation.
 * invocationCallbackIndices acts as a stack with one entry per depth: AbstractEvent.onInvoked
 * pushes 0 via incrementInvokationDepth, bumps the top before each callback and pops it via
 * decrementInvokationDepth. When a main-thread function is set, calls from threads it rejects are
 * ignored and the getters return -1.
 */
package com.misarel.mx.java.eventUtil;

import com.misarel.mx.java.IntOps;
import com.misarel.mx.java.ListOps;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.elements.primitive.Func;
import com.misarel.mx.java.exceptions.FailsafeException;
import com.misarel.mx.java.markerAnnotations.Nullable;

import java.util.ArrayList;

public final class EventInfo
{
    /**
     * currentRootInvocationHashCode numbers the running or next root invocation;
     * prevRootInvocationHashCode keeps the number of the last one that ended.
     */
    private static int currentRootInvocationHashCode, prevRootInvocationHashCode;
    private static final ArrayList<Integer> invocationCallbackIndices = new ArrayList<>();
    @Nullable private static Func<Boolean> isOnMainThreadFunc;
    
    public static final int ROOT_INVOCATION_HASH_CODE_VALUE_CAP = 9999, ROOT_INVOCATION_HASH_CODE_VALUE_CAP_DIGIT_COUNT = IntOps.countDigits(ROOT_INVOCATION_HASH_CODE_VALUE_CAP);
    
    
    
    private EventInfo() { } // Non instantiable.
    
    
    
    
    public synchronized static void decrementInvokationDepth()
    {
        if(!isOnValidThread()) return;
        
        // A decrement with no matching increment throws rather than popping an empty stack.
        if(getCurrentInvokationDepth() == 0) throw new FailsafeException("getCurrentInvokationDepth() == 0");
        
        ArrayList<Integer> invocationCallbackIndices = EventInfo.invocationCallbackIndices;
        
        ListOps.removeLastFrom(invocationCallbackIndices);
        if(invocationCallbackIndices.isEmpty())
        {
            // The root invocation has ended: advance the hash code, wrapping around at the cap.
            prevRootInvocationHashCode = currentRootInvocationHashCode;
            // With the cap of 9999, 41 becomes 42 and 9999 becomes 0.
            currentRootInvocationHashCode = ++currentRootInvocationHashCode % (ROOT_INVOCATION_HASH_CODE_VALUE_CAP + 1);
        }
    }
    
    public synchronized static int getCallbackIndexForDepth(int depth)
    {
        if(!isOnValidThread()) return -1;
        
        try {
            // depth counts from 1, so depth 1 reads the root level's index.
            return invocationCallbackIndices.get(depth - 1);
        }
        catch(NullPointerException e) {
            Logger.DIRECT.wStackTrace(EventInfo.class, e);
            return -1;
        }
    }
    
    public synchronized static int getCurrentCallbackIndex()
    {
        if(!isOnValidThread()) return -1;
        
        return ListOps.getLastFrom(invocationCallbackIndices);
    }
    
    public synchronized static int getCurrentInvokationDepth()
    {
        if(!isOnValidThread()) return -1;
        
        return invocationCallbackIndices.size();
    }
    
    public synchronized static int getCurrentRootInvocationHashCode()
    {
        if(!isOnValidThread()) return -1;
        
        // Between invocations this returns the number of the root invocation that just ended.
        return invocationCallbackIndices.isEmpty() ? prevRootInvocationHashCode : currentRootInvocationHashCode;
    }
    
    public synchronized static void incrementCallbackIndex()
    {
        if(!isOnValidThread()) return;
        
        ArrayList<Integer> invocationCallbackIndices = EventInfo.invocationCallbackIndices;
        // Replaces the top entry with itself plus one, so the first callback at a level gets index
        // 1.
        invocationCallbackIndices.add(ListOps.removeLastFrom(invocationCallbackIndices) + 1);
    }
    
    public synchronized static void incrementInvokationDepth()
    {
        if(!isOnValidThread()) return;
        
        invocationCallbackIndices.add(0);
    }
    
    private static boolean isOnValidThread()
    {
        // With no function set, every thread is accepted.
        return // does:
        (
            isOnMainThreadFunc == null
            || isOnMainThreadFunc.invoke()
        );
    }
    
    public static void setIsOnMainThreadFunc(@Nullable Func<Boolean> isOnMainThreadFunc)
    {
        EventInfo.isOnMainThreadFunc = isOnMainThreadFunc;
    }
}
