/*
 * Manages rows of debug readings, each a label and value text pair, inside a LinearLayout that the
 * subclass supplies. Each Reading buffers requested text, colors and layout weights in a pending
 * state and compares it with the state last written to its views. Any setter that leaves the two
 * states different fires the reading's change callback, and updateGuiState later writes the
 * pending values to the views and copies them into the applied state. The panel creates readings,
 * adds their root views to its container and keeps them in a list; when the panel is destroyed it
 * destroys each reading.
 */
package com.misarel.lockscreen.core.content.layout;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.misarel.mx.java.BoolComparison;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Func1;
import com.misarel.mx.java.exceptions.FailsafeException;
import com.misarel.mx.java.exceptions.InvalidPostDisposalOperationException;
import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.exceptions.UnexpectedDeclarationException;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.refManagement.OwnableScopeObject;
import com.misarel.mx.java.refManagement.ScopeObject;

import java.util.ArrayList;

/**
 * One-stop control panel for managing debug GUI components.
 */
public abstract class DebugControlPanel extends ScopeObject {

	//==================================================
	// public final classes
	//==================================================

	public abstract static class Reading extends OwnableScopeObject {

		//==================================================
		// inner classes
		//==================================================

		private static final class GuiState {

			//==================================================
			// fields
			//==================================================

			public String labelText;

			public String valueText;

			/**
			 * Colors are boxed so that null can mean "not set"; a null color is skipped when
			 * applying, so the view keeps whatever color it last had.
			 */
			@ColorInt
			public Integer labelColor;

			@ColorInt
			public Integer valueColor;

			/**
			 * null leaves the current layout weight unchanged.
			 */
			public Float labelLayoutWeight;

			/**
			 * null leaves the current layout weight unchanged.
			 */
			public Float valueLayoutWeight;

			//==================================================
			// static methods
			//==================================================

			public static boolean equals(GuiState A, GuiState B) {

				// Two null states count as equal; when both exist, each field is compared in turn
				// with ObjectOps.genericEquals and the first mismatch ends the check. Within this
				// class both arguments are always the two final buffers, so only the AB branch is
				// taken.
				switch(BoolComparison.evaluate(A != null, B != null)) {

					case NEITHER:
						return true;

					case A:
						return false;

					case AB:

						boolean result =
							ObjectOps.genericEquals(A.labelText, B.labelText) &&
								ObjectOps.genericEquals(A.valueText, B.valueText) &&
								ObjectOps.genericEquals(A.labelColor, B.labelColor) &&
								ObjectOps.genericEquals(A.valueColor, B.valueColor) &&
								ObjectOps.genericEquals(A.labelLayoutWeight, B.labelLayoutWeight) &&
								ObjectOps.genericEquals(A.valueLayoutWeight, B.valueLayoutWeight);

						return result;

					default:
						throw new UnexpectedDeclarationException();
				}
			}

			//==================================================
			// instance methods
			//==================================================

			public void copyStateFrom(GuiState src) {

				// A null source is rejected rather than treated as clearing the fields. Every
				// field is overwritten, nulls included, so afterwards equals() reports the two
				// states as equal.
				if(src == null) {
					throw new FailsafeException();
				}

				labelText = src.labelText;
				valueText = src.valueText;
				labelColor = src.labelColor;
				valueColor = src.valueColor;
				labelLayoutWeight = src.labelLayoutWeight;
				valueLayoutWeight = src.valueLayoutWeight;
			}
			/* END PUBLIC INSTANCE METHODS */
		}

		//==================================================
		// static methods
		//==================================================

		private static void handleSetColor(TextView subject, @Nullable Integer arg) {

			if(arg != null) {
				subject.setTextColor(arg);
			}
		}

		private static void handleSetLayoutWeight(TextView subject, @Nullable Float arg) {

			if(arg == null) {
				//--------------------------------------------------
				// null leaves the current layout weight unchanged.
				//--------------------------------------------------
				return;
			}

			// The cast requires the view's parent to be a LinearLayout, because any other
			// LayoutParams type raises ClassCastException. Setting the params back afterwards is
			// what makes the view lay out again with the new weight.
			final LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams)subject.getLayoutParams();
			llParams.weight = arg;

			subject.setLayoutParams(llParams);
		}

		private static void handleSetText(TextView subject, @Nullable String arg) {
			// Null text is shown as the literal word null rather than as an empty view, so an
			// unset value stays visible on screen.
			subject.setText((arg == null) ? "null" : arg);
		}

		//==================================================
		// fields
		//==================================================

		private final GuiState cachedGuiState = new GuiState();

		/**
		 * Setters write only to futureGuiState, while cachedGuiState mirrors what updateGuiState
		 * last wrote to the views. Both start with every field null, so a fresh reading reports no
		 * change until a setter stores a non-null value.
		 */
		private final GuiState futureGuiState = new GuiState();

		/**
		 * Set by the owning panel when the reading is created, and cleared once destruction
		 * starts.
		 */
		private Action onGuiStateChangePerceivedCallback;

		//==================================================
		// protected instance properties
		//==================================================

		protected abstract TextView getLabelTextView();

		protected abstract View getRootView();

		protected abstract TextView getValueTextView();

		//==================================================
		// private instance properties
		//==================================================

		private boolean isGuiStateChangeApparent() {
			// Stays true from any differing setter call until the next update, e.g. after
			// setLabelText("FPS") on a fresh reading (pending "FPS" vs applied null) until
			// updateGuiState copies it over.
			return !GuiState.equals(cachedGuiState, futureGuiState);
		}

		//==================================================
		// instance methods
		//==================================================

		private void onGuiStateBufferManipulated() {

			// The callback fires on every setter call that leaves the buffers different, not only
			// the first, so setting the label and then the value before an update notifies twice.
			// A setter that restores the applied value (e.g. "A" to "B" and back to "A") notifies
			// nothing.
			if(!isGuiStateChangeApparent()) {
				//--------------------------------------------------
				// Since there's no change on the GUI state, no need to trigger an update.
				//--------------------------------------------------
				return;
			}

			if(onGuiStateChangePerceivedCallback != null) {
				onGuiStateChangePerceivedCallback.invoke();
			}
		}

		@CallSuper
		@Override
		protected void onDestroyStarting() {
			// Dropping the callback stops notifications to the panel once teardown begins, and
			// setOnGuiStateChangePerceivedCallback refuses a new one from then on.
			onGuiStateChangePerceivedCallback = null;
		}

		public final Reading setCommonTextColor(@ColorInt Integer arg) {

			// Goes through both single-side setters, so the change check and callback can run once
			// for each side.
			setLabelTextColor(arg);
			setValueTextColor(arg);

			return this;
		}

		/**
		 * null leaves the current layout weight unchanged.
		 */
		public final Reading setCommonTextLayoutWeight(Float arg) {

			setLabelTextLayoutWeight(arg);
			setValueTextLayoutWeight(arg);

			return this;
		}

		public final Reading setLabelText(String arg) {

			futureGuiState.labelText = arg;

			onGuiStateBufferManipulated();

			return this;
		}

		public final Reading setLabelTextColor(@ColorInt Integer arg) {

			futureGuiState.labelColor = arg;

			onGuiStateBufferManipulated();

			return this;
		}

		/**
		 * null leaves the current layout weight unchanged.
		 */
		public final Reading setLabelTextLayoutWeight(Float arg) {

			futureGuiState.labelLayoutWeight = arg;

			onGuiStateBufferManipulated();

			return this;
		}

		final void setOnGuiStateChangePerceivedCallback(Action arg) {

			// A callback installed after disposal began would escape the cleanup in
			// onDestroyStarting, so it is refused.
			if(hasDisposalStarted()) {
				throw new InvalidPostDisposalOperationException("hasDisposalStarted()");
			}

			onGuiStateChangePerceivedCallback = arg;
		}

		public final Reading setValueText(String arg) {

			futureGuiState.valueText = arg;

			onGuiStateBufferManipulated();

			return this;
		}

		public final Reading setValueTextColor(@ColorInt Integer arg) {

			futureGuiState.valueColor = arg;

			onGuiStateBufferManipulated();

			return this;
		}

		public final <T>Reading setValueTextFrom(
			T obj, @Nullable Func1<T, String> toStringFunc) {

			// When given, toStringFunc alone decides the text, including what a null obj becomes;
			// otherwise ObjectOps.tryToString converts it.
			if(toStringFunc != null) {
				//--------------------------------------------------
				// Uses custom function if available.
				//--------------------------------------------------
				setValueText(toStringFunc.invoke(obj));
			}
			else {
				setValueText(ObjectOps.tryToString(obj));
			}

			return this;
		}

		/**
		 * null leaves the current layout weight unchanged.
		 */
		public final Reading setValueTextLayoutWeight(Float arg) {

			futureGuiState.valueLayoutWeight = arg;

			onGuiStateBufferManipulated();

			return this;
		}

		/**
		 * Applies pending GUI state changes to the views.
		 */
		final void updateGuiState() {

			// Because the copy at the end makes both buffers equal, a second call with no setter
			// calls in between returns here without touching the views.
			if(!isGuiStateChangeApparent()) {
				//--------------------------------------------------
				// Since there's no change on the GUI state, no need to trigger an update.
				//--------------------------------------------------
				return;
			}

			//--------------------------------------------------
			// Processes state properties.
			//--------------------------------------------------

			//----------------------------------------
			// Text.
			//----------------------------------------

			handleSetText(getLabelTextView(), futureGuiState.labelText);
			handleSetText(getValueTextView(), futureGuiState.valueText);

			//----------------------------------------
			// Color.
			//----------------------------------------

			handleSetColor(getLabelTextView(), futureGuiState.labelColor);
			// Colors and weights that are null in the pending state are skipped, so the view keeps
			// its previous color or weight even though the applied state records null.
			handleSetColor(getValueTextView(), futureGuiState.valueColor);


			//----------------------------------------
			// Layout weight.
			//----------------------------------------

			handleSetLayoutWeight(getLabelTextView(), futureGuiState.labelLayoutWeight);
			// The applied state is rolled forward only after all six view writes; if one throws,
			// such as the layout-params cast, the copy is skipped and the reading still reports a
			// change.
			handleSetLayoutWeight(getValueTextView(), futureGuiState.valueLayoutWeight);

			//--------------------------------------------------
			// Rolls state forward.
			//--------------------------------------------------

			cachedGuiState.copyStateFrom(futureGuiState);
		}// end updateGuiState()
	}// end inner class Reading

	//==================================================
	// fields
	//==================================================

	private final LinearLayout readingViewInstanceDest;

	/**
	 * Holds a strong reference to each live reading; entries leave it through the reading's
	 * destroyed callback, or in bulk when the panel is destroyed.
	 */
	private final ArrayList<Reading> readingInstances;

	//==================================================
	// constructors
	//==================================================

	protected DebugControlPanel() {

		// Called from the constructor, so a subclass override runs before the subclass's own field
		// initializers and constructor body.
		readingViewInstanceDest = declareReadingViewInstanceDest();

		readingInstances = new ArrayList<>();
	}

	//==================================================
	// protected properties
	//==================================================

	protected abstract LinearLayout declareReadingViewInstanceDest();

	//==================================================
	// instance methods
	//==================================================

	private void onGuiStateChangedPerceived(Reading subject) {

		throw new NotImplementedException();
	}

	protected abstract Reading instantiateNewReadingInstance();

	/**
	 * Wires the new reading before it is shown: first the change callback, then the destroyed
	 * callback that drops it from the list and removes its root view from the container. Only then
	 * is the view added at full width and content height and the reading recorded.
	 */
	public final Reading createNewReading() {

		final Reading newInstance = instantiateNewReadingInstance();

		//==================================================
		// Attaches callback(s) onto the instance.
		//==================================================

		//--------------------------------------------------
		// Callback to pass GUI state changes of the instance.
		//--------------------------------------------------
		newInstance.setOnGuiStateChangePerceivedCallback(new Action() {
			@Override
			public void invoke() {
				onGuiStateChangedPerceived(newInstance);
			}
		});

		//--------------------------------------------------
		// Callback to clean up related references when the instance is destroyed.
		//--------------------------------------------------
		newInstance.getOnDestroyedEvent().addCallback(new Action() {
			@Override public void invoke() {

				//----------------------------------------
				// Managed list removal.
				//----------------------------------------

				if(!hasDisposalStarted()) {
					//--------------------------------------------------
					// While this panel is being disposed, it iterates over and then clears the
					// list itself, so the instance is only removed here otherwise.
					//--------------------------------------------------
					readingInstances.remove(newInstance);
				}

				//----------------------------------------
				// Common GUI destruction.
				//----------------------------------------

				readingViewInstanceDest.removeView(newInstance.getRootView());
			}
		});

		//==================================================
		// Attaches instance element.
		//==================================================

		//--------------------------------------------------
		// GUI.
		//--------------------------------------------------

		readingViewInstanceDest.addView(
			newInstance.getRootView(), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		//--------------------------------------------------
		// Internal list does its part keeping the reference of the instance alive.
		//--------------------------------------------------

		readingInstances.add(newInstance);

		return newInstance;
	}

	public final Reading createNewScopedReading(IScopeHolder scope) {

		// The null check comes before createNewReading, so a missing scope throws without leaving
		// a reading registered in the panel.
		if(scope == null) {
			throw new NullArgumentException("scope");
		}

		final Reading newInstance = createNewReading();

		// The reading is fully attached to the panel and its container before setParent is called.
		newInstance.setParent(scope);

		return newInstance;
	}

	@CallSuper
	@Override protected void onDestroyStarting() {

		//==================================================
		// Destroys child element(s), GUI components included.
		//==================================================

		for (Reading reading : readingInstances) {

			// Each reading's root view is still removed from the container by the destroyed
			// callback registered in createNewReading; only the list bookkeeping is left to
			// clear() below.
			reading.destroySafe();
		}

		readingInstances.clear();
	}
}
