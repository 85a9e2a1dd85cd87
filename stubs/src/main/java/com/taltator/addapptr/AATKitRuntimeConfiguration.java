// Stand-in for the AATKit ad SDK (not served anywhere): settings that may change after init.
package com.taltator.addapptr;

public class AATKitRuntimeConfiguration {
	ManagedConsent consent;

	public void setConsent(ManagedConsent consent) {
		this.consent = consent;
	}
}
