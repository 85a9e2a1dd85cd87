/*
 * Declares the content module's configuration service: callers can replace the action-link
 * interpreter, register a handler per action-link type id, and turn the permission manager on or
 * off, with each call returning a ContentConfiguration so calls can be chained.
 */
package com.misarel.content.api;

import com.misarel.sdk.javalib.api.SdkPublicService;
import com.misarel.sdk.javalib.configuration.PropertyKey;
import com.misarel.sdk.javalib.configuration.SdkModuleConfiguration;
import com.misarel.sdk.javalib.init.SdkAllowAccessBeforeInit;
import com.misarel.sdk.javalib.init.SdkService;

@SdkAllowAccessBeforeInit
@SdkService
public interface ContentConfiguration extends SdkModuleConfiguration, SdkPublicService {
	PropertyKey<Integer> ADDAPPTR_TEST_MODE_ACCOUNT_ID = new PropertyKey<>("ADDAPPTR_TEST_MODE_ACCOUNT_ID", null);
	
	ContentConfiguration overrideActionLinkInterpreter(IActionLinkInterpreter instance);
	
	ContentConfiguration setActionLinkTypeAdapter(int actionLinkTypeId, ActionLinkTypeAdapter adapterInstance);
	
	ContentConfiguration enablePermissionManager(boolean value);
}
