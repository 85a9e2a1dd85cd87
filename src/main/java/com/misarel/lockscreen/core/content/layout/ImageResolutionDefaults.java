/*
 * Adapts an Int2d to the three-argument setImageResolution, passing X, then Y, then the image
 * name.
 */
package com.misarel.lockscreen.core.content.layout;

import com.misarel.mx.java.Int2d;

public
final class ImageResolutionDefaults {
	public static
	void setImageResolution(IAdDebugInfoHolder _this, Int2d dimens, String imageName) {
		_this.setImageResolution(dimens.X, dimens.Y, imageName);
	}
}
