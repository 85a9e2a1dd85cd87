/*
 * Mutable argument bag for one ad download, holding the placement id, an optional owning scope,
 * lifecycle callbacks and a logging switch. copyStateFrom transfers every field for the base args
 * machinery.
 */
package com.misarel.content.core.schedules.adStreams.addapptr;

import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.processManagement.ProcessInitiationArgs;

public final class AddapptrAdDownloadArgs<TAdData>
        extends ProcessInitiationArgs<AddapptrAdDownloadArgs<TAdData>> {
    
    /**
     * Boxed, so an absent id can be detected; the download constructor throws when it is null.
     */
    public Integer placementId;
    
    public IScopeHolder scope;
    
    public Action onStarted;
    /**
     * Fires for every outcome, before the outcome-specific callback.
     */
    public Action onEnded;
    
    public Action onDiscarded;
    public Action onCancelled;
    
    /**
     * Only ever receives non-null data; a null result is routed to onDiscarded instead.
     */
    public Action1<TAdData> onSuccessful;
    public Action onNoFill;
    
    public boolean logEvents;
    
    
    /**
     * Copies by reference, so the callbacks and the scope are shared between the two instances.
     */
    @Override
    protected void copyStateFrom(AddapptrAdDownloadArgs<TAdData> from) {
        this.placementId = from.placementId;
        this.scope = from.scope;
        this.onStarted = from.onStarted;
        this.onEnded = from.onEnded;
        this.onDiscarded = from.onDiscarded;
        this.onCancelled = from.onCancelled;
        this.onSuccessful = from.onSuccessful;
        this.onNoFill = from.onNoFill;
        this.logEvents = from.logEvents;
    }
    
    
    /**
     * startNew(Setup) hands a fresh args instance to __setup and starts the download with whatever
     * it returns.
     */
    public abstract static class Setup<TAdData>
            extends ProcessInitiationArgs.Setup<AddapptrAdDownloadArgs<TAdData>> {
        
    }
}
