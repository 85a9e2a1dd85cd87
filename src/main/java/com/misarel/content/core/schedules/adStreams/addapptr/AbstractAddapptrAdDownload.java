/*
 * Drives one AATKit placement reload and turns its outcome into the caller's callbacks in the
 * args. start() moves the state from NOT_STARTED to IN_PROGRESS and creates a child callback
 * scope. The subclass subscribes to AATKit events inside that scope with a wrapped end callback,
 * then onStarted fires and the placement is reloaded. Whichever end comes first (a subclass event,
 * a failed reload or cancel()) goes through onEnded. onEnded acts only once: it tears down the
 * callback scope, fires onEnded and then the callback for that scenario, and destroys the
 * download.
 */
package com.misarel.content.core.schedules.adStreams.addapptr;

import com.taltator.addapptr.AATKit;
import com.misarel.content.core.miscSdkImpl.addapptr.AddapptrIntegrator;
import com.misarel.mx.java.ActionOps;
import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.ProcessState;
import com.misarel.mx.java.elements.primitive.Action2;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.InvalidPostDisposalOperationException;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.refManagement.OwnableScopeObject;

/**
 * Represents an ongoing ad-download.
 */
abstract class AbstractAddapptrAdDownload<TAdData>
        extends OwnableScopeObject {
    
    private AddapptrAdDownloadArgs<TAdData> args;
    
    private OwnableScopeObject aatKitCallbackScope;
    private ProcessState state;
    
    
    public AbstractAddapptrAdDownload(AddapptrAdDownloadArgs<TAdData> args) {
        // The placement id is the only required argument, and it is checked before anything else
        // is set up.
        if (args.placementId == null) {
            throw new IllegalArgumentException("Did not provide 'placementId' in arguments.");
        }
        // Only when a scope is given does the download become a child of it; otherwise it has no
        // parent.
        if (args.scope != null) {
            this.setParent(args.scope);
        }
        
        this.args = args;
        this.state = ProcessState.NOT_STARTED;
        
        // With logEvents true every level is logged; with false only warnings and errors get
        // through.
        _Log.setPolicy(args.logEvents ? LogPolicy.ALLOW_ALL : LogPolicy.WARNINGS_AND_ERRORS_ONLY);
    }
    
    
    protected enum EndScenario {
        CANCELLED,
        DISCARDED,
        SUCCESSFUL,
        NO_FILL
    }
    
    
    /**
     * The wrapped callback passed to subclasses carries the data as Object; it is cast unchecked
     * to the download's data type here.
     */
    private void handleEndCallback(EndScenario scenario, Object adData) {
        this.onEnded(scenario, (TAdData) adData);
    }
    
    protected abstract void handleAATKitEventCallbackAssignments(
            IScopeHolder callbackScope,
            int placementId,
            Action2<EndScenario, TAdData> wrappedCallback);
    
    private void onEnded(EndScenario scenario, TAdData adData) {
        // This guard makes ending idempotent, so a late AATKit event after cancel() or after a
        // first result is dropped.
        if (this.state == ProcessState.ENDED) {
            return;
        }
        
        this.state = ProcessState.ENDED;
        
        // Tearing down the callback scope first removes every subscription the subclass made, so
        // no further scenario reaches this download.
        this.aatKitCallbackScope.destroySafe();
        
        // onEnded fires for every scenario and before the scenario-specific callback.
        ActionOps.invokeNullSafe(this.args.onEnded);
        switch (scenario) {
            case CANCELLED:
                _Log.d("New native ad-download with placement-ID '" + this.args.placementId + "' was cancelled.");
                ActionOps.invokeNullSafe(this.args.onCancelled);
                break;
            
            case DISCARDED:
                _Log.w("New native ad-download with placement-ID '" + this.args.placementId + "' was discarded. (Perhaps exceeded max. download-queue size of 10 (?), or otherwise simply no content available to serve.)");
                ActionOps.invokeNullSafe(this.args.onDiscarded);
                break;
            
            case SUCCESSFUL:
                // A success with null data is reported through onDiscarded, so onSuccessful never
                // receives null.
                if (adData != null) {
                    _Log.i("Successfully downloaded new native ad-download with placement-ID '" + this.args.placementId + "'.");
                    ActionOps.invokeNullSafe(this.args.onSuccessful, adData);
                }
                else {
                    _Log.w("New native ad-download for placement-ID '" + this.args.placementId + "' appeared to have been successful, but was given a 'null' ad-data reference.");
                    ActionOps.invokeNullSafe(this.args.onDiscarded);
                }
                break;
            
            case NO_FILL:
                _Log.d("No new native ad received for placement-ID '" + this.args.placementId + "'.");
                ActionOps.invokeNullSafe(this.args.onNoFill);
                break;
        }
        
        // Destroying triggers onDestroyStarting, which drops args, so no callback can fire after
        // this point.
        this.destroySafe();
    }
    
    /**
     * A download is single-use: it throws once disposal has begun, and it throws if start has
     * already been called or the download has ended.
     */
    protected final void start() {
        if (this.hasDisposalStarted()) {
            throw new InvalidPostDisposalOperationException();
        }
        if (this.state != ProcessState.NOT_STARTED) {
            throw new InvalidOperationException();
        }
        
        this.state = ProcessState.IN_PROGRESS;
        
        this.aatKitCallbackScope = new OwnableScopeObject("AATKit Callback-Scope");
        // The callback scope is owned by this download, so destroying the download also takes the
        // AATKit subscriptions with it.
        this.aatKitCallbackScope.setParent(this);
        // Subscriptions are set up before the reload, so events the reload produces already find
        // their handlers.
        this.handleAATKitEventCallbackAssignments(this.aatKitCallbackScope, this.args.placementId, (scenario, o) -> this.handleEndCallback(scenario, o));
        
        _Log.i("Starting new native ad-download with placement-ID '" + this.args.placementId + "'...");
        ActionOps.invokeNullSafe(this.args.onStarted);
        // When the reload is refused (false), the download ends right away as DISCARDED and is
        // destroyed before start returns.
        boolean result = AATKit.reloadPlacement(this.args.placementId, AddapptrIntegrator.debugUtil_shouldForceReloadPlacements());
        if (!result) {
            this.onEnded(EndScenario.DISCARDED, null);
        }
    }
    
    public final void cancel() {
        this.onEnded(EndScenario.CANCELLED, null);
    }
    
    
    /**
     * Dropping the references and marking the state ENDED means a later onEnded returns at once.
     */
    @Override
    protected final void onDestroyStarting() {
        this.args = null;
        this.state = ProcessState.ENDED;
        this.aatKitCallbackScope = null;
    }
}
