// Stand-in for the ayeT-Studios publisher SDK (not served): result of a video check.
package com.ayetstudios.publishersdk.interfaces;

import com.ayetstudios.publishersdk.messages.VideoCheckResponseMessage;

public interface VideoCheckCallback {
	void onResult(Boolean success, VideoCheckResponseMessage response);
}
