package com.misarel.backend;

/** Backend stand-in: schedules and own ads. */
final class ContentEndpoints {

	private ContentEndpoints() {
	}

	static void register(BackendStub backend) {
	}
}
