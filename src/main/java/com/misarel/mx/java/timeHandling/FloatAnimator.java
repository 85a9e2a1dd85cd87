package com.misarel.mx.java.timeHandling;

import com.misarel.mx.java.fp;
import com.misarel.mx.java.SystemOps;
import com.misarel.mx.java.changeNotifying.ChangeNotifyingProperty;
import com.misarel.mx.java.changeNotifying.IChangeNotifyingReadableProperty;
import com.misarel.mx.java.eventUtil.ActionEvent;
import com.misarel.mx.java.interfaces.IActionEvent;
import com.misarel.mx.java.interfaces.Instantiateable;
import com.misarel.mx.java.markerAnnotations.Nullable;

/**
 * Gradually changes a floating-point value over time.
 */
public final class FloatAnimator {

	/**
	 * Creates a new <u>{@link FloatAnimator}</u> instance.
	 */
	public static DefChangeRate constructNew() {
		return new Constructor();
	}


	@Deprecated
	public final IActionEvent CurrentValueChanged;
	public final IChangeNotifyingReadableProperty<Float> CurrentValue;

	private final ChangeNotifyingProperty<Float> currentValue;

	private float changeRate;
	private float changeRateScaling = 1f;
	private float targetValue;
	private double tLastUpdate;


	// methods:

	/**
	 * Moves the current value towards the <u>{@link #getTargetValue()}</u> value by a distance of at most
	 * the change rate multiplied by the change-rate scaling and <u><b>{@code deltaTime}</b></u>.
	 * @param deltaTime The elapsed time by which the animation advances.
	 */
	public void advanceTime(double deltaTime) {
		// Already at the target, so nothing changes and no change event fires.
		if (currentValue.get() == targetValue) return;

		double distanceToTarget = targetValue - currentValue.get();
		// Example: rate 2, scaling 0.5 and deltaTime 0.1 give a step of at most 0.1 toward the
		// target.
		double maxStep = changeRate * changeRateScaling * deltaTime;

		// Taking the smaller of distance and step means the value lands exactly on the target
		// instead of overshooting it.
		double step = Math.signum(distanceToTarget) * Math.min(Math.abs(distanceToTarget), maxStep);
		fp.increase(currentValue, (float)step);
	}


	public float getChangeRate() {
		return changeRate;
	}
	@Deprecated
	public float getCurrentValue() {
		return currentValue.get();
	}
	/**
	 * @return The {@link Float} value that an active interpolation is heading for.
	 */
	public float getTargetValue() {
		return targetValue;
	}
	/**
	 * Checks whether the current value is the same as the {@link #getTargetValue()}.
	 */
	public boolean hasReachedTargetValue() {
		// Exact float equality works because advanceTime lands on the target exactly.
		return currentValue.get() == targetValue;
	}

	/**
	 * Resets the change-rate scaling to <u>{@code 1f}</u>.
	 */
	public void resetChangeRateScaling() {
		setChangeRateScaling(1f);
	}
	/**
	 * Resets the current value to the specified one and removes any movement across time.
	 * <u><b><i>Note:</i></b></u> Acts as a form of <i>tele-portation</i>.
	 * @param value The new value that the {@link #getCurrentValue()} will reside at.
	 */
	public void resettleAtValue(float value, boolean allowEventInvoke) {
		// Setting the target first means the value stays put instead of moving on afterwards.
		targetValue = value;
		setCurrentValue(value, allowEventInvoke);
	}

	public void setChangeRate(float value) {
		// The rate must be strictly positive, so zero and negative values throw; the constructor
		// also checks through here.
		if (value <= 0f) throw new IllegalArgumentException();
		changeRate = value;
	}
	public void setChangeRateScaling(float value) {
		changeRateScaling = value;
	}
	public void setCurrentValue(float value, boolean allowEventInvoke) {
		if (allowEventInvoke) {
			currentValue.set(value);
		}
		else {
			currentValue.setNonBroadcasting(value);
		}
	}
	/**
	 * Sets the value that the current value moves towards.
	 * @param value The value to advance {@link #getCurrentValue()} towards.
	 */
	public void setTargetValue(float value) {
		targetValue = value;
	}


	// constructor:

	private FloatAnimator(float initialChangeRate, float initialValue, @Nullable Float initialTargetValue) {
		var eventCurrentValueChanged = new ActionEvent()
			.setInstanceNamespace(FloatAnimator.class)
			.setDisplayName("CurrentValueChanged")
			.disableLogger();

		CurrentValueChanged = eventCurrentValueChanged;
		currentValue = new ChangeNotifyingProperty<>(initialValue)
			.setInstanceNamespace(FloatAnimator.class)
			.setDisplayName("CurrentValue")
			.disableLogger();
		CurrentValue = currentValue;

		// Each change of CurrentValue also fires the older CurrentValueChanged event.
		CurrentValue.addOnChangedEventCallback((i) -> eventCurrentValueChanged.invoke());

		setChangeRate(initialChangeRate);
		// With no target given, the animator starts at rest on its initial value.
		targetValue = (initialTargetValue != null) ? initialTargetValue : initialValue;
		tLastUpdate = SystemOps.currentTimeInSeconds();
	}


	// nested definitions:

	public interface DefChangeRate {
		DefInitialValue setInitialChangeRate(float value);
	}
	/**
	 * After the initial value, a target may be set or the animator can be instantiated directly.
	 */
	public interface DefInitialTargetValue extends Instantiateable<FloatAnimator> {
		Instantiateable<FloatAnimator> setInitialTargetValue(float value);
	}
	public interface DefInitialValue {
		DefInitialTargetValue setInitialValue(float value);
	}


	// nested types:

	private static final class Constructor implements	DefInitialValue, DefChangeRate,
														DefInitialTargetValue {

		// properties:

		private float initialChangeRate;
		private @Nullable Float initialTargetValue;
		private float initialValue;


		// explicit interface implementations:

		@Override
		public DefInitialValue setInitialChangeRate(float value) {
			initialChangeRate = value;
			return this;
		}
		@Override
		public Instantiateable<FloatAnimator> setInitialTargetValue(float value) {
			initialTargetValue = value;
			return this;
		}
		@Override
		public DefInitialTargetValue setInitialValue(float value) {
			initialValue = value;
			return this;
		}

		@Override
		public FloatAnimator instantiate() {
			// initialTargetValue stays null unless setInitialTargetValue was called.
			return new FloatAnimator(initialChangeRate, initialValue, initialTargetValue);
		}

	}

}
