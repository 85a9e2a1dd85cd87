package com.misarel.content.core.schedules.adStreams;

import com.misarel.mx.java.elements.primitive.Action;

/**
 * Runs the disposal of one ad record, timed by AdRecord.dispose.
 */
final class DisposeTask implements Action
{
	/**
	 * The record and reason are held until invoke, so the disposal can run later than it was
	 * requested.
	 */
	private final AdRecord record;
	private final String reason;

	DisposeTask(final AdRecord record, final String reason)
	{
		this.record = record;
		this.reason = reason;
	}

	@Override
	public void invoke()
	{
		record.runDisposal(reason);
	}
}
