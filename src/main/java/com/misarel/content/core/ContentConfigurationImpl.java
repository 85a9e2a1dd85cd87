/*
 * Builds the content module configuration with working defaults at construction: a disabled
 * permission manager, a profile service returning 0, a fixed placeholder app-state string, and the
 * built-in interpreter with type id 1 bound to opening the target string as a browser URI. Public
 * methods then adjust the contentConfig object.
 */
package com.misarel.content.core;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.misarel.content.api.ActionLinkTypeAdapter;
import com.misarel.content.api.ContentConfiguration;
import com.misarel.content.api.IActionLinkInterpreter;
import com.misarel.mx.android.ContextOps;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.sdk.javalib.init.SdkServiceProvider;

@SdkServiceProvider
public class ContentConfigurationImpl implements ContentConfiguration {
	public MisarelContentConfig contentConfig = new MisarelContentConfig();
	/**
	 * Non-null only while the built-in interpreter is in use, so adapters can be registered on it.
	 */
	private ActionLinkInterpreterImpl actionLinkInterpreterImplRef;

	{
		contentConfig.assignDefaultProperties();
		enablePermissionManager(false);
				
		contentConfig.userProfileService = new IUserProfileService() {
			@Override
			public Integer getABstate() { return 0; }
		};
		
		// Assigned to both the config and the retained reference, so adapters registered later
		// reach the interpreter the config actually uses.
		contentConfig.actionLinkInterpreter = actionLinkInterpreterImplRef = new ActionLinkInterpreterImpl();
		
		contentConfig.appStateComposer = new IAppStateComposer() {
			@Override
			public String composeToString() { return "(empty)"; }
		};
		
		setActionLinkTypeAdapter(1, new ActionLinkTypeAdapter() {
			@Override
			public int getIconResId(String targetString) { return R.drawable.prompt_icon_browser; }
			
			// Only a null target is rejected; any other string is handed to Uri.parse.
			@Override
			public boolean isValidForUse(String targetString) { return targetString != null; }
			
			@Override
			public void execute(String targetString, Context context, @Nullable Integer additionalIntentFlags) { ContextOps.startNewBrowserTaskFrom(context, Uri.parse(targetString)); }
		});
	}
	
	public void setApplicationInterface(Application app) { contentConfig.appContext = app.getApplicationContext(); }
	
	@Override
	public ContentConfiguration overrideActionLinkInterpreter(IActionLinkInterpreter instance) {
		if (instance == null) { throw new NullArgumentException("instance"); }
		
		contentConfig.actionLinkInterpreter = instance;
		// Adapters must therefore be registered before any override, since afterwards this
		// reference is null.
		actionLinkInterpreterImplRef = null;
		
		return this;
	}
	
	@Override
	public ContentConfiguration setActionLinkTypeAdapter(int actionLinkTypeId, ActionLinkTypeAdapter adapterInstance) {
		if (adapterInstance == null) { throw new NullArgumentException("adapterInstance"); }
		
		actionLinkInterpreterImplRef.TypeIdVsAdapterMap.add(actionLinkTypeId, adapterInstance);
		
		return this;
	}
	
	@Override
	public ContentConfiguration enablePermissionManager(boolean value) {
		// Each enable call creates a new manager; disabling reuses the shared instance whose
		// requests throw.
		if (value) { contentConfig.permissionManager = new AppPermissionManagerImpl(); }
		else { contentConfig.permissionManager = DisabledAppPermissionManager.INSTANCE; }
		
		return this;
	}
}
