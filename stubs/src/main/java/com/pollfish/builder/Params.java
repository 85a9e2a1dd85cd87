// Stand-in for the Pollfish survey SDK (not served): start parameters.
package com.pollfish.builder;

public final class Params {

	public final String apiKey;

	private Params(String apiKey) {
		this.apiKey = apiKey;
	}

	public static final class Builder {

		private final String apiKey;

		public Builder(String apiKey) {
			this.apiKey = apiKey;
		}

		/** Flags the caller sets without naming them; the stand-in has no use for them. */
		public Builder q(boolean flag) {
			return this;
		}

		public Builder e(boolean flag) {
			return this;
		}

		public Builder n(boolean flag) {
			return this;
		}

		public Params build() {
			return new Params(apiKey);
		}
	}
}
