/*
 * Builds Android ScaleAnimation objects through a staged fluent chain in which each setter returns
 * the next stage's interface. The stages run in this order: start scale, end scale, pivot X, pivot
 * Y, optional start delay, duration, optional callbacks, then instantiate. One private builder
 * implements every stage and returns itself, so the whole chain writes into a single object:
 * scales and pivots go into plain fields, and timing and callbacks go into a MiscSpecs.
 * instantiate builds an anonymous ScaleAnimation subclass whose initialize and applyTransformation
 * overrides apply the timing and forward to the stored callbacks.
 */
package com.misarel.mx.android.uiUtil;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

import androidx.annotation.Nullable;

import com.misarel.mx.java.Property;
import com.misarel.mx.java.TimeUnit;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.time.TimeSpan;

public final class ScaleAnimationBuilder
{
    /**
     * Each call starts a fresh builder, typed as the first stage so only setStartScale is
     * reachable.
     */
    public static IDefStartScale newInstance() { return new _Builder(); }

    private ScaleAnimationBuilder() {}

    private static final class _Builder
        implements
            IDefStartScale,
            IDefEndScale,
            IDefPivotPointX,
            IDefPivotPointY,
            IDefStartDelay,
            IDefDuration,
            IDefInitializeCallback,
            IDefApplyTransformationCallback,
            IInstantiateable
    {
        //region Fields
        private final MiscSpecs miscSpecs = new MiscSpecs();
        //endregion

        //region SpecIO
        private float endScaleX, endScaleY, pivotPointX, pivotPointY, startScaleX, startScaleY;
        /**
         * Both stay null until setPivotPointX and setPivotPointY run; the stage chain forces both
         * calls before instantiate, which dereferences them.
         */
        private AnimationSpace pivotPointXSpace, pivotPointYSpace;
        //endregion

        @Override
        public ScaleAnimation instantiate() {

            // The callbacks this animation invokes come from this copy, so reassigning the
            // builder's callback fields afterwards does not change an animation already created.
            final MiscSpecs newInstanceMiscSpecs = new MiscSpecs();
            newInstanceMiscSpecs.copyStateFrom(this.miscSpecs);

            // Lets the overrides hand the animation object to callbacks; set fills it before
            // instantiate returns.
            final Property<ScaleAnimation> newInstanceHolder = Property.newNullable();

            // ScaleAnimation takes from-X, to-X, from-Y, to-Y, then a pivot type and pivot value
            // per axis; each AnimationSpace's AssociatedConstant supplies the pivot type.
            newInstanceHolder
                .set(new ScaleAnimation(
                    startScaleX,
                    endScaleX,
                    startScaleY,
                    endScaleY,
                    pivotPointXSpace.AssociatedConstant,
                    pivotPointX,
                    pivotPointYSpace.AssociatedConstant,
                    pivotPointY
                )
                {
                    @Override
                    protected void applyTransformation(final float interpolatedTime, final Transformation t) {
                        // The superclass writes the scale for interpolatedTime into t first, so
                        // the callback sees the already scaled transformation.
                        super.applyTransformation(interpolatedTime, t);

                        final AnimationCallback.ApplyTransformation<ScaleAnimation>
                            onApplyTransformationCallback
                                =
                                    newInstanceMiscSpecs.onApplyTransformationCallback;

                        // The callback is optional; without one only the plain scale is applied.
                        if (onApplyTransformationCallback != null) {

                            onApplyTransformationCallback
                                .invoke(
                                    newInstanceHolder.get(),
                                    interpolatedTime,
                                    t
                                );
                        }
                    }

                    @Override
                    public void initialize(
                        final int width,
                        final int height,
                        final int parentWidth,
                        final int parentHeight)
                    {
                        // Runs the superclass setup first, which resolves the pivot values against
                        // the given sizes.
                        super.initialize(
                            width,
                            height,
                            parentWidth,
                            parentHeight);

                        // Start delay is read from the builder's MiscSpecs; when it was skipped
                        // the start offset is left untouched.
                        if (ScaleAnimationBuilder._Builder.this.miscSpecs.startDelay != null) {

                            // setStartOffset and setDuration take milliseconds, hence the
                            // conversion.
                            this.setStartOffset(
                                ScaleAnimationBuilder._Builder.this
                                    .miscSpecs
                                    .startDelay
                                    .toLong(TimeUnit.MILLISECONDS)
                            );
                        }

                        // duration cannot be null here when the chain is followed, since
                        // setDuration is a required stage and rejects null.
                        this.setDuration(
                            ScaleAnimationBuilder._Builder.this
                                .miscSpecs
                                .duration
                                .toLong(TimeUnit.MILLISECONDS)
                        );

                        final AnimationCallback.Initialize<ScaleAnimation>
                            onInitializeCallback
                                =
                                    newInstanceMiscSpecs.onInitializeCallback;

                        // Optional like the transformation callback; it runs after timing has been
                        // applied.
                        if (onInitializeCallback != null) {

                            onInitializeCallback
                                .invoke(
                                    newInstanceHolder.get(),
                                    width,
                                    height,
                                    parentWidth,
                                    parentHeight
                                );
                        }
                    }
                });

            // The same object the overrides pass to the callbacks.
            return newInstanceHolder.get();
        }

        /**
         * Rejecting null keeps duration non-null for initialize.
         */
        public IDefInitializeCallback setDuration(final TimeSpan arg) {

            if (arg == null) { throw new NullArgumentException(); }

            this.miscSpecs.duration = arg;
            return this;
        }

        public IDefInitializeCallback setDurationInSeconds(final float arg) {

            return (
                this.setDuration(
                    TimeSpan.newSeconds(arg)
                )
            );
        }

        /**
         * Uniform scale: for example 2f sets both endScaleX and endScaleY to 2f.
         */
        public IDefPivotPointX setEndScale(final float scalarXY) {

            return (
                this.setEndScale(
                    scalarXY,
                    scalarXY
                )
            );
        }

        public IDefPivotPointX setEndScale(final float vectorX, final float vectorY) {

            this.endScaleX = vectorX;
            this.endScaleY = vectorY;

            return this;
        }

        /**
         * Returns the next stage, so only the transformation callback or instantiate remain
         * reachable.
         */
        public IDefApplyTransformationCallback setOnInitializeCallback(
            final AnimationCallback.Initialize<ScaleAnimation> arg)
        {
            if (arg == null) { throw new NullArgumentException(); }

            this.miscSpecs.onInitializeCallback = arg;
            return this;
        }

        public IDefPivotPointY setPivotPointX(final float value, final AnimationSpace space) {

            // Only the space is checked; the value is stored as given.
            if (space == null) { throw new NullArgumentException("space"); }

            this.pivotPointX = value;
            this.pivotPointXSpace = space;

            return this;
        }

        public IDefStartDelay setPivotPointY(final float value, final AnimationSpace space) {

            if (space == null) { throw new NullArgumentException("space"); }

            this.pivotPointY = value;
            this.pivotPointYSpace = space;

            return this;
        }

        /**
         * Optional stage: IDefStartDelay extends IDefDuration, so a chain may go straight to
         * setDuration and leave startDelay null.
         */
        public IDefDuration setStartDelay(final TimeSpan arg) {

            if (arg == null) { throw new NullArgumentException(); }

            this.miscSpecs.startDelay = arg;
            return this;
        }

        /**
         * Delegates through TimeSpan.newSeconds, so the same null check and storage apply.
         */
        public IDefDuration setStartDelayInSeconds(final float arg) {

            return (
                this.setStartDelay(
                    TimeSpan.newSeconds(arg)
                )
            );
        }

        /**
         * Uniform scale: one factor is used for both X and Y.
         */
        public IDefEndScale setStartScale(final float scalarXY) {

            return (
                this.setStartScale(
                    scalarXY,
                    scalarXY
                )
            );
        }

        public IDefEndScale setStartScale(final float vectorX, final float vectorY) {

            this.startScaleX = vectorX;
            this.startScaleY = vectorY;

            return this;
        }

        public IDefApplyTransformationCallback setOnApplyTransformationCallback(
            final AnimationCallback.ApplyTransformation<ScaleAnimation> arg)
        {
            if (arg == null) { throw new NullArgumentException(); }

            this.miscSpecs.onApplyTransformationCallback = arg;
            return this;
        }
    }

    /**
     * Holds timing and callbacks apart from the scale fields so instantiate can snapshot them as
     * one unit.
     */
    private static final class MiscSpecs
    {
        @Nullable public AnimationCallback.ApplyTransformation<ScaleAnimation> onApplyTransformationCallback;
        @Nullable public AnimationCallback.Initialize<ScaleAnimation> onInitializeCallback;

        public TimeSpan duration;
        @Nullable public TimeSpan startDelay;

        /**
         * Shallow copy: the TimeSpan and callback references are shared, not duplicated.
         */
        public void copyStateFrom(final MiscSpecs arg) {

            this.startDelay = arg.startDelay;
            this.duration = arg.duration;
            this.onInitializeCallback = arg.onInitializeCallback;
            this.onApplyTransformationCallback = arg.onApplyTransformationCallback;
        }
    }

    public interface IDefPivotPointX {

        IDefPivotPointY setPivotPointX(final float value, final AnimationSpace space);
    }

    public interface IDefPivotPointY {

        IDefStartDelay setPivotPointY(final float value, final AnimationSpace space);
    }

    public interface IDefStartScale {

        IDefEndScale setStartScale(final float scalarXY);
        IDefEndScale setStartScale(final float vectorX, final float vectorY);
    }

    public interface IDefEndScale {

        IDefPivotPointX setEndScale(final float scalarXY);
        IDefPivotPointX setEndScale(final float vectorX, final float vectorY);
    }

    /**
     * Extending IDefDuration makes the start delay skippable.
     */
    public interface IDefStartDelay
        extends
            IDefDuration
    {
        IDefDuration setStartDelay(final TimeSpan arg);
        IDefDuration setStartDelayInSeconds(final float arg);
    }

    public interface IDefDuration
    {
        IDefInitializeCallback setDuration(final TimeSpan arg);

        IDefInitializeCallback setDurationInSeconds(final float arg);
    }

    /**
     * Extending the next stage makes both callbacks optional and lets instantiate be called right
     * after setDuration.
     */
    public interface IDefInitializeCallback
        extends
            IDefApplyTransformationCallback
    {
        IDefApplyTransformationCallback setOnInitializeCallback(
            final AnimationCallback.Initialize<ScaleAnimation> arg);
    }

    public interface IDefApplyTransformationCallback
        extends
            IInstantiateable
    {
        IInstantiateable setOnApplyTransformationCallback(
            final AnimationCallback.ApplyTransformation<ScaleAnimation> arg);
    }

    public interface IInstantiateable
    {
        ScaleAnimation instantiate();
    }
}
