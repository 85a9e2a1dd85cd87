/*
 * Wraps the out-parameter computeUnobstructedContentBounds: it allocates a new empty Rect, lets
 * the environment fill it, and returns it.
 */
package com.misarel.lockscreen.core.content.layout;

import android.graphics.Rect;

public
final class UnobstructedBoundsDefaults {
	public static
	Rect computeUnobstructedContentBounds(IAdLayoutEnvironment _this, boolean includeOuterElementsOnly) {
		Rect rect = new Rect();
		_this.computeUnobstructedContentBounds(includeOuterElementsOnly, rect);
		return rect;
	}
}
