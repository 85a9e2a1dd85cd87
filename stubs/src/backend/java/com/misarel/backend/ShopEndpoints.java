package com.misarel.backend;

/** Backend stand-in: the shop, its orders and coupons. */
final class ShopEndpoints {

	private ShopEndpoints() {
	}

	static void register(BackendStub backend) {
	}
}
