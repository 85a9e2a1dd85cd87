/*
 * Turns rotation-vector sensor readings into a parallax offset for one lock-screen overlay and
 * publishes it through the overlay's ParallaxOffsetChanged event on each GUI tick. Sensor
 * callbacks keep the latest two orientations and the time the newest arrived. onUpdate
 * extrapolates between those two readings, lets a smoothed orientation trail the estimate, and
 * turns the gap between them into offsets. The listener is registered only while the display is on
 * and is removed at disposal, and an animated 0-to-1 factor driven by the parallaxing preference
 * fades the offsets in and out.
 */
package com.misarel.lockscreen.core.instance;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.misarel.lockscreen.core.LockScreenAppEnv;
import com.misarel.lockscreen.core.LockScreenAppEnvOps;
import com.misarel.lockscreen.core.LockScreenPrefs;
import com.misarel.lockscreen.core.R;
import com.misarel.mx.android.ContextOps;
import com.misarel.mx.android.environmentUtil.SensorEventOps;
import com.misarel.mx.java.SystemOps;
import com.misarel.mx.java.debugUtil.IntervalTimer;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.init.InvokeOnInit;
import com.misarel.mx.java.refManagement.ScopeObject;
import com.misarel.mx.java.timeHandling.FloatAnimator;
import com.misarel.mx.java.vecMathUtil.Quat4fOps;
import com.misarel.mx.java.vecMathUtil.Vector3fOps;
import javax.vecmath.Matrix4f;
import javax.vecmath.Quat4f;
import javax.vecmath.Vector3f;

final class OrientationBasedParallaxing extends ScopeObject implements SensorEventListener {

    /**
     * Multipliers applied to the raw angles; because the Y factor is zero, a computed Y offset
     * always comes out as zero.
     */
    private static final float OFFSET_X_DEPTH_SCALING = 0.5f;
    private static final float OFFSET_Y_DEPTH_SCALING = 0.0f;


    private final LockScreenOverlay associatedLockScreen;
    private final SensorManager sensorManager;
    private final Sensor observedSensor;
    private final IntervalTimer sensorUpdateIntervalTimer;
    /**
     * Animated 0..1 factor that multiplies both offsets and is passed on as MiscLerpParam; it
     * advances only inside onUpdate, so it stays frozen while the display is off or before two
     * readings have arrived.
     */
    private final FloatAnimator offsetMiscLerpParamAnimator;

    private boolean isDisplayOn;
    private boolean isRegisteredAsSensorEventListener;
    /**
     * onSensorChanged moves the newest reading into the previous slot before storing a new one, so
     * the previous slot stays null until a second reading arrives.
     */
    private Quat4f lastReceivedSensorOrientation;
    private Quat4f secondToLastReceivedSensorOrientation;
    private Quat4f currentOrientation;
    private double tLastSensorUpdate;


    /**
     * The flag makes this idempotent: repeated display-on events never register twice, and turning
     * the display off or disposing never unregisters a listener that is not registered.
     */
    private void handleRgistrationAsSensorListener(boolean shouldListen) {
        if (shouldListen) {
            if (isRegisteredAsSensorEventListener) { return; }

            isRegisteredAsSensorEventListener = true;
            sensorManager.registerListener(this, observedSensor, SensorManager.SENSOR_DELAY_UI);
            _Log.d("REGISTERED as sensor-listener.");
        }
        else {
            if (isRegisteredAsSensorEventListener) {
                isRegisteredAsSensorEventListener = false;
                sensorManager.unregisterListener(this, observedSensor);
                _Log.d("UNREGISTERED as sensor-listener.");
            }
        }
    }


    private void onDisplayTurnedOff() {
        isDisplayOn = false;
        handleRgistrationAsSensorListener(false);
    }

    private void onDisplayTurnedOn() {
        isDisplayOn = true;
        handleRgistrationAsSensorListener(true);
    }


    /**
     * Runs at late init and, only when the resource flag enables layer parallaxing, creates one
     * instance for each overlay as it is created; the instance is not kept in any field here.
     */
    @SuppressWarnings({ "unused" })
    @InvokeOnInit.Late
    private static void onInit() {
        if (LockScreenAppEnvOps.getBoolRes(R.bool.LockScreen_IsLayerParallaxingAvailable)) {
            LockScreenOverlay.Created.addCallback(new Action1<LockScreenOverlay>() {
                @Override
                public void invoke(LockScreenOverlay arg) { new OrientationBasedParallaxing(arg); }
            });
        }
    }


    /**
     * Only retargets the animator, so the offsets fade at the animator's rate instead of jumping
     * to full or zero.
     */
    private void onParallaxingSettingChanged(boolean isEnabled) {
        final float targetVal = isEnabled ? 1.0f : 0.0f;
        offsetMiscLerpParamAnimator.setTargetValue(targetVal);
    }


    private void onUpdate(double dt) {
        // After disposal starts or while the display is off, nothing is published and the lerp
        // animator does not advance.
        if (hasDisposalStarted()) { _Log.w("onUpdate() --> isDestroyed()"); return; }
        if (!isDisplayOn) { _Log.w("onUpdate() --> !isDisplayOn"); return; }
        if (secondToLastReceivedSensorOrientation == null) { return; } // Two sensor readings are needed for interpolation.
        
        offsetMiscLerpParamAnimator.advanceTime(dt);
        
        final double t = SystemOps.currentTimeInSeconds();
        // Estimate the current sensor orientation from the last two readings.
        final double sensorTimeFraction = (t - tLastSensorUpdate) / ESTIMATED_SENSOR_UPDATE_INTERVAL;
        // The fraction is the time since the last reading divided by the assumed reading interval:
        // 0 gives the previous reading and 1 the latest, and values above 1, which occur when a
        // reading is late, go in unclamped. For example, 0.03 s elapsed gives about 0.45.
        final Quat4f nextExpectedSensorOrientation = new Quat4f();
        nextExpectedSensorOrientation.interpolate(secondToLastReceivedSensorOrientation, lastReceivedSensorOrientation, (float)sensorTimeFraction);
        
        final float angleBetweenCurrentAndNext = Quat4fOps.computeAngle(currentOrientation, nextExpectedSensorOrientation);
        // Limits how far the smoothed orientation may lag the estimate. interpolate(q, a) moves a
        // fraction a toward q, so an angle of 60 moves it 1 - 45/60 = 0.25 of the way. At 45 or
        // less the smoothed orientation is left unchanged, and the gap alone drives the offset.
        if (angleBetweenCurrentAndNext > MAX_ORIENTATION_DELTA_ANGLE) {
            currentOrientation.interpolate(nextExpectedSensorOrientation, 1.0f - (MAX_ORIENTATION_DELTA_ANGLE / angleBetweenCurrentAndNext));
        }

        final Quat4f orientationDelta = new Quat4f(nextExpectedSensorOrientation);
        orientationDelta.inverse();
        orientationDelta.mul(currentOrientation);

        final Matrix4f orientationDeltaXf = new Matrix4f();
        orientationDeltaXf.setIdentity();
        orientationDeltaXf.setRotation(orientationDelta);

        // The right axis has y zeroed and the up axis has x zeroed, so the X offset measures tilt
        // in the x-z plane only and the Y offset in the y-z plane only.
        final Vector3f currentRight = Quat4fOps.computeRightFrom(orientationDelta);
        currentRight.y = 0.0f;

        final Vector3f currentUp = Quat4fOps.computeUpFrom(orientationDelta);
        currentUp.x = 0.0f;

        final Vector3f forward = Vector3fOps.newForward();

        Float resultOffsetX = null;
        Float resultOffsetY = null;

        // Both components must be nonzero, otherwise X stays null and receivers leave the
        // horizontal translation untouched. The angle to the world right axis is signed by the
        // axis's lean along forward, then negated, halved, faded by the animator, and flipped
        // again if the preference asks.
        if ((currentRight.x != 0.0f) && (currentRight.z != 0.0f)) {
            resultOffsetX = currentRight.angle(Vector3fOps.newRight());
            resultOffsetX *= Math.signum(currentRight.dot(forward));
            resultOffsetX *= -1.0f;
            resultOffsetX *= OFFSET_X_DEPTH_SCALING;
            resultOffsetX *= offsetMiscLerpParamAnimator.getCurrentValue();

            if (LockScreenPrefs.InvertParallaxOffset.get()) { resultOffsetX *= -1.0f; }
        }

        // Follows the same scheme for the up axis, without the extra negation.
        if ((currentUp.y != 0.0f) && (currentUp.z != 0.0f)) {
            resultOffsetY = currentUp.angle(Vector3fOps.newUp());
            resultOffsetY *= Math.signum(currentUp.dot(forward));
            resultOffsetY *= OFFSET_Y_DEPTH_SCALING;
            resultOffsetY *= offsetMiscLerpParamAnimator.getCurrentValue();

            if (LockScreenPrefs.InvertParallaxOffset.get()) { resultOffsetY *= -1.0f; }
        }

        // Publishes on every tick that passes the guards, even when both offsets are null, so
        // listeners still receive the fade factor.
        associatedLockScreen.ParallaxOffsetChanged.invoke(new ParallaxOffsetArgs(
                resultOffsetX, resultOffsetY, offsetMiscLerpParamAnimator.getCurrentValue()));
    }


    @Override
    protected void onDestroyEnded() { handleRgistrationAsSensorListener(false); }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        if (lastReceivedSensorOrientation != null) { secondToLastReceivedSensorOrientation = lastReceivedSensorOrientation; }
        lastReceivedSensorOrientation = SensorEventOps.getOrientationFrom(event);

        // Initialize the current orientation with the first received one.
        if (currentOrientation == null) { currentOrientation = lastReceivedSensorOrientation; }
        
        final double t = SystemOps.currentTimeInSeconds();
        tLastSensorUpdate = t;

        sensorUpdateIntervalTimer.onUpdate();
    }


    /**
     * Each callback is registered through addScopedCallback with this object as its scope. The
     * animator starts at the preference's current value, so no fade plays on creation. The display
     * state is read first, so a screen that is already on registers the sensor at once.
     */
    private OrientationBasedParallaxing(LockScreenOverlay lockScreen) {
        super(lockScreen);

        associatedLockScreen = lockScreen;
        sensorManager = ContextOps.getSensorManagerFrom(LockScreenAppEnv.getApplication());

        observedSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        sensorUpdateIntervalTimer = new IntervalTimer("Sensor-Update Interval Timer", 10, false);

        offsetMiscLerpParamAnimator = FloatAnimator.constructNew()
                .setInitialChangeRate(6.0f)
                .setInitialValue(LockScreenPrefs.IsParallaxingEnabled.get() ? 1.0f : 0.0f)
                .instantiate();

        lockScreen.GuiUpdater.DeltaTimePassed.addScopedCallback(this, (Action1<Double>)this::onUpdate);

        isDisplayOn = LockScreenAppEnv.get().ScreenState.IsTurnedOn.get();
        if (isDisplayOn) { onDisplayTurnedOn(); }

        LockScreenAppEnv.get().ScreenState.TurnedOn.addScopedCallback(this, new Action() { @Override public void invoke() { onDisplayTurnedOn(); } });
        LockScreenAppEnv.get().ScreenState.TurnedOff.addScopedCallback(this, new Action() { @Override public void invoke() { onDisplayTurnedOff(); } });
        LockScreenPrefs.IsParallaxingEnabled.getOnChangedEvent().addScopedCallback(this, new Action1<Boolean>() {
            @Override
            public void invoke(Boolean arg) { onParallaxingSettingChanged(arg); }
        });
    }


    /**
     * Assumed number of seconds between sensor readings, used as the divisor of the extrapolation
     * fraction; the angle limit is in whatever units Quat4fOps.computeAngle returns.
     */
    private static final double ESTIMATED_SENSOR_UPDATE_INTERVAL = 0.06666667014360428;
    private static final float MAX_ORIENTATION_DELTA_ANGLE = 45.0f;

}
