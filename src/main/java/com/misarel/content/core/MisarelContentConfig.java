/*
 * Holds the content module's settings as public mutable fields, cloneable through its base class.
 * The application context is never checked, but the four service fields must all be non-null
 * before initialization, which _assertIsValid enforces by throwing on the first null it meets, in
 * declaration order.
 */
package com.misarel.content.core;

import android.content.Context;

import com.misarel.content.api.IActionLinkInterpreter;
import com.misarel.mx.java.exceptions.AssertionFailureException;
import com.misarel.mx.java.miscUtil.AbstractCloneable;

public final class MisarelContentConfig extends AbstractCloneable<MisarelContentConfig> {
	public Context appContext;
	public IAppPermissionManager permissionManager;
	public IUserProfileService userProfileService;
	public IActionLinkInterpreter actionLinkInterpreter;
	public IAppStateComposer appStateComposer;
	
	/**
	 * Assigns nothing, so every field keeps its null default.
	 */
	public void assignDefaultProperties() {
		
	}
	
	/**
	 * Called by MisarelContentEnv.initialize before anything is scheduled.
	 */
	public void _assertIsValid() {
		if (permissionManager == null) { throw new AssertionFailureException("permissionManager == null"); }
		if (userProfileService == null) { throw new AssertionFailureException("userProfileService == null"); }
		if (actionLinkInterpreter == null) { throw new AssertionFailureException("actionLinkInterpreter == null"); }
		if (appStateComposer == null) { throw new AssertionFailureException("appStateComposer == null"); }
	}
}
