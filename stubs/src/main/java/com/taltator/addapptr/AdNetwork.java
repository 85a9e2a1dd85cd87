// Stand-in for the AATKit ad SDK (not served anywhere): the ad networks the app tells apart.
package com.taltator.addapptr;

public enum AdNetwork {
	ADMOB,
	DFP,
	FACEBOOK,
	SMARTAD
}
