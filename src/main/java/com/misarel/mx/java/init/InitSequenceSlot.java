/*
 * Ordered initialization phases. InitSequenceBuffer.execute runs the slots in declaration order
 * and uses friendlyName in each callback's span label.
 */
package com.misarel.mx.java.init;

public enum InitSequenceSlot {
	/**
	 * Reordering these constants changes when their callbacks run.
	 */
	BEFORE_EVERYTHING("BeforeEverything"),
	BEFORE_CRASH_HANDLING_SETUP("BeforeCrashHandlingSetup"),
	CRASH_HANDLING_SETUP("CrashHandlingSetup"),
	EARLY("Early"),
	AFTER_EARLY("AfterEarly"),
	BEFORE_LATE("BeforeLate"),
	LATE("Late"),
	AFTER_LATE("AfterLate"),
	BEFORE_EXTRA_LATE("BeforeExtraLate"),
	EXTRA_LATE("ExtraLate"),
	AFTER_EVERYTHING("AfterExtraLate");

	private final String friendlyName;

	InitSequenceSlot(String friendlyName) {
		this.friendlyName = friendlyName;
	}

	public String friendlyName() {
		return this.friendlyName;
	}
}
