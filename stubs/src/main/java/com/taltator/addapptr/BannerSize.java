// Stand-in for the AATKit ad SDK (not served anywhere): banner sizes, in dp.
package com.taltator.addapptr;

public enum BannerSize {
	Banner320x50(320, 50),
	Banner300x250(300, 250);

	final int width;
	final int height;

	BannerSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
