/*
 * Holds the immutable arguments for launching a lock-screen presence: why it is shown, optional
 * tutorial callbacks, the host mode, the instance config and an optional handler for the created
 * instance. Instances come only from a staged builder: newBuilder returns the first stage, each
 * setter returns the next stage's interface, and setting the created-instance handler builds the
 * result. The stages fix the call order at compile time, with tutorial callbacks skippable because
 * that stage also exposes setHostMode. Two derived checks decide whether tutorials are armed.
 */
package com.misarel.lockscreen.core.presence;

import androidx.annotation.Nullable;

import com.misarel.lockscreen.api.LockScreenTutorialCallbacks;
import com.misarel.lockscreen.core.configs.ILockScreenConfig;
import com.misarel.lockscreen.core.instance.ILockScreen;
import com.misarel.mx.java.elements.primitive.Action1;

public final class LockScreenLaunchArgs
{
    /**
     * The builder is hidden behind the first stage interface, so callers can only start with
     * setPresenceContext.
     */
    public static IDefPresenceContext newBuilder() 
    { 
        return new Builder(); 
    }
    
    /***********************************************************************************************************************************
     ** Members.
     ***********************************************************************************************************************************/
    public final LockScreenPresenceContext presenceContext;
    
    @Nullable
    public final LockScreenTutorialCallbacks tutorialCallbacks;
    
    public final LockScreenHostMode hostMode;
    
    public final ILockScreenConfig instanceConfig;
    
    @Nullable
    public final Action1<ILockScreen> createdInstanceHandler;
    
    public boolean isPostExitTutorialArmed()
    {
        // Both checks require the onboarding-completion context, so a NORMAL_PHONE_LOCKING launch,
        // for example, never arms either tutorial, whatever the config holds.
        return 
            instanceConfig.hasPostUnlockTutorial() 
            && (presenceContext == LockScreenPresenceContext.POST_ONBOARDING_COMPLETION);
    }
    
    public boolean isStandardUnlockTutorialArmed()
    {
        return 
            instanceConfig.hasFirstUnlockTutorial()
            && (presenceContext == LockScreenPresenceContext.POST_ONBOARDING_COMPLETION);
    }
    
    /**
     * Private so that only the builder's build step constructs instances; the arguments are stored
     * as given.
     */
    private LockScreenLaunchArgs(
        final LockScreenPresenceContext presenceContext,
        @Nullable final LockScreenTutorialCallbacks tutorialCallbacks,
        final LockScreenHostMode hostMode,
        final ILockScreenConfig instanceConfig,
        @Nullable final Action1<ILockScreen> createdInstanceHandler) 
    {
        this.presenceContext = presenceContext;
        this.tutorialCallbacks = tutorialCallbacks;
        this.hostMode = hostMode;
        this.instanceConfig = instanceConfig;
        this.createdInstanceHandler = createdInstanceHandler;
    }
    
    /***********************************************************************************************************************************
     ** Builder related.
     ***********************************************************************************************************************************/
    private static final class Builder
        implements IDefPresenceContext,
            IDefTutorialCallback,
            IDefHostMode,
            IDefInstanceConfig,
            IDefCreatedInstanceHandler
    {
        /**
         * A single Builder object implements every stage, so each setter records its value and
         * returns itself typed as the next stage.
         */
        private LockScreenPresenceContext presenceContext; 

        @Nullable
        private LockScreenTutorialCallbacks tutorialCallbacks;

        private LockScreenHostMode hostMode;
        
        private ILockScreenConfig instanceConfig;

        @Nullable
        private Action1<ILockScreen> createdInstanceHandler;
        
        /*******************************************************************************************************************************
         ** Initialization through methods.
         *******************************************************************************************************************************/
        @Override
        public Builder setPresenceContext(final LockScreenPresenceContext context) 
        { 
            presenceContext = context;
            return this; 
        }
        
        @Override
        public Builder setTutorialCallbacks(@Nullable final LockScreenTutorialCallbacks callbacks)
        {
            // Example of skipping this stage:
            // newBuilder().setPresenceContext(ctx).setHostMode(mode).setInstanceConfig(cfg).setCreatedInstanceHandler(null)
            // builds args with null tutorial callbacks and no handler.
            tutorialCallbacks = callbacks;
            return this;
        }
        
        @Override
        public Builder setHostMode(final LockScreenHostMode mode)
        { 
        	hostMode = mode;
            return this; 
        }
        
        @Override
        public Builder setInstanceConfig(final ILockScreenConfig config)
        {
            instanceConfig = config;
            return this;
        }
        
        @Override
        public LockScreenLaunchArgs setCreatedInstanceHandler(@Nullable final Action1<ILockScreen> createdInstanceHandler)
        {
            // Last stage: storing the handler also builds, so there is no separate build call and
            // every built instance has passed through all required stages.
            this.createdInstanceHandler = createdInstanceHandler;
            
            return build();
        }
        
        private LockScreenLaunchArgs build()
        {
            // Each call passes the builder's current values into a new instance.
            return new LockScreenLaunchArgs(presenceContext, tutorialCallbacks, hostMode, instanceConfig, createdInstanceHandler);
        }
    }
    
    /***********************************************************************************************************************************
     ** Builder 'Selectors'.
     ***********************************************************************************************************************************/
    public interface IDefPresenceContext 
    {
        IDefTutorialCallback setPresenceContext(LockScreenPresenceContext presenceContext);
    }
    
    /**
     * Extending IDefHostMode lets callers go straight to setHostMode when there are no tutorial
     * callbacks.
     */
    public interface IDefTutorialCallback
        extends IDefHostMode
    {
        IDefHostMode setTutorialCallbacks(@Nullable LockScreenTutorialCallbacks callbacks);
    }
    
    public interface IDefHostMode
    {
        IDefInstanceConfig setHostMode(LockScreenHostMode hostMode);
    }
    
    public interface IDefInstanceConfig
    {
        IDefCreatedInstanceHandler setInstanceConfig(ILockScreenConfig instanceConfig);
    }
    
    public interface IDefCreatedInstanceHandler
    {
        LockScreenLaunchArgs setCreatedInstanceHandler(@Nullable Action1<ILockScreen> createdInstanceHandler);
    }
}
