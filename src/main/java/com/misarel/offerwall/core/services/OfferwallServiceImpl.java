/*
 * Offerwall service provider with no members of its own, inheriting everything from
 * SdkConfigurable and OfferwallService.
 */
package com.misarel.offerwall.core.services;

import com.misarel.offerwall.api.OfferwallService;
import com.misarel.sdk.javalib.init.SdkConfigurable;
import com.misarel.sdk.javalib.init.SdkServiceProvider;

@SdkServiceProvider
public class OfferwallServiceImpl extends SdkConfigurable implements OfferwallService {
}
