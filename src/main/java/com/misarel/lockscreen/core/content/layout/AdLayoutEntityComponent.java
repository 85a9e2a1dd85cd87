/*
 * Base for components attached to an ad layout entity. initialize must be called once with the
 * host entity, which becomes both the component's host and its scope parent, before
 * getParentAdLayoutEntity works. The lifecycle hooks (setup from an ad, became active or inactive,
 * reset, imminent disposal) are empty by default for subclasses to override.
 */
package com.misarel.lockscreen.core.content.layout;

import android.view.MotionEvent;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.misarel.lockscreen.api.IAdBase;
import com.misarel.lockscreen.core.instance.ILockScreen;
import com.misarel.lockscreen.core.instance.ILockScreenComponent;
import com.misarel.mx.java.exceptions.FailsafeException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.refManagement.ScopeObject;

@ILockScreenComponent.Implementation
public abstract class AdLayoutEntityComponent
						<TAdLayoutViewWrapper extends AdLayoutEntity<TAd, ?>,
						TAd extends IAdBase>
			extends ScopeObject
			implements ILockScreenComponent
{
	/**
	 * Cleared when destruction ends, so it is null both before initialize and after destroy.
	 */
	private TAdLayoutViewWrapper hostWrapper;
	
	private boolean isInitialized;
	
	private boolean isNotifiedAboutImminentDisposal;
	
	protected final TAdLayoutViewWrapper getParentAdLayoutEntity() {
		if (!isInitialized) {
			throw new FailsafeException("!isInitialized");
		}
		
		return hostWrapper;
	}
	
	/**
	 * There is no initialization check here, so calling this before initialize or after
	 * destruction throws a NullPointerException.
	 */
	protected final ILockScreen getParentLockScreen() {
		return hostWrapper.AdLayoutEnv.getLockScreen();
	}
	
	final void initialize(TAdLayoutViewWrapper arg) {
		// The already-initialized check comes first. A null argument on the first call throws
		// without setting the flag, so initialize can still be retried.
		if (isInitialized) {
			throw new FailsafeException("Was already initialized.");
		}
		if (arg == null) {
			throw new NullArgumentException("arg");
		}
		
		isInitialized = true;
		
		hostWrapper = arg;
		setParent(arg);
		
		// The hook runs only after the host is stored, so subclasses may call
		// getParentAdLayoutEntity inside it.
		onPostInitialization();
	}
	
	protected final boolean isNotifiedAboutImminentDisposal() {
		return isNotifiedAboutImminentDisposal;
	}
	
	final void notifyAboutImminentDisposal() {
		// Notification is dropped once disposal has begun, and the flag makes the hook run at most
		// once.
		if (hasDisposalStarted()) {
			return;
		}
		
		if (isNotifiedAboutImminentDisposal) {
			return;
		}
		
		isNotifiedAboutImminentDisposal = true;
		
		onNotifiedAboutImminentDisposal();
	}
	
	@CallSuper
	@Override
	protected void onDestroyEnded() {
		hostWrapper = null;
	}
	
	protected void onBecameActive(@NonNull TAd featuredAd,
			AdLayoutEntity.IActiveStateScope activeStateScope)
	{}
	
	protected void onBecameInactive(@NonNull TAd featuredAd) {}
	
	@Deprecated
	protected void onLayoutEnvironmentTouchEvent(
			IAdLayoutEnvironment.TouchEventSrc src, MotionEvent motionEvent)
	{}
	
	protected void onNotifiedAboutImminentDisposal() {}
	
	protected void onPostInitialization() {}
	
	protected void onResetLayout(@Nullable TAd formerlyFeaturedAd) {}
	
	protected void onSetupLayoutFrom(@NonNull TAd featuredAd,
			AdLayoutEntity.IAdAssignmentScope adAssignmentScope)
	{}
}
