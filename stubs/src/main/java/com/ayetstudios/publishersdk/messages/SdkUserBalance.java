// Stand-in for the ayeT-Studios publisher SDK (not served): the user's balance.
package com.ayetstudios.publishersdk.messages;

public final class SdkUserBalance {

	private final int available, pending, spent;

	public SdkUserBalance(int available, int pending, int spent) {
		this.available = available;
		this.pending = pending;
		this.spent = spent;
	}

	/** Available balance. */
	public int a() { return available; }
	/** Pending balance. */
	public int b() { return pending; }
	/** Spent balance. */
	public int c() { return spent; }
}
