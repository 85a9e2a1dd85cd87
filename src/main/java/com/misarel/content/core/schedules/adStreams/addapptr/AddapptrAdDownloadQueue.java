/*
 * Static, main-thread-only gate that decides when Addapptr placement reloads may start. Streams
 * enqueue handlers per placement, and placement ids wait in a FIFO that holds each id once.
 * Processing happens only while the integrator reports a lock-screen ad-load opportunity. Each
 * opportunity hands out at most one go signal, to the next handler of the front placement, and
 * that placement is re-queued if it still has handlers. Handlers deferred to the next opportunity
 * wait until the current one ends and are then enqueued. The opportunity flag's change events,
 * subscribed at late init, reset the count and flush the deferred actions.
 */
package com.misarel.content.core.schedules.adStreams.addapptr;

import com.misarel.content.core.miscSdkImpl.addapptr.AddapptrIntegrator;
import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.mx.android.AndroidThreadOps;
import com.misarel.mx.java.LazyInitStrictHashtable;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.init.InvokeOnInit;

import java.util.LinkedList;

/**
 * Limits how many Addapptr placement reloads are started per lock-screen ad-load opportunity.
 */
public final class AddapptrAdDownloadQueue {
    
    private static final Logger _Log =
            Logger
                    .newDefaultInstance()
                    .setPolicy(LogPolicy.ALLOW_ALL)
                    .setTagFromDisplayNameOf(AddapptrAdDownloadQueue.class);
    
    private static final int MAX_GO_SIGNAL_COUNT_PER_LOAD_OPPORTUNITY = 1;
    
    /**
     * Entries are created on first lookup, so get never returns null; they are never removed.
     */
    private static final LazyInitStrictHashtable<Integer, PlacementEntry> placementEntriesPerId;
    /**
     * Order in which placements are served; each id appears at most once.
     */
    private static final LinkedList<Integer> placementIdQueue;
    
    private static final LinkedList<Action> pendingOnLoadOpportunityEndedActions;
    /**
     * Go signals handed out in the current opportunity; reset when a new opportunity starts.
     */
    private static int nGoSignalsGivenDuringCurrentLoadOpportunity;
    
    
    static {
        placementEntriesPerId = new LazyInitStrictHashtable<Integer, PlacementEntry>() {
            @Override
            protected PlacementEntry onInitializeFromKey(Integer key) {
                return new PlacementEntry();
            }
        };
        placementIdQueue = new LinkedList<>();
        
        pendingOnLoadOpportunityEndedActions = new LinkedList<>();
        nGoSignalsGivenDuringCurrentLoadOpportunity = 0;
    }
    
    private AddapptrAdDownloadQueue() {}
    
    
    /**
     * The handler joins its placement's queue (a duplicate is ignored), the placement is queued,
     * and processing is tried at once; outside an opportunity the attempt does nothing.
     */
    public static void enqueueGoSignalHandler(int placementId, IGoSignalHandler handler) {
        AndroidThreadOps._assertIsOnMain();
        
        PlacementEntry entry = placementEntriesPerId.get(placementId);
        entry.enqueueGoSignalHandler(handler);
        
        enqueuePlacementId(placementId);
        
        onProcessPendingEntries();
    }
    
    public static void enqueueGoSignalHandlerForNextLoadOpportunity(int placementId, IGoSignalHandler handler) {
        AndroidThreadOps._assertIsOnMain();
        
        /// If already in a load opportunity, there is no "next load opportunity" until the end of this current one.
        /// If NOT in a load-opportunity, then there is not any "current load opportunity wherein we could go"
        boolean isLoadOpportunityOngoing = AddapptrIntegrator.IsLockScreenAdLoadOpportunity.get();
        // While an opportunity is running the request waits until it ends; otherwise it is queued
        // now and served when the next opportunity starts.
        if (isLoadOpportunityOngoing) {
            Action onLoadOpportunityEnded = new AddapptrAdDownloadQueueEnqueueAction(placementId, handler);
            pendingOnLoadOpportunityEndedActions.addLast(onLoadOpportunityEnded);
        }
        else {
            enqueueGoSignalHandler(placementId, handler);
        }
    }
    
    private static boolean enqueuePlacementId(int placementId) {
        if (placementIdQueue.contains(placementId)) {
            return false;
        }
        
        placementIdQueue.addLast(placementId);
        return true;
    }
    
    /**
     * Both branches give the same constant, so the limit is 1 in debuggable and release builds
     * alike.
     */
    private static int evaluateMaxGoSignalCountPerLoadOpportunity() {
        return LockScreenAppEnvOps.isDebuggable() ?
                MAX_GO_SIGNAL_COUNT_PER_LOAD_OPPORTUNITY :
                MAX_GO_SIGNAL_COUNT_PER_LOAD_OPPORTUNITY;
    }
    
    
    /**
     * Until this late-init hook runs, changes to the opportunity flag are not observed.
     */
    @InvokeOnInit.Late(enabled = true)
    private static void onInit() {
        AddapptrIntegrator.IsLockScreenAdLoadOpportunity.addOnChangedEventCallback(isInOpportunity -> {
            if (isInOpportunity) {
                AddapptrAdDownloadQueue.onLoadOpportunityStarted();
            }
            else {
                AddapptrAdDownloadQueue.onLoadOpportunityEnded();
            }
        });
    }
    
    private static void onLoadOpportunityEnded() {
        _Log.d("onLoadOpportunityEnded()");
        
        // Each action is removed before it runs, so any action added while draining is also run in
        // this same pass, in FIFO order.
        while (!pendingOnLoadOpportunityEndedActions.isEmpty()) {
            pendingOnLoadOpportunityEndedActions.removeFirst().invoke();
        }
    }
    
    private static void onLoadOpportunityStarted() {
        _Log.d("onLoadOpportunityStarted()");
        
        // The count is reset before processing, so the new opportunity gets its full allowance.
        nGoSignalsGivenDuringCurrentLoadOpportunity = 0;
        
        onProcessPendingEntries();
    }
    
    private static void onProcessPendingEntries() {
        if (!AddapptrIntegrator.IsLockScreenAdLoadOpportunity.get()) {
            return;
        }
        
        // Example with a limit of 1 and queue [7, 9], where placement 7 has two handlers: 7 is
        // removed, one handler is signalled, the count becomes 1 and 7 is re-appended, giving [9,
        // 7]. The loop then stops, and placement 9 is served first at the next opportunity.
        while (!placementIdQueue.isEmpty() && (nGoSignalsGivenDuringCurrentLoadOpportunity < evaluateMaxGoSignalCountPerLoadOpportunity())) {
            int placementId = placementIdQueue.removeFirst();
            
            PlacementEntry entry = placementEntriesPerId.get(placementId);
            // This is true whenever a handler was called, whatever that handler itself returned.
            boolean wasAnyProcessesHandled = entry.onProcessNext();
            if (wasAnyProcessesHandled) {
                nGoSignalsGivenDuringCurrentLoadOpportunity++;
            }
            
            // A placement that still has handlers goes to the back, so placements are served
            // round-robin.
            if (entry.containsPending()) {
                placementIdQueue.addLast(placementId);
            }
        }
    }
    
    public interface IGoSignalHandler {
        
        /**
         * The queue does not read this return value.
         */
        boolean onAddapptrAdDownloadQueueGoSignalCallback();
    }
    
    private static final class PlacementEntry {
        
        private final LinkedList<IGoSignalHandler> goSignalHandlerQueue;
        
        
        public PlacementEntry() {
            goSignalHandlerQueue = new LinkedList<>();
        }
        
        
        public boolean containsPending() {
            return !goSignalHandlerQueue.isEmpty();
        }
        
        public boolean enqueueGoSignalHandler(IGoSignalHandler handler) {
            if (handler == null) {
                throw new NullArgumentException("arg");
            }
            
            // The same handler is queued at most once per placement.
            if (goSignalHandlerQueue.contains(handler)) {
                return false;
            }
            
            goSignalHandlerQueue.addLast(handler);
            return true;
        }
        
        /**
         * Gives the "go" signal to the next queued handler, if any.
         *
         * @return {@code true} if a handler was given the "go" signal.
         */
        public boolean onProcessNext() {
            if (goSignalHandlerQueue.isEmpty()) {
                return false;
            }
            
            goSignalHandlerQueue
                    .removeFirst()
                    .onAddapptrAdDownloadQueueGoSignalCallback();
            
            return true;
        }
    }
}
