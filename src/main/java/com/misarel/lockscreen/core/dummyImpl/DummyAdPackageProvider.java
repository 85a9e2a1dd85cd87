/*
 * Stub provider whose only method fails each call with a RuntimeException instead of handing out
 * an ad package.
 */
package com.misarel.lockscreen.core.dummyImpl;

import com.misarel.lockscreen.core.instance.IAdPackage;
import com.misarel.lockscreen.core.instance.IAdPackageProvider;

final class DummyAdPackageProvider implements IAdPackageProvider {
	
	////////////////////////////////////////////////////////////////
	////////// IAdPackageProvider : Interface Methods //////////////
	////////////////////////////////////////////////////////////////
	
	@Override
	public IAdPackage takeNextAdPackage() {
		// No fallback value is returned, so any caller reaching this provider stops with an
		// unchecked exception.
		throw new RuntimeException("Method implementation not provided.");
	}
	
}
