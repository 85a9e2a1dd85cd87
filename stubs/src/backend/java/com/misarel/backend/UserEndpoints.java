package com.misarel.backend;

/** Backend stand-in: sign-in and the user's profile, aspects, onboarding tasks and wallet. */
final class UserEndpoints {

	private UserEndpoints() {
	}

	static void register(BackendStub backend) {
	}
}
