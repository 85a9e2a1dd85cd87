/*
 * Collects initialization callbacks per InitSequenceSlot, then runs them once, in slot order, each
 * under its own APM span. Callers submit callbacks while the buffer is in its initial state.
 * execute moves it to in progress and, on normal completion, to completed; after that both submit
 * and a second execute throw. The last constructed buffer is reachable through the static get, and
 * the ignoreFailures flag decides whether a failing callback stops the run.
 */
package com.misarel.mx.java.init;

import androidx.annotation.NonNull;

import com.misarel.mx.java.Logger;
import com.misarel.mx.java.apm.ApmChildSpan;
import com.misarel.mx.java.apm.ApmSpan;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.exceptions.InvalidOperationException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.exception.ExceptionUtils;

public final class InitSequenceBuffer {
	private final boolean ignoreFailures;

	//region Static members.

	//=========================================================//
	// Static Members
	//=========================================================//

	private static InitSequenceBuffer instance;

	//endregion Static members.

	//region Instantiation.

	public InitSequenceBuffer(Logger logger, boolean ignoreFailures) {
		// Each construction replaces the shared instance that get returns, so get returns null
		// until a buffer has been created.
		instance = this;
		this.logger = logger;
		this.ignoreFailures = ignoreFailures;
	}

	//endregion Instantiation.

	//region Fields.

	//=========================================================//
	// Fields
	//=========================================================//

	private final Map<InitSequenceSlot, List<Action1<ApmChildSpan>>> callbacks =
			new HashMap<>();

	private State state = State.INITIAL;

	private Logger logger;

	//endregion Fields.

	//region Public methods.

	//=========================================================//
	// Public Methods
	//=========================================================//

	public static InitSequenceBuffer get() {
		return instance;
	}

	/**
	 * Describes the owner of a callback from the fields captured by its lambda.
	 */
	private static String getOwningClassAction(Action1<?> action, String phaseName) {
		try {
			// The callback's class must declare a field named f$0, and the simple class name of
			// that field's value becomes the label. With phase Early the label reads
			// Foo.onEarly(), or Foo (@InvokeOnInit.Early) when a second field f$1 also exists.
			Field outerRefField = action.getClass().getDeclaredField("f$0");
			outerRefField.setAccessible(true);
			try {
				action.getClass().getDeclaredField("f$1");
				return outerRefField.get(action).getClass().getSimpleName()
						+ " (@InvokeOnInit." + phaseName + ")";
			}
			catch (NoSuchFieldException e) {
				return outerRefField.get(action).getClass().getSimpleName()
						+ ".on" + phaseName + "()";
			}
		}
		catch (
				NoSuchFieldException
				| IllegalAccessException e
		) {
			// When there is no f$0 field, the label falls back to the simple name of Action.
			return Action.class.getSimpleName();
		}
	}

	public void execute(@NonNull ApmSpan<?> parentSpan) {
		if (state != State.INITIAL) {
			throw new InvalidOperationException("You shouldn't start execution twice");
		}

		// The state is set before any callback runs, so a callback that calls submit during
		// execution gets InvalidOperationException.
		state = State.IN_PROGRESS;

		if (logger != null) {
			logger.d("Starting Initialization Sequence...");
		}

		for (InitSequenceSlot slot : InitSequenceSlot.values()) {
			if (logger != null) {
				logger.d("Executing Initialization for slot " + slot.name());
			}

			ApmSpan slotSpan = parentSpan.addSpan(slot.name());

			List<Action1<ApmChildSpan>> slotCallbacks = callbacks.get(slot);
			// A slot with no submitted callbacks still gets a span, and that span is marked
			// successful.
			if (slotCallbacks == null) {
				slotCallbacks = new ArrayList<>();
			}

			for (Action1 callback : slotCallbacks) {
				ApmSpan childSpan = slotSpan.addSpan(getOwningClassAction(callback, slot.friendlyName()));

				try {
					callback.invoke(childSpan);
					childSpan.success();
				} catch (Exception e) {
					Logger.DIRECT.e(getOwningClassAction(callback, slot.friendlyName()), ExceptionUtils.getStackTrace(e));
					childSpan.addError(e);
					childSpan.failure(e.getMessage());

					// When the exception is rethrown, the state stays IN_PROGRESS and later slots
					// never run, so this buffer cannot execute or accept callbacks again.
					if (!ignoreFailures) {
						throw e;
					}
				}
			}

			slotSpan.success();

			if (logger != null) {
				logger.d("Completed Initialization for slot " + slot.name() + ".");
			}
		}

		state = State.COMPLETED;
	}

	public boolean getIgnoreFailures() {
		return this.ignoreFailures;
	}

	public synchronized InitSequenceBuffer submit(InitSequenceSlot slot, Action1<ApmChildSpan> callback) {
		if (state != State.INITIAL) {
			throw new InvalidOperationException(
					"You cannot add methods to the InitSequenceBuffer after execution has started"
			);
		}

		if (callbacks.get(slot) == null) {
			callbacks.put(slot, new ArrayList<>());
		}

		callbacks.get(slot).add(callback);

		return this;
	}

	//endregion Public methods.

	private enum State {
		INITIAL,
		IN_PROGRESS,
		COMPLETED
	}
}
