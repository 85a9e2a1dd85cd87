/*
 * Runs SampleModule's init sequence with the second InitSequenceBuffer flag set and then unset,
 * and checks the outcome. The module's manifest names a missing class before the real one. With
 * the flag true, the failing entry is passed over and onInit still runs. With the flag false,
 * execute throws and onInit never runs.
 */
package com.misarel.sdk.javalib.init;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.misarel.mx.java.apm.ApmSpanType;
import com.misarel.mx.java.init.InitSequenceBuffer;
import com.misarel.sdk.api.Sdk;
import com.misarel.sdk.javalib.init.sample.SampleModule;
import com.misarel.testsupport.MeoAppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A module's init sequence runs its manifest; an entry that fails is logged and passed over only when allowed. */
@RunWith(MeoAppTestRunner.class)
public class SdkModuleInitTest {

	@Test
	public void failingEntryIsPassedOverWhenFailuresAreIgnored() {
		SampleModule module = new SampleModule();
		// The first argument is null here. The second decides whether a failing entry is skipped
		// or stops the sequence.
		InitSequenceBuffer sequence = new InitSequenceBuffer(null, true);
		module.prepareInit(sequence, false);

		sequence.execute(Sdk.events().openTrace().startTransaction(ApmSpanType.TESTSPAN, "Init"));

		assertTrue(SampleModule.initRan());
		assertTrue(module.isInitialized());
	}

	@Test
	public void failingEntryStopsTheSequenceOtherwise() {
		SampleModule module = new SampleModule();
		InitSequenceBuffer sequence = new InitSequenceBuffer(null, false);
		module.prepareInit(sequence, false);

		assertThrows(RuntimeException.class, () -> sequence.execute(Sdk.events().openTrace().startTransaction(ApmSpanType.TESTSPAN, "Init")));
		assertFalse(SampleModule.initRan());
		assertFalse(module.isInitialized());
	}
}
