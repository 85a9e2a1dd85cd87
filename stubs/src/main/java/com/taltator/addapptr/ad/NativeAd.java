// Stand-in for the AATKit ad SDK (not served anywhere): native ad assets.
package com.taltator.addapptr.ad;

public class NativeAd {
	private NativeAd() {
	}

	/** A rating given as VALUE out of SCALE (e.g. 4 of 5 stars). */
	public static class NativeAdRating {
		private final double value;
		private final double scale;

		public NativeAdRating(double value, double scale) {
			this.value = value;
			this.scale = scale;
		}

		public double getValue() {
			return value;
		}

		public double getScale() {
			return scale;
		}
	}
}
