// Stand-in for the AATKit ad SDK (not served anywhere): the kind of a loaded ad.
package com.taltator.addapptr;

public enum AdType {
	NATIVE,
	BANNER
}
