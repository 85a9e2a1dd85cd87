/*
 * At early init, registers a callback on early-created lock screen overlays. The callback looks up
 * the preview-only background image view in the overlay's root panel and detaches it from its
 * parent.
 */
package com.misarel.lockscreen.core.content.viewing;

import android.view.View;

import com.misarel.lockscreen.core.R;
import com.misarel.lockscreen.core.instance.LockScreenOverlay;
import com.misarel.mx.android.ViewOps;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.init.InvokeOnInit;

final class __ContentLayoutPreviewRemover
{
	@InvokeOnInit.Early
	private static void onInit()
	{
		LockScreenOverlay.CreatedEarly.addCallback(new Action1<LockScreenOverlay>() { @Override public void invoke(LockScreenOverlay o) {
			final LockScreenOverlay lsOverlay = o;
			
			View previewRemoveable = lsOverlay.getRootPanel().findViewById(R.id.backgroundImage_previewOnly);
			ViewOps.removeFromParent(previewRemoveable);
		}});
	}
}
