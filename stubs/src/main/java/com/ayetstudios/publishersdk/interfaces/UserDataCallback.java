// Stand-in for the ayeT-Studios publisher SDK (not served): result of a user data request.
package com.ayetstudios.publishersdk.interfaces;

import com.ayetstudios.publishersdk.messages.SdkUserData;

public interface UserDataCallback {
	void onResult(boolean success, SdkUserData userData);
}
