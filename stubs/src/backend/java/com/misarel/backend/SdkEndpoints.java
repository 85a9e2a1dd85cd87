package com.misarel.backend;

/** Backend stand-in: the SDK's own endpoints (telemetry upload, greeting). */
final class SdkEndpoints {

	private SdkEndpoints() {
	}

	static void register(BackendStub backend) {
	}
}
