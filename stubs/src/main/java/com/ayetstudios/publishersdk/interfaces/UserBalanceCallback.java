// Stand-in for the ayeT-Studios publisher SDK (not served): the user's balance as the SDK reports it.
package com.ayetstudios.publishersdk.interfaces;

import com.ayetstudios.publishersdk.messages.SdkUserBalance;

public interface UserBalanceCallback {
	void userBalanceChanged(SdkUserBalance balance);
	void userBalanceInitialized(SdkUserBalance balance);
	void initializationFailed();
}
