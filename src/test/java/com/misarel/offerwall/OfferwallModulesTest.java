/*
 * Checks, once the test runner has started the app, that the offerwall and shop UI modules report
 * themselves initialized. It also checks that Sdk.service returns their implementation classes for
 * the two service interfaces.
 */
package com.misarel.offerwall;

import static org.junit.Assert.assertTrue;

import com.misarel.offerwall.api.OfferwallService;
import com.misarel.offerwall.core.engine.OfferwallModule;
import com.misarel.offerwall.core.services.OfferwallServiceImpl;
import com.misarel.sdk.api.Sdk;
import com.misarel.shopui.api.ShopUiService;
import com.misarel.shopui.core.engine.ShopUiModule;
import com.misarel.shopui.core.services.ShopUiServiceImpl;
import com.misarel.testsupport.MeoAppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The offerwall and shop UI modules load with the app and answer their service lookups. */
@RunWith(MeoAppTestRunner.class)
public class OfferwallModulesTest {

	@Test
	public void offerwallAndShopUiModulesLoadAndAnswerTheirServices() {
		assertTrue(OfferwallModule.get().isInitialized());
		// instanceof is false for null, so a missing service registration fails here too.
		assertTrue(Sdk.service(OfferwallService.class) instanceof OfferwallServiceImpl);
		assertTrue(ShopUiModule.get().isInitialized());
		assertTrue(Sdk.service(ShopUiService.class) instanceof ShopUiServiceImpl);
	}
}
