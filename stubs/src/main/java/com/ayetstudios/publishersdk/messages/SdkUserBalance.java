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
	public int getAvailableBalance() { return available; }
	/** Pending balance. */
	public int getPendingBalance() { return pending; }
	/** Spent balance. */
	public int getSpentBalance() { return spent; }
}
